/*
 * Parses an SRT stream into a static list of timed cues and draws the cue for a playback position
 * into a TextView. parseSrt splits the text into blocks separated by blank lines, and addCue and
 * toMs turn each block into a Cue; showSRT scans the published list on each tick.
 */
package com.example.magnum.mediaplayer.srt;

import android.text.Html;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SubRip (.srt) subtitles. parseSrt runs on the player's thread and showSRT on the UI tick, so a
 * parsed list is never changed once published: parseSrt and clearData put a new list in srtList.
 */
public class SrtParser {

	/**
	 * One subtitle entry: its number, its start and end in ms, and its text lines joined by
	 * newlines.
	 */
	public static class Cue {
		public int number;
		public int start;
		public int end;
		public String text;
	}

	public static volatile List<Cue> srtList = new ArrayList<Cue>();

	/**
	 * Hours of any length, then mm:ss and three ms digits, with a comma or a period before the ms.
	 */
	private static final Pattern TIMES = Pattern.compile(
			"^\\s*(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{3})");

	/**
	 * Reads a UTF-8 .srt stream (an optional BOM, LF or CRLF lines) and closes it. A block without a
	 * cue number and a time line is skipped. Returns true when at least one cue was read.
	 */
	public static boolean parseSrt(InputStream is) {
		List<Cue> list = new ArrayList<Cue>();
		List<String> block = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			try {
				String line = reader.readLine();
				if (line != null && line.startsWith("\uFEFF"))
					line = line.substring(1);
				while (true) {
					// A blank line or the end of input closes the block, so a last cue with no
					// trailing blank line is still added.
					if (line == null || line.trim().length() == 0) {
						addCue(list, block);
						block.clear();
						if (line == null)
							break;
					} else {
						block.add(line);
					}
					line = reader.readLine();
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Published after the catch, so a read error still leaves the cues that were read before
		// it.
		srtList = list;
		return list.size() > 0;
	}

	private static void addCue(List<Cue> list, List<String> block) {
		// A block needs a number line and a time line; text lines are optional, and a block
		// without them gives an empty text.
		if (block.size() < 2)
			return;
		Matcher m = TIMES.matcher(block.get(1));
		if (!block.get(0).trim().matches("\\d+") || !m.find())
			return;
		Cue cue = new Cue();
		cue.number = Integer.parseInt(block.get(0).trim());
		cue.start = toMs(m, 1);
		cue.end = toMs(m, 5);
		StringBuilder sb = new StringBuilder();
		for (int i = 2; i < block.size(); i++) {
			if (i > 2)
				sb.append('\n');
			sb.append(block.get(i));
		}
		cue.text = sb.toString();
		list.add(cue);
	}

	private static int toMs(Matcher m, int g) {
		// For example, 01:02:03,456 gives ((1*60+2)*60+3)*1000+456 = 3723456 ms.
		return ((Integer.parseInt(m.group(g)) * 60 + Integer.parseInt(m.group(g + 1))) * 60
				+ Integer.parseInt(m.group(g + 2))) * 1000 + Integer.parseInt(m.group(g + 3));
	}

	/**
	 * Shows the cue whose interval [start, end) holds positionMs, or clears the view between cues.
	 * Returns the text now shown ("" for none); the view is only set when that differs from
	 * lastSeq, the value returned by the previous call (null forces an update).
	 */
	public static String showSRT(int positionMs, TextView view, String lastSeq) {
		String shown = "";
		for (Cue cue : srtList) {
			// The first match in list order wins; end is exclusive, so at a shared boundary the
			// later cue shows.
			if (positionMs >= cue.start && positionMs < cue.end) {
				shown = cue.text;
				break;
			}
		}
		if (!shown.equals(lastSeq))
			view.setText(Html.fromHtml(shown.replace("\n", "<br>")));
		return shown;
	}

	public static void clearData() {
		srtList = new ArrayList<Cue>();
	}
}
