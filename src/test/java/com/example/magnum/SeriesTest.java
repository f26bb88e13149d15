/*
 * Drives the app's TV-series screens end to end under Robolectric by sending named key presses
 * through an AppHost and checking the text on screen, focus, toasts and the video state string.
 * openSeries and play are the navigation helpers that the playback tests build on. openSeries
 * launches the app and walks to a poster, play walks the detail's season and episode lists and
 * starts playback, and assertPlays reads the resulting video line. JUnit builds a new test object
 * for each test, so each test method gets its own AppHost.
 */
package com.example.magnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerel.widget.GridViewTV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * TV series (jobs B16, B17) through HomeActivity against the stand-in: S1 "Harbour Police" has
 * seasons of 4 and 3 episodes, S2 "Flat Share" 3, 3 and 2; episode ids are "S<n>-<season>-<k>",
 * and the first cue (2-5.5 s) of an episode's .srt is "<series> S0xE0y".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SeriesTest {
	/**
	 * Every helper and assertion reads the activity, focus, toasts and video state through this
	 * one host.
	 */
	private final AppHost host = new AppHost();

	/**
	 * Sends each key name in the order given, with no waiting between keys beyond whatever
	 * host.key does.
	 */
	private void keys(String... names) throws Exception {
		for (String k : names)
			host.key(k);
	}

	/** Home tile 2, then ENTER on the poster n places to the right. */
	private void openSeries(int n) throws Exception {
		host.launch();
		keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
		// n counts the extra RIGHT presses in the poster grid, so 0 opens the first series and 1
		// the second, as the tests use it.
		for (int i = 0; i < n; i++)
			host.key("DPAD_RIGHT");
		host.key("DPAD_CENTER");
	}

	/** From the detail's season list: ENTER on the season, ENTER on the episode, English, Play. */
	private void play(int season, int episode) throws Exception {
		// Season and episode numbers are 1-based here: season 1 needs no DOWN press, season 2
		// needs one, and the episode loop below counts the same way.
		for (int i = 1; i < season; i++)
			host.key("DPAD_DOWN");
		host.key("DPAD_CENTER");
		for (int i = 1; i < episode; i++)
			host.key("DPAD_DOWN");
		// Three ENTERs in a row press the episode row, then the first subtitle language, then
		// Play, so each caller depends on that focus order in the detail.
		keys("DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER");
		// Callers assert on playback only after this call, so every path that starts a video goes
		// through it first.
		host.prepared(1500000);
	}

	private void assertPlays(String episodeId) throws Exception {
		// The video string doubles as the failure message, so a mismatch shows the actual state;
		// both the episode path and the trailing " playing" must match.
		assertTrue(host.video(), host.video().endsWith("/media/episode/" + episodeId + ".mp4 playing"));
	}

	private View favMark() {
		return host.activity.findViewById(R.id.tv_vod_movie_fav);
	}

	/**
	 * Returns true if any shown TextView in the tree under v has exactly this text and this
	 * colour; a matching text in the wrong colour returns false for that branch only, and its
	 * siblings are still searched.
	 */
	private static boolean shownInColour(View v, String text, int colour) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()))
			return ((TextView) v).getCurrentTextColor() == colour;
		// Only groups recurse; a TextView whose text does not match, or any other leaf view, ends
		// its branch with false.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shownInColour(((ViewGroup) v).getChildAt(i), text, colour))
					return true;
		return false;
	}

	@Test
	public void tileTwoListsTheSeriesAndEnterOpensTheDetail() throws Exception {
		host.launch();
		keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
		assertTrue(host.showsText("TV Series"));
		assertTrue(host.showsText("Comedy") && host.showsText("Drama"));
		// "All" must be drawn in tvs_color, which marks it as the chosen category; the recursive
		// search finds it wherever it sits in the decor view.
		assertTrue(shownInColour(host.activity.getWindow().getDecorView(), "All",
				host.activity.getResources().getColor(R.color.tvs_color)));
		// After the tile opens, focus sits on the poster grid, so the focused view can be cast to
		// it; its adapter must hold five series.
		GridViewTV grid = (GridViewTV) host.focused();
		assertEquals(5, grid.getAdapter().getCount());
		// One RIGHT moves to the second poster, and its detail must show that series' third season
		// row.
		keys("DPAD_RIGHT", "DPAD_CENTER");
		assertTrue(host.showsText("Flat Share"));
		assertTrue(host.showsText("Season 3"));
	}

	@Test
	public void detailShowsTheSeasonsAndPlaysTheChosenEpisode() throws Exception {
		openSeries(0);
		// Before any season is chosen, the episode rows belong to season 1, which is why
		// "4.Episode 4" is listed here.
		for (String s : new String[] { "Harbour Police", "Detectives of a busy port.", "Crime", "English", "2020",
				"Season 1", "Season 2", "4.Episode 4", "Français" })
			assertTrue(s, host.showsText(s));
		// The fav mark starts hidden because this series is not a favourite when the test begins.
		assertEquals(View.GONE, favMark().getVisibility());
		keys("DPAD_DOWN", "DPAD_CENTER"); // Season 2: its three episodes, focus on them
		assertEquals(R.id.lv_episode, host.focused().getId());
		assertTrue(host.showsText("3.Episode 3"));
		// Season 2 has three episodes, so the fourth row from season 1 must disappear, which shows
		// the list is replaced rather than appended to.
		assertFalse(host.showsText("4.Episode 4"));
		keys("DPAD_DOWN", "DPAD_CENTER"); // episode 2 current, its subtitles load
		assertEquals(R.id.tv_subtitles_gridview, host.focused().getId());
		keys("DPAD_CENTER", "DPAD_CENTER"); // English, Play
		host.prepared(1500000);
		assertPlays("S1-2-2");
		host.at(3000);
		// A position of 3000 ms falls inside the first cue, and its text names season 2 episode 2,
		// which ties the loaded .srt to the chosen episode.
		assertTrue(host.showsText("Harbour Police S02E02"));
		host.key("BACK");
		// the fav mark follows the Favourite button (and the stand-in is left as it was)
		keys("DPAD_LEFT", "DPAD_CENTER");
		assertTrue(host.toasts.contains("Add FAV Success"));
		assertEquals(View.VISIBLE, favMark().getVisibility());
		host.key("DPAD_CENTER");
		assertTrue(host.toasts.contains("Del FAV Success"));
		assertEquals(View.GONE, favMark().getVisibility());
	}

	@Test
	public void favouriteBeforeTheDetailArrivesDoesNothing() throws Exception {
		host.launch();
		keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
		// A port bound and then closed gives an address with nothing listening, so the detail
		// request for the series fails.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		com.example.magnum.utils.UtilsPath.setDefaultConnectServerIP("127.0.0.1:" + closed.getLocalPort());
		closed.close();
		host.key("DPAD_CENTER");
		// performClick presses Favourite without moving focus, while the detail data is still
		// absent; settle lets queued work run before the toast check.
		host.activity.findViewById(R.id.btn_add_fav).performClick();
		host.settle();
		assertFalse(host.toasts.contains("Add FAV Success"));
	}

	@Test
	public void episodePlaysFullScreenWithSeekPauseSubtitlesAndBack() throws Exception {
		openSeries(0);
		play(1, 3);
		assertPlays("S1-1-3");
		assertTrue(host.showsText("Episode 3 - Season 1 / Episodes S01E03"));
		assertTrue(host.showsText("Subtitle : English"));
		// At 60000 ms, one RIGHT and a 1.5 s wait must show 01:30, which is 30 s past the position
		// that was set.
		host.at(60000);
		host.key("DPAD_RIGHT");
		host.waitMs(1500);
		assertTrue(host.showsText("01:30"));
		// The play/pause key toggles: the first press pauses, and the second returns the same
		// episode to playing.
		host.key("MEDIA_PLAY_PAUSE");
		assertTrue(host.video().endsWith(" paused"));
		host.key("MEDIA_PLAY_PAUSE");
		assertPlays("S1-1-3");
		host.key("MENU");
		assertTrue(host.showsText("Position"));
		// The first BACK closes the popup; the second leaves playback, stops the video and returns
		// to the detail page.
		host.key("BACK");
		host.key("BACK");
		assertTrue(host.video().endsWith(" stopped"));
		assertTrue(host.showsText("Detectives of a busy port."));
	}

	@Test
	public void upAndDownStepThroughEpisodesAcrossSeasonsAndStopAtTheEnds() throws Exception {
		openSeries(0);
		play(1, 1);
		// null_channel is the toast shown when no further episode exists in that direction;
		// counting exact matches shows each end is reached once.
		String none = host.activity.getString(R.string.null_channel);
		// DOWN steps backwards, and S01E01 has nothing before it, so playback stays on S1-1-1.
		host.key("DPAD_DOWN");
		assertEquals(1, host.toasts.stream().filter(none::equals).count());
		assertPlays("S1-1-1");
		// UP steps forwards: from S1-1-1 the four presses reach E02, E03 and E04, then cross into
		// season 2's first episode.
		keys("DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_UP");
		assertPlays("S1-2-1");
		assertTrue(host.showsText("Episode 1 - Season 2 / Episodes S02E01"));
		host.key("DPAD_DOWN"); // back over the season edge, then on without a skip
		assertPlays("S1-1-4");
		host.key("DPAD_DOWN");
		assertPlays("S1-1-3");
		// From S1-1-3 the four UPs go to 1-1-4, 1-2-1, 1-2-2 and then 1-2-3.
		keys("DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_UP");
		assertPlays("S1-2-3");
		// Season 2 ends at episode 3 and this series has no season 3, so this UP gives the second
		// toast and playback does not move.
		host.key("DPAD_UP");
		assertEquals(2, host.toasts.stream().filter(none::equals).count());
		assertPlays("S1-2-3");
		// back in the detail the rows are the season played, so ENTER on a row reads them
		host.key("BACK");
		assertTrue(host.showsText("3.Episode 3"));
		assertFalse(host.showsText("4.Episode 4"));
		// ENTER on the focused row replays S1-2-3, which holds only if the rows now belong to
		// season 2.
		keys("DPAD_CENTER");
		host.prepared(1500000);
		assertPlays("S1-2-3");
	}

	@Test
	public void aSeasonListsOnlyItsEpisodesAndStartsAtItsFirst() throws Exception {
		// openSeries(1) opens the second series, whose seasons hold 3, 3 and 2 episodes.
		openSeries(1);
		keys("DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER"); // season 1, episode 3
		keys("DPAD_UP", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT"); // Play, Trailer, Favourite, seasons
		assertEquals(R.id.lv_season, host.focused().getId());
		keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER"); // season 3 has two episodes
		assertTrue(host.showsText("2.Episode 2"));
		assertFalse(host.showsText("3.Episode 3"));
		// Four LEFTs walk back from the episode list through the buttons to Play.
		keys("DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT");
		assertEquals(R.id.btn_play, host.focused().getId());
		// Play starts the first episode of the season opened last, not the episode chosen earlier
		// in season 1.
		host.key("DPAD_CENTER");
		host.prepared(1500000);
		assertPlays("S2-3-1");
		assertTrue(host.showsText("Episode 1 - Season 3 / Episodes S03E01"));
	}

	@Test
	public void subtitlesDuringPlaybackAreTheCurrentEpisodes() throws Exception {
		openSeries(0);
		play(1, 1);
		host.at(3000);
		assertTrue(host.showsText("Harbour Police S01E01"));
		host.key("DPAD_UP"); // episode 2's list is loading: no subtitle, and no line left over
		host.prepared(1500000);
		host.at(3000);
		// The check uses the prefix without the last digit, so it catches a cue from either
		// episode; this shows the earlier line was cleared when the episode changed.
		assertFalse(host.showsText("Harbour Police S01E0"));
		keys("MENU", "DPAD_CENTER", "BACK"); // the popup's first language, English of episode 2
		host.at(3000);
		assertTrue(host.showsText("Harbour Police S01E02"));
		// DOWN goes back to episode 1, and its subtitle has to be picked again from the popup
		// before its cue appears.
		host.key("DPAD_DOWN");
		host.prepared(1500000);
		keys("MENU", "DPAD_CENTER"); // and now of episode 1
		host.at(3000);
		assertTrue(host.showsText("Harbour Police S01E01"));
	}
}
