/*
 * Walks the VOD screens from the home grid with remote keys through AppHost, and plays the
 * decoder's part with prepared, at and complete. Each step is checked against the texts on screen,
 * the focus, the VideoView position and the subtitle line. Most tests reach a playing stream by
 * the same path in play, and keys waits a second after each batch so posted work can run. Two
 * tests call TVGridViewAdapter and OriginPlayer directly to cover clamping of the subtitle choice
 * and the player's event thread.
 */
package com.example.magnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.magnum.adapter.TVGridViewAdapter;
import com.example.magnum.entity.EntitySubtitle;
import com.example.magnum.mediaplayer.OriginPlayer;
import com.nornerel.widget.TVFocusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** VOD list, detail, playback and subtitles (jobs B13-B15, B18) from the home grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VodTest {
	/**
	 * JUnit creates a new instance for each test method, so every test gets its own AppHost.
	 */
	private final AppHost host = new AppHost();

	/**
	 * Splits on single spaces, so a double space would pass an empty name to key. The one-second
	 * wait comes once after the whole batch, not between keys.
	 */
	private void keys(String keys) throws Exception {
		for (String k : keys.split(" "))
			host.key(k);
		host.waitMs(1000);
	}

	/** Tile 1, the first poster's detail, its first subtitle picked, Play, a 10 min stream. */
	private void play(int durationMs) throws Exception {
		host.launch();
		// The second tile opens the list, the first poster opens its detail, one centre picks the
		// first subtitle (focus then moves to Play), and the last centre plays.
		keys("DPAD_RIGHT DPAD_CENTER");
		keys("DPAD_CENTER");
		keys("DPAD_CENTER DPAD_CENTER");
		host.prepared(durationMs);
	}

	private String srt() {
		TextView v = (TextView) host.activity.findViewById(R.id.srt);
		// Returns null when the subtitle view is hidden, so a shown but empty line ("") can be
		// told apart from no subtitle view.
		return v.isShown() ? v.getText().toString() : null;
	}

	private int position() {
		return host.videoView().getCurrentPosition();
	}

	private boolean frameOnSelectedPoster() throws Exception {
		// Compares the selected poster's centre, converted to frame-local coordinates, with the
		// private mFrame rect of the focus frame. For example, a 100x140 poster at screen
		// (300,200) under a frame at (20,10) gives the point (330,260).
		TVFocusView frame = AppHost.find(host.activity.getWindow().getDecorView(), TVFocusView.class);
		View poster = ((GridView) host.focused()).getSelectedView();
		int[] p = new int[2], f = new int[2];
		poster.getLocationOnScreen(p);
		frame.getLocationOnScreen(f);
		return ((Rect) AppHost.field(frame, "mFrame")).contains(p[0] - f[0] + poster.getWidth() / 2,
				p[1] - f[1] + poster.getHeight() / 2);
	}

	@Test
	public void listPagesTabsAndEnter() throws Exception {
		host.launch();
		keys("DPAD_RIGHT DPAD_CENTER");
		assertTrue(host.showsText("1/2") && host.showsText("Documentary"));
		keys("DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT");
		assertTrue(frameOnSelectedPoster());
		keys("DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT"); // past the edge: the short last page
		assertTrue(host.showsText("2/2"));
		assertTrue(frameOnSelectedPoster());
		keys("DPAD_DOWN DPAD_RIGHT DPAD_LEFT"); // the tab strip, Drama and back to All at once
		assertTrue(host.showsText("1/2"));
		// Pressing left from Drama returns the pager to its first item, All.
		assertEquals(0, ((android.support.v4.view.ViewPager) host.activity.findViewById(R.id.myviewpager)).getCurrentItem());
		keys("DPAD_RIGHT"); // Drama
		assertTrue(host.showsText("1/1"));
		keys("DPAD_UP DPAD_RIGHT DPAD_CENTER");
		assertTrue(host.showsText("Sommerzeit") && host.showsText("Three friends spend one last summer together."));
	}

	@Test
	public void detailShowsItsOwnSubtitlesPicksAndPlays() throws Exception {
		host.launch();
		keys("DPAD_RIGHT DPAD_CENTER");
		keys("DPAD_CENTER");
		for (String s : new String[] { "The Long Road", "Drama", "English", "Français", "A family drives across the country to find a lost brother." })
			assertTrue(s, host.showsText(s));
		ImageView poster = (ImageView) host.activity.findViewById(R.id.iv_tv_img);
		// The poster image is expected to be decoded at 136 pixels high.
		assertEquals(136, ((BitmapDrawable) poster.getDrawable()).getBitmap().getHeight());
		TVGridViewAdapter subs = (TVGridViewAdapter) ((GridView) host.activity.findViewById(R.id.vod_subtitles_gridview)).getAdapter();
		keys("DPAD_CENTER");
		// Centre on the subtitle grid selects index 0 and hands focus to the Play button.
		assertEquals(0, subs.getSelectPos());
		assertEquals(R.id.btn_play, host.focused().getId());
		// Moving down from Play to the grid and pressing the chosen subtitle again clears the
		// choice to -1.
		keys("DPAD_DOWN DPAD_CENTER");
		assertEquals(-1, subs.getSelectPos());
		keys("BACK DPAD_RIGHT DPAD_RIGHT DPAD_CENTER"); // another film: its own subtitle list
		assertTrue(host.showsText("Night Chase") && !host.showsText("Français"));
		keys("BACK DPAD_LEFT DPAD_LEFT DPAD_CENTER"); // the first again: its cached subtitles, a new detail
		assertTrue(host.showsText("The Long Road") && host.showsText("Français"));
		keys("BACK DPAD_RIGHT DPAD_RIGHT DPAD_CENTER");
		keys("DPAD_UP DPAD_CENTER");
		// Night Chase plays V2; DPAD_UP returns to Play from the subtitle grid.
		assertTrue(host.video(), host.video().endsWith("/media/vod/V2.mp4 playing"));
	}

	@Test
	public void playbackInfobarSeekPauseBackAndResume() throws Exception {
		play(600000);
		host.at(2000);
		for (String s : new String[] { "The Long Road", "Drama", "Audio : English", "Subtitle : English", "00:02", "10:00" })
			assertTrue(s, host.showsText(s));
		keys("DPAD_RIGHT");
		// One right press seeks 30 s ahead: 2000 + 30000 = 32000, shown as 00:32.
		assertEquals(32000, position());
		assertTrue(host.showsText("00:32"));
		host.longKey(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, 20);
		// A held right key must go further than one more 30 s step beyond 32000.
		assertTrue(position() > 62000);
		keys("MEDIA_REWIND");
		// The position after rewinding is remembered so the resume below can be checked against it
		// exactly.
		int stopped = position();
		keys("MEDIA_PLAY_PAUSE");
		assertTrue(host.video().endsWith("paused") && host.activity.findViewById(R.id.pause_view).isShown());
		keys("MEDIA_PLAY_PAUSE");
		assertTrue(host.video().endsWith("playing") && !host.activity.findViewById(R.id.pause_view).isShown());
		keys("BACK");
		// BACK stops playback and returns to the detail: Play is shown and the infobar's audio
		// line is gone.
		assertTrue(host.video().endsWith("stopped") && host.showsText("Play") && !host.showsText("Audio : English"));
		keys("DPAD_CENTER");
		assertTrue(host.showsText("Resume from where you stopped?"));
		keys("DPAD_CENTER"); // OK
		host.prepared(600000);
		// Accepting the resume dialog restarts the stream at the remembered position.
		assertEquals(stopped, position());
		host.at(7500);
		assertEquals("Nobody told me.", srt()); // the same subtitle file shows again
		keys("BACK DPAD_CENTER DPAD_RIGHT DPAD_CENTER"); // Cancel
		host.prepared(600000);
		// Choosing Cancel in the same dialog starts the stream from 0 instead.
		assertEquals(0, position());
	}

	@Test
	public void subtitlesShowInTimeSwitchAndRestyle() throws Exception {
		play(600000);
		host.at(2500);
		assertEquals("The Long Road", srt());
		host.at(6000);
		// At 6 s no cue is active, so the shown view holds an empty string, not null.
		assertEquals("", srt());
		host.at(7500);
		assertEquals("Nobody told me.", srt());
		keys("MENU");
		keys("DPAD_RIGHT DPAD_CENTER"); // Français
		host.at(7600);
		assertEquals("Personne ne m'a rien dit.", srt());
		assertTrue(host.showsText("Subtitle : Français"));
		// Moves through the subtitle style options; the effect is checked below as top alignment,
		// 55 px text and vod_color.
		keys("DPAD_DOWN DPAD_LEFT DPAD_CENTER DPAD_DOWN DPAD_RIGHT DPAD_RIGHT DPAD_CENTER DPAD_DOWN DPAD_CENTER");
		keys("BACK");
		// The second pass runs after host.launch() has restarted the app, so the style must have
		// been saved, not just applied.
		for (int i = 0; i < 2; i++) { // now, and in the next run of the app
			TextView v = (TextView) host.activity.findViewById(R.id.srt);
			// A rule that is not set reads 0, so any other value means the view is aligned to the
			// parent's top.
			assertTrue(((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP] != 0);
			// With mdpi qualifiers the density is 1, so the pixel size equals the scaled size.
			assertEquals(55f, v.getTextSize(), 0.01f);
			assertEquals(host.activity.getResources().getColor(R.color.vod_color), v.getCurrentTextColor());
			host.launch();
		}
	}

	@Test
	public void seekClampsAtZeroTimesDoNotWrapShortStreamsDoNotSeek() throws Exception {
		// 3725000 ms is 62 min 5 s, long enough to show that minutes are not wrapped into hours.
		play(3725000);
		host.at(10000);
		keys("DPAD_LEFT");
		// 10000 - 30000 would be negative, so the seek is clamped to 0.
		assertEquals(0, position());
		assertTrue(host.showsText("00:00"));
		host.at(125000);
		assertTrue(host.showsText("02:05") && host.showsText("62:05"));
		host.complete();
		keys("DPAD_CENTER");
		// After completion, centre plays again, this time as an 8 s stream.
		host.prepared(8000);
		host.at(3000);
		keys("DPAD_RIGHT");
		// 3000 + 30000 passes the 8000 ms end, so the seek is dropped and the position stays at
		// 3000 rather than being clamped.
		assertEquals(3000, position());
	}

	@Test
	public void subtitleChoiceIsClampedToTheNewList() throws Exception {
		TVGridViewAdapter a = new TVGridViewAdapter(RuntimeEnvironment.getApplication(), subtitles(3), 1001);
		a.setSelectPos(2);
		a.setDataChanged(subtitles(1));
		// Index 2 does not exist in a one-item list, so the choice drops to the last valid index,
		// 0.
		assertEquals(0, a.getSelectPos());
		a.setDataChanged(subtitles(2));
		assertEquals(0, a.getSelectPos());
		a.setDataChanged(subtitles(0));
		// An empty list leaves nothing to select, giving -1; a null list below gives -1 too.
		assertEquals(-1, a.getSelectPos());
		a.setSelectPos(1);
		a.setDataChanged(null);
		assertEquals(-1, a.getSelectPos());
	}

	private static List<EntitySubtitle> subtitles(int n) {
		// Builds n entries named L0, L1, and so on; n = 0 gives an empty list.
		List<EntitySubtitle> l = new ArrayList<EntitySubtitle>();
		for (int i = 0; i < n; i++) {
			EntitySubtitle s = new EntitySubtitle();
			s.setLanguage("L" + i);
			l.add(s);
		}
		return l;
	}

	/** A player given no subtitle view parses a subtitle file, and its event thread goes on. */
	@Test
	public void subtitleFileWithoutASubtitleViewLeavesThePlayerWorking() throws Exception {
		// The launch supplies the activity that the player reports its messages to.
		host.launch();
		OriginPlayer player = new OriginPlayer(host.activity);
		player.setOnMessageListener(host.activity);
		player.init();
		player.setExtSubtitleFile("http://127.0.0.1:" + AppHost.port + "/srt/vod/V1/en.srt");
		CountDownLatch next = new CountDownLatch(1);
		((Handler) AppHost.field(player, "mEventHandler")).post(next::countDown);
		assertTrue(next.await(10, TimeUnit.SECONDS));
		player.release();
	}
}
