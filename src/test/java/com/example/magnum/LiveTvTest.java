/*
 * Drives the live TV screens of HomeActivity by key names. It checks the state number in the
 * private mState TVState, the video's URL and status, the focused view and the texts shown. The
 * states seen here are 0 on home, 1 for the channel list with the small window, 2 for full screen,
 * 12 for the EPG and 13 for catch-up playback. keys waits 300 ms after each press so delayed
 * actions such as number tuning can run. host.prepared, host.at and host.complete move the player
 * on. EPG data is either passed straight to ControlHttp.setEpgData or fetched by the app itself.
 */
package com.example.magnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.magnum.control.ControlHttp;
import com.example.magnum.control.TVState;
import com.example.magnum.entity.EntityEvent;
import com.example.magnum.utils.Utils;
import com.example.magnum.utils.UtilsPath;
import com.example.magnum.widget.IndicatorProgressBar;
import com.nornerel.widget.ScrollIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** Live TV, full screen, number entry, EPG view and catch-up (jobs B3-B8), through HomeActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvTest {
	private final AppHost host = new AppHost();
	/**
	 * Seconds, fixed once per test object, so every EPG time built from it within a test agrees.
	 */
	private final long now = System.currentTimeMillis() / 1000;

	/** Tile 0: the first channel plays full screen. */
	private void enterLive() throws Exception {
		host.key("DPAD_CENTER");
		host.waitMs(300);
		// The wait lets the first channel start before the player is reported prepared.
		host.prepared(60000);
	}

	/** Keys pressed one after another, as a user does. */
	private void keys(String... names) throws Exception {
		for (String k : names) {
			host.key(k);
			host.waitMs(300);
		}
	}

	private int state() throws Exception {
		// Read by field name, because the state object is private to the activity.
		return ((TVState) AppHost.field(host.activity, "mState")).getState();
	}

	/** The live stream playing: "<channel id> playing", catch-up keeps its "&start_ut=..". */
	private String video() throws Exception {
		// Cuts everything up to /live/ and the ch parameter, so a URL ending in /live/101.ts?ch=x
		// with status playing becomes 101 playing, while extra parts such as &start_ut stay.
		return host.video().replaceFirst("^.*/live/(\\w+)\\.ts\\?ch=\\w+", "$1");
	}

	private ListView list(int id) {
		return (ListView) host.activity.findViewById(id);
	}

	private String tab(int id) {
		// Text of the tab the indicator has selected.
		return ((TextView) ((ScrollIndicatorView) host.activity.findViewById(id)).getTagView()).getText().toString();
	}

	private String text(int id) {
		return ((TextView) host.activity.findViewById(id)).getText().toString();
	}

	private String lastToast() {
		return host.toasts.get(host.toasts.size() - 1);
	}

	private static String event(String title, long start, long stop) {
		// event_id joins the title and start time, so two events with the same title still get
		// distinct ids.
		return "{\"event_id\":\"" + title + start + "\",\"title\":{\"en\":\"" + title + "\"},\"desc\":{\"en\":\"" + title
				+ " desc\"},\"subtitle\":{},\"start_ut\":" + start + ",\"stop_ut\":" + stop + "}";
	}

	/** Local time of the day that is `days` from today, in seconds. */
	private static long at(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// Seconds are zeroed and milliseconds drop out in the division below, so the result is a
		// whole minute.
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	@Test
	public void liveOpensFullScreenThenListAndNextVisitRestoresLastWatched() throws Exception {
		host.launch();
		enterLive();
		// Entering live goes straight to full screen, state 2, on channel 101.
		assertEquals(2, state());
		assertEquals("101 playing", video());
		assertEquals("City News", text(R.id.tv_channle_name));
		assertTrue(text(R.id.tv_event_time).matches("\\d\\d:\\d\\d \\| \\d\\d:\\d\\d"));
		host.key("DPAD_CENTER"); // OK on the infobar: the list with the small window
		assertEquals(1, state());
		assertSame(list(R.id.tv_channel_list), host.focused());
		// The small window is 615 pixels wide at this test's 1280x720 mdpi configuration.
		assertEquals(615, host.videoView().getWidth());
		keys("DPAD_DOWN", "DPAD_CENTER");
		host.waitMs(300); // another channel plays in the small window after 500 ms
		assertEquals("102 playing", video());
		assertEquals(1, state());
		keys("BACK"); // a channel plays: full screen on it
		assertEquals(2, state());
		keys("BACK");
		assertEquals(0, state());
		// Leaving to home, state 0, stops the video.
		assertTrue(host.video().endsWith("stopped"));
		enterLive();
		// The next visit resumes 102, the channel last watched, instead of the first one.
		assertEquals("102 playing", video());
		assertEquals("World 24", text(R.id.tv_channle_name));
	}

	@Test
	public void listTabsBrowseWrapPageAndEnter() throws Exception {
		host.launch();
		enterLive();
		keys("DPAD_CENTER", "DPAD_RIGHT");
		// One DPAD_RIGHT from All selects News, which holds three channels.
		assertEquals("News", tab(R.id.tv_indicator));
		assertEquals(3, list(R.id.tv_channel_list).getCount());
		keys("DPAD_RIGHT", "DPAD_LEFT", "DPAD_LEFT");
		assertEquals("All", tab(R.id.tv_indicator));
		ListView channels = list(R.id.tv_channel_list);
		assertEquals(0, channels.getSelectedItemPosition());
		keys("DPAD_UP", "DPAD_UP"); // up to the tabs, up again: the last channel
		// Up from the first channel reaches the tabs, and up again wraps to the last of ten
		// channels, position 9.
		assertEquals(9, channels.getSelectedItemPosition());
		keys("DPAD_DOWN");
		assertEquals(0, channels.getSelectedItemPosition());
		// PAGE_UP from position 0 lands on 9, and MEDIA_REWIND from there lands back on 0.
		keys("PAGE_UP");
		assertEquals(9, channels.getSelectedItemPosition());
		keys("MEDIA_REWIND");
		assertEquals(0, channels.getSelectedItemPosition());
		keys("DPAD_CENTER"); // ENTER on the playing channel: full screen
		assertEquals(2, state());
		assertEquals("101 playing", video());
	}

	@Test
	public void fullScreenZapsNumbersVolumeAndInfobar() throws Exception {
		host.launch();
		AudioManager am = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
		// Starts from volume 5, and flags 0 show no volume UI.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		enterLive();
		// DPAD_UP in full screen tunes the next number, 101 to 102.
		keys("DPAD_UP");
		assertEquals("102 playing", video());
		host.prepared(60000);
		keys("DPAD_RIGHT");
		// DPAD_RIGHT and DPAD_LEFT change the music volume one step per press: 5 to 6, then down
		// to 4.
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		keys("DPAD_LEFT", "DPAD_LEFT");
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// After nine seconds the infobar is gone; OK shows it again with name, category and
		// language.
		host.waitMs(9000);
		assertFalse(host.showsText("World 24"));
		host.key("DPAD_CENTER");
		assertTrue(host.showsText("World 24") && host.showsText("News") && host.showsText("English"));
		assertTrue(text(R.id.tv_event_title).length() > 0);
		keys("7");
		assertEquals("102 playing", video()); // 1 s after the last digit
		host.waitMs(1000);
		assertEquals("107 playing", video());
		keys("0", "0", "1", "0"); // the 4th digit tunes at once
		assertEquals("110 playing", video());
	}

	@Test
	public void zappingFromAPreparedChannelDoesNotStall() throws Exception {
		host.launch();
		enterLive();
		long start = System.currentTimeMillis();
		keys("DPAD_UP");
		assertEquals("102 playing", video());
		assertTrue(System.currentTimeMillis() - start < 2000); // the player's 2 s wait for an end is not taken
	}

	@Test
	public void zappingAndNumbersStayWithinTheCategory() throws Exception {
		host.launch();
		enterLive();
		// The list opens on All, so two DPAD_RIGHT presses select the Sports tab.
		keys("DPAD_CENTER", "DPAD_RIGHT", "DPAD_RIGHT"); // Sports: Sport One, Stade TV
		keys("DPAD_CENTER"); // another channel: the small window
		keys("DPAD_CENTER"); // the playing one: full screen
		assertEquals("104 playing", video());
		// Zapping stays within Sports: down goes from 104 to 105, up goes back to 104, and up
		// again wraps to 105.
		keys("DPAD_DOWN");
		assertEquals("105 playing", video());
		keys("DPAD_UP");
		assertEquals("104 playing", video());
		keys("DPAD_UP");
		assertEquals("105 playing", video());
		String notFound = host.activity.getString(R.string.null_channel);
		// Numbers count positions within the category. 3 and 0 fall outside Sports' two channels,
		// so each shows null_channel and 105 keeps playing, while 1 tunes the first, 104.
		for (String n : new String[] { "3", "0" }) {
			keys(n);
			host.waitMs(800);
			assertEquals(notFound, lastToast());
			assertEquals("105 playing", video());
		}
		keys("1");
		host.waitMs(1000);
		assertEquals("104 playing", video());
		assertEquals("1", text(R.id.tv_channel_no_inbar));
	}

	@Test
	public void languageFilterKeepsItsChannelsAndCategories() throws Exception {
		host.launch();
		// Stored for state 0 before entering live, so the first French channel, 103, plays.
		UtilsPath.setLanguageFilter("French", 0);
		enterLive();
		assertEquals("103 playing", video());
		keys("DPAD_CENTER");
		ListView channels = list(R.id.tv_channel_list);
		assertEquals(3, channels.getCount());
		// Only categories that hold French channels are offered, so Kids appears and Movies does
		// not.
		assertTrue(host.showsText("Kids") && !host.showsText("Movies"));
		keys("DPAD_RIGHT", "DPAD_RIGHT");
		assertEquals("Sports", tab(R.id.tv_indicator));
		assertEquals(1, channels.getCount());
		// Stade TV is the only French channel in Sports and shows as number 0001.
		assertTrue(host.showsText("Stade TV") && host.showsText("0001"));
	}

	@Test
	public void infobarPicksTheEventRunningNow() throws Exception {
		host.launch();
		// The running event starts a minute ago, but never before today's midnight, so it stays on
		// today.
		long from = Math.max(at(0, 0, 0), now - 60);
		ControlHttp http = ControlHttp.getInstance(host.activity);
		// Channel 101 gets an event that covers now, from `from` to now plus 60 s; channel 102
		// gets only past and future events.
		http.setEpgData("{\"items\":[" + event("Before", from - 60, from) + "," + event("Now", from, now + 60) + ","
				+ event("Later", now + 60, now + 120) + "]}", "101");
		http.setEpgData("{\"items\":[" + event("Gone", from - 60, from) + "," + event("Soon", now + 60, now + 120) + "]}", "102");
		enterLive();
		assertEquals("Now", text(R.id.tv_event_title));
		assertEquals("Now desc", text(R.id.tv_event_desc));
		// The infobar joins the start and stop times with a vertical bar.
		assertEquals(Utils.GetFormatTime((int) from) + " | " + Utils.GetFormatTime((int) now + 60), text(R.id.tv_event_time));
		keys("DPAD_UP"); // 102: no event covers now
		assertEquals("World 24", text(R.id.tv_channle_name));
		// With no event covering now, the title is left empty.
		assertEquals("", text(R.id.tv_event_title));
	}

	@Test
	public void epgGroupsDaysOpensOnTodayFollowsChannelsAndDays() throws Exception {
		host.launch();
		// Late and Night start yesterday, and Night runs past midnight. Early is today and Next is
		// two days on, so tomorrow has no event.
		ControlHttp.getInstance(host.activity).setEpgData("{\"items\":[" + event("Late", at(-1, 22, 0), at(-1, 23, 30)) + ","
				+ event("Night", at(-1, 23, 30), at(0, 0, 30)) + "," + event("Early", at(0, 0, 30), at(0, 1, 0)) + ","
				+ event("Next", at(2, 9, 0), at(2, 10, 0)) + "]}", "101");
		enterLive();
		keys("DPAD_CENTER", "MENU");
		// MENU from the list opens the EPG, state 12, and stops the video.
		assertEquals(12, state());
		assertTrue(host.video().endsWith("stopped"));
		// The EPG opens on today's tab.
		assertEquals(Utils.getdate(now * 1000), tab(R.id.epg_indicator));
		assertTrue(host.showsText(Utils.getdate(at(-1, 12, 0) * 1000)) && host.showsText(Utils.getdate(at(2, 12, 0) * 1000)));
		// A day without events gets no tab.
		assertFalse(host.showsText(Utils.getdate(at(1, 12, 0) * 1000)));
		ListView events = list(R.id.epg_event_list);
		// Today holds only Early.
		assertEquals(1, events.getCount());
		assertTrue(host.showsText("Early"));
		keys("DPAD_CENTER"); // to the events
		assertSame(events, host.focused());
		// One day left shows yesterday with Late and Night.
		keys("DPAD_LEFT");
		assertEquals(2, events.getCount());
		assertTrue(host.showsText("Late") && host.showsText("Night"));
		// Two presses right go from yesterday past today to the day after tomorrow, skipping the
		// empty tomorrow.
		keys("DPAD_RIGHT", "DPAD_RIGHT");
		assertEquals(Utils.getdate(at(2, 12, 0) * 1000), tab(R.id.epg_indicator));
		assertTrue(host.showsText("Next"));
		keys("BACK", "DPAD_DOWN"); // the next channel: its own EPG from the stand-in, on today
		assertEquals(Utils.getdate(now * 1000), tab(R.id.epg_indicator));
		assertTrue(events.getCount() > 1 && host.showsText("World Report") && !host.showsText("Early"));
		// DPAD_UP returns to 101, and MENU goes back to the list, state 1, where 101 plays again.
		keys("DPAD_UP", "MENU");
		assertEquals(1, state());
		assertEquals("101 playing", video());
	}

	@Test
	public void catchUpPlaysPastEventsAndReturnsToEpg() throws Exception {
		host.launch();
		enterLive();
		keys("DPAD_CENTER", "MENU", "DPAD_CENTER", "DPAD_LEFT"); // yesterday: all past
		ListView events = list(R.id.epg_event_list);
		EntityEvent first = (EntityEvent) events.getAdapter().getItem(0);
		keys("DPAD_CENTER");
		assertEquals(13, state());
		// Catch-up plays the channel's stream with the event's start_ut and stop_ut added.
		assertEquals("101&start_ut=" + first.getStart() + "&stop_ut=" + first.getEnd() + " playing", video());
		// Prepared with a one-hour length and moved to 600 s. The bar counts seconds, and its
		// label is the event start plus that offset.
		host.prepared(3600000);
		host.at(600000);
		IndicatorProgressBar bar = (IndicatorProgressBar) host.activity.findViewById(R.id.event_progressbar);
		assertTrue(bar.isShown());
		assertEquals(600, bar.getProgress());
		assertEquals(Utils.GetFormatTime(first.getStart() + 600),
				((IndicatorProgressBar.Formatter) AppHost.field(bar, "mFormatter")).getText(600));
		// DPAD_RIGHT seeks 30 s forward, from 600000 to 630000 ms.
		keys("DPAD_RIGHT");
		assertEquals(630000, host.videoView().getCurrentPosition());
		keys("MEDIA_PLAY_PAUSE");
		assertTrue(host.video().endsWith("paused"));
		keys("MEDIA_PLAY_PAUSE");
		assertTrue(host.video().endsWith("playing"));
		// BACK from catch-up returns to the EPG, state 12, with the event list still focused.
		keys("BACK");
		assertEquals(12, state());
		assertSame(events, host.focused());
		keys("DPAD_DOWN", "DPAD_CENTER");
		assertEquals(13, state());
		host.prepared(3600000);
		// When playback completes, the app returns to the EPG as BACK does.
		host.complete();
		assertEquals(12, state());
		assertSame(events, host.focused());
		// Two days right, from yesterday to tomorrow, whose events have not begun; catch-up is
		// refused with not_begin and the state stays 12.
		keys("DPAD_RIGHT", "DPAD_RIGHT");
		keys("DPAD_CENTER"); // tomorrow: not begun
		assertEquals(host.activity.getString(R.string.not_begin), lastToast());
		assertEquals(12, state());
	}

	@Test
	public void failedChannelLoadOffersReloadAndOkLoadsAgain() throws Exception {
		host.launch();
		// Binding port 0 and then closing yields a port with nothing listening, so the channel
		// load fails.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		UtilsPath.setDefaultConnectServerIP("127.0.0.1:" + closed.getLocalPort());
		closed.close();
		host.key("DPAD_CENTER");
		assertTrue(host.showsText("loading failed, click ok to reload"));
		host.key("DPAD_CENTER"); // OK, still failing: asked again
		assertEquals("loading again", lastToast());
		assertTrue(host.showsText("loading failed, click ok to reload"));
		// Pointing back at the working server lets the next OK load the channels and play 101.
		UtilsPath.setDefaultConnectServerIP("127.0.0.1:" + AppHost.port);
		host.key("DPAD_CENTER");
		host.waitMs(300);
		assertFalse(host.showsText("loading failed, click ok to reload"));
		assertEquals(2, state());
		assertEquals("101 playing", video());
	}
}
