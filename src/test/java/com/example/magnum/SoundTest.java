/*
 * Checks the music and radio screens by opening their home tiles through AppHost, pressing keys
 * with short waits, and reading the player state from the last path segment of the video string.
 * Native graphics mode lets picture() read real pixel colours from the big image, so a change of
 * selected track shows as a change of colour. The tests drive playback callbacks themselves
 * through host.prepared, complete and error.
 */
package com.example.magnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.magnum.widget.MBarListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Music (tile 4) and radio (tile 5): B19, B20. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundTest {
	private final AppHost host = new AppHost();

	/**
	 * tile is the number of RIGHT presses from the home start: 4 opens music and 5 opens radio.
	 */
	private void open(int tile) throws Exception {
		host.launch();
		for (int i = 0; i < tile; i++)
			host.key("DPAD_RIGHT");
		host.key("DPAD_CENTER");
		// The 500 ms wait lets posted work run before the caller asserts.
		host.waitMs(500);
	}

	private void press(String key) throws Exception {
		host.key(key);
		host.waitMs(500);
	}

	/** The stream's file and whether it plays, e.g. "M1.mp3 playing". */
	private String track() throws Exception {
		String v = host.video();
		// Keeps only the text after the last slash, so ".../M1.mp3 playing" gives "M1.mp3
		// playing".
		return v.substring(v.lastIndexOf('/') + 1);
	}

	private ListView tracks() {
		return (ListView) host.activity.findViewById(R.id.lv_music_centent_list);
	}

	/** The middle pixel of the big picture: each track's picture has its own colour. */
	private int picture() {
		Bitmap b = ((BitmapDrawable) ((ImageView) host.activity.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void music() throws Exception {
		open(4);
		// Opening the music tile starts the first track with no key pressed.
		assertEquals("M1.mp3 playing", track());
		assertTrue(host.showsText("Jazz") && host.showsText("001") && host.showsText("Blue Morning"));
		int first = picture();
		host.key("DPAD_RIGHT");
		assertSame(tracks(), host.focused());
		press("DPAD_DOWN");
		// Moving the selection changes the picture without changing the track; only the following
		// ENTER plays M2.
		assertNotEquals(first, picture());
		press("DPAD_CENTER");
		assertEquals("M2.mp3 playing", track());
		host.key("DPAD_LEFT");
		// LEFT moves focus to the category bar's inner ListView, and DOWN there switches category,
		// which replaces the track list.
		assertSame(((MBarListView) host.activity.findViewById(R.id.lv_music_list)).getListView(), host.focused());
		press("DPAD_DOWN");
		assertTrue(host.showsText("Late Train"));
		assertFalse(host.showsText("Sous la pluie"));
		host.key("BACK");
		// BACK stops the current track and returns to the home screen.
		assertEquals("M2.mp3 stopped", track());
		assertTrue(host.showsText("Live TV"));
	}

	@Test
	public void radio() throws Exception {
		open(5);
		assertEquals("R1.mp3 playing", track());
		assertTrue(host.showsText("Radio News 1"));
		host.key("DPAD_RIGHT");
		host.key("DPAD_DOWN");
		press("DPAD_CENTER");
		assertEquals("R2.mp3 playing", track());
		// When R2's stream completes, the radio stays on R2 rather than moving to another file.
		host.complete();
		host.waitMs(1000);
		assertTrue(track().startsWith("R2.mp3"));
		host.key("BACK");
		assertEquals("R2.mp3 stopped", track());
	}

	/** UP on the top row wraps to the last, DOWN there back to the top; the last track's end wraps to the first, and a player error (toast) goes on to the next. */
	@Test
	public void nextTrackWraps() throws Exception {
		open(4);
		host.key("DPAD_RIGHT");
		host.key("DPAD_UP");
		// Seven tracks are listed, so UP on row 0 wraps to row 6 and DOWN there wraps back to 0.
		assertEquals(6, tracks().getSelectedItemPosition());
		host.key("DPAD_DOWN");
		assertEquals(0, tracks().getSelectedItemPosition());
		assertSame(tracks(), host.focused());
		host.key("DPAD_UP");
		press("DPAD_CENTER");
		assertEquals("M7.mp3 playing", track());
		host.complete();
		host.waitMs(500);
		assertEquals("M1.mp3 playing", track());
		// A player error brings a "play error" toast and moves on from M1 to M2.
		host.error();
		host.waitMs(500);
		assertTrue(host.toasts.get(host.toasts.size() - 1).startsWith("play error"));
		assertEquals("M2.mp3 playing", track());
	}

	/** ENTER on the playing track pauses the sound, again resumes it (S4). */
	@Test
	public void pauseResume() throws Exception {
		open(4);
		// The track is prepared before the keys, so ENTER on the playing row acts on a running
		// track.
		host.prepared(180000);
		host.key("DPAD_RIGHT");
		press("DPAD_CENTER");
		assertEquals("M1.mp3 paused", track());
		press("DPAD_CENTER");
		assertEquals("M1.mp3 playing", track());
	}

	/** A track ends and the next one starts: still one progress tick a second, not two. */
	@Test
	public void nextTrackKeepsOneProgressTick() throws Exception {
		open(4);
		host.prepared(180000);
		host.complete();
		host.waitMs(500);
		host.prepared(180000);
		// The log is cleared once the second track is prepared, so only the next 3 s are counted:
		// one tick a second gives 3, and a doubled timer would give 6.
		ShadowLog.clear();
		host.waitMs(3000);
		int ticks = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("redline"))
			if (item.msg.startsWith("MESSAGE_TYPE_PROGRESS_UPDATE = cur"))
				ticks++;
		assertEquals(3, ticks);
	}
}
