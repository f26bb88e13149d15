/*
 * Feeds SRT text to SrtParser's static parser and reads back what showSRT puts into a TextView at
 * given positions. Parsed cues are static state shared across calls, so each test parses its own
 * input first. at() fills the view with "old" and passes null as the last shown text, so any
 * change in the view shows that showSRT wrote to it.
 */
package com.example.magnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.magnum.mediaplayer.srt.SrtParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** SrtParser's rules, through parseSrt and showSRT as the player calls them. */
@RunWith(RobolectricTestRunner.class)
public class SrtParserTest {
	private final TextView view = new TextView(RuntimeEnvironment.getApplication());

	private static boolean parse(String srt) {
		return SrtParser.parseSrt(new ByteArrayInputStream(srt.getBytes(StandardCharsets.UTF_8)));
	}

	/** What the view shows at this position, after a call that was told nothing was shown. */
	private String at(int ms) {
		view.setText("old");
		SrtParser.showSRT(ms, view, null);
		return view.getText().toString();
	}

	@Test
	public void cueHoldsFromItsStartUpToItsEndWithHoursAndMillis() {
		// The input starts with a byte order mark and uses CRLF line ends, and parsing must still
		// succeed.
		assertTrue(parse("\uFEFF1\r\n01:02:03,040 --> 01:02:04,500\r\nHello\r\n"));
		// 01:02:03,040 gives 3723 s, so 3723040 ms; the end 01:02:04,500 is 1460 ms later, so
		// start+1459 still shows the cue and start+1460 clears it.
		int start = ((1 * 60 + 2) * 60 + 3) * 1000 + 40;
		assertEquals("", at(start - 1));
		assertEquals("Hello", at(start));
		assertEquals("Hello", at(start + 1459));
		assertEquals("", at(start + 1460));
	}

	@Test
	public void multiLineCueShowsItsLinesAndGapsClearTheView() {
		// Two blank lines between blocks still separate them, and the first cue keeps both of its
		// text lines.
		parse("1\n00:00:01,000 --> 00:00:02,000\nfirst line\nsecond line\n\n\n2\n00:00:05,000 --> 00:00:06,000\nnext\n");
		assertEquals("first line\nsecond line", at(1500));
		assertEquals("", at(3000));
		assertEquals("next", at(5000));
		assertEquals("", at(7000));
	}

	@Test
	public void unchangedCueIsNotSetAgainAndChangesAreReturned() {
		parse("1\n00:00:01,000 --> 00:00:02,000\nA\n\n2\n00:00:02,000 --> 00:00:03,000\nB\n");
		String shown = SrtParser.showSRT(1000, view, null);
		assertEquals("A", shown);
		view.setText("kept");
		// Passing back the text already shown, while the same cue is current, returns it without
		// touching the view, so the view keeps "kept".
		assertEquals("A", SrtParser.showSRT(1999, view, shown));
		assertEquals("kept", view.getText().toString());
		assertEquals("B", SrtParser.showSRT(2000, view, shown)); // back to back: the next one at its start
		assertEquals("B", view.getText().toString());
	}

	@Test
	public void malformedBlockIsSkippedAndClearDataEmpties() {
		assertTrue(parse("1\n00:00:01,000 --> 00:00:02,000\nok\n\nx\n00:00:03,000 --> 00:00:04,000\nno number\n\n"
				+ "3\n00:00:05 --> 00:00:06\nbad time\n\n4\n00:00:07,000 --> 00:00:08,000\nlast\n"));
		// Of the four blocks, the one with a non-number index and the one without milliseconds are
		// dropped, which leaves two cues.
		assertEquals(2, SrtParser.srtList.size());
		assertEquals("", at(3500));
		assertEquals("", at(5500));
		assertEquals("last", at(7000));
		// Input with no valid block makes parse return false.
		assertFalse(parse("just text\n\n"));
		parse("1\n00:00:01,000 --> 00:00:02,000\nok\n");
		// clearData removes the parsed cues, so a position that showed "ok" now gives an empty
		// view.
		SrtParser.clearData();
		assertEquals("", at(1500));
	}
}
