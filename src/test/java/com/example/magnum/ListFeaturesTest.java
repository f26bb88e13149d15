/*
 * Checks the language filter, search and favourites of the radio, music, series and VOD pages.
 * Some checks press keys on a launched HomeActivity; others call Utils.getFilterData and UtilsPath
 * directly. The favourite tests also read and change favourites on the HTTP server whose port
 * AppHost.startServer returns, through its /api/fav paths. Their finally blocks undo those changes
 * so that server state carries into no later test. filterRules builds its own item list and
 * assigns it to ControlHttp.mListChannel before calling setFavData.
 */
package com.example.magnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.magnum.control.ControlHttp;
import com.example.magnum.entity.EntityParentList;
import com.example.magnum.utils.Utils;
import com.example.magnum.utils.UtilsPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Language filter, search and favourites of the list pages (jobs B9 to B12). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ListFeaturesTest {
	private final AppHost host = new AppHost();

	private void keys(String... names) throws Exception {
		for (String k : names)
			host.key(k);
	}

	/** From home, n tiles to the right of the focused one, and in. */
	private void open(int n) throws Exception {
		for (int i = 0; i < n; i++)
			host.key("DPAD_RIGHT");
		host.key("DPAD_CENTER");
		// Gives the page two seconds to load its list before any assertion.
		host.waitMs(2000);
	}

	private void click(int id) throws Exception {
		// performClick runs the view's click handling directly, without moving focus there by
		// keys.
		host.activity.findViewById(id).performClick();
		host.waitMs(500);
	}

	private String lastToast() {
		return host.toasts.get(host.toasts.size() - 1);
	}

	private String header() {
		return ((TextView) host.activity.findViewById(R.id.tv_subTitle)).getText().toString();
	}

	/** The language popup's highlighted entry. */
	private String preselected() {
		// The popup sits in its own window, so it is found through host.topWindow rather than the
		// activity.
		GridView grid = (GridView) host.topWindow().findViewById(R.id.lang_gridview);
		return ((TextView) grid.getSelectedView().findViewById(R.id.text_item)).getText().toString();
	}

	@Test
	public void languageFilterIsKeptPerPageAndShownInTheHeader() throws Exception {
		host.launch();
		open(5); // radio
		click(R.id.tv_language_name);
		// With no filter stored, the popup preselects All.
		assertEquals("All", preselected());
		// Two entries to the right of All is French in this page's language list, and choosing it
		// closes the popup.
		keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
		host.waitMs(1000);
		assertEquals("French", header());
		assertTrue(host.showsText("France Info Locale") && host.showsText("Débats"));
		// Hit FM is not French, so the filter hides it.
		assertFalse(host.showsText("Hit FM"));

		host.key("BACK");
		// open(0) reopens the same radio tile: the filter was kept after leaving the page.
		open(0);
		assertEquals("French", header());
		assertFalse(host.showsText("Hit FM"));
		// MENU also opens the language popup, and it preselects the kept filter.
		host.key("MENU");
		assertEquals("French", preselected());
		// Two BACK presses close the popup and the page, and DPAD_LEFT moves from radio to the
		// music tile.
		keys("BACK", "BACK", "DPAD_LEFT");
		open(0); // music keeps its own filter
		assertEquals("All", header());
		assertTrue(host.showsText("Blue Morning"));
	}

	@Test
	public void searchFiltersAsTypedAndBackRestores() throws Exception {
		host.launch();
		open(4); // music
		// PROG_YELLOW starts search, and each typed letter narrows the list at once, here to names
		// containing LI.
		keys("PROG_YELLOW", "L", "I");
		assertTrue(host.showsText("City Lights"));
		assertFalse(host.showsText("Blue Morning"));
		host.key("ENTER");
		// ENTER ends the typing and hands focus to the music list.
		assertEquals(R.id.lv_music_centent_list, host.focused().getId());
		host.key("BACK");
		host.waitMs(500);
		// BACK after a search shows the full list again.
		assertTrue(host.showsText("Blue Morning") && host.showsText("Nocturne"));

		click(R.id.tv_search_name);
		keys("Q", "Q");
		// QQ matches no name, so the no-match toast appears.
		assertEquals("sorry,can not find no item", lastToast());
	}

	@Test
	public void favouriteIsAddedAndRemovedFromGridLabelAndDetailPage() throws Exception {
		try {
			host.launch();
			open(2); // series
			host.key("DPAD_RIGHT"); // Flat Share
			// Heart of the selected tile, kept so its visibility can be checked after each toggle.
			View heart = ((GridView) host.focused()).getSelectedView().findViewById(R.id.tv_vod_movie_fav);
			// PROG_RED toggles the favourite of the selected item; here it adds the item both on
			// screen and on the server.
			host.key("PROG_RED");
			assertEquals("Add FAV Success", lastToast());
			assertTrue(heart.isShown() && serverFavs(5).contains("S2"));
			// The favourite label removes the same item again, both in the grid and on the server.
			click(R.id.tv_add_to_favourite);
			assertEquals("Del FAV Success", lastToast());
			assertFalse(heart.isShown() || serverFavs(5).contains("S2"));

			// the detail page's button adds it as a series (S14)
			host.key("DPAD_CENTER");
			host.waitMs(2000);
			keys("DPAD_LEFT", "DPAD_CENTER");
			assertEquals("Add FAV Success", lastToast());
			assertTrue(host.activity.findViewById(R.id.tv_vod_movie_fav).isShown());
			assertTrue(serverFavs(5).contains("S2"));
			host.key("DPAD_CENTER");
			assertEquals("Del FAV Success", lastToast());
			assertFalse(serverFavs(5).contains("S2"));
		} finally {
			// Removes S2 on the server even when an assertion fails, so later runs start without
			// it.
			server("/api/fav/delete?code=100001&kind=5&id=S2");
		}
	}

	@Test
	public void favouriteListSwitchesAndComesBackFromTheBackend() throws Exception {
		// Saves the VOD favourites (kind 2) and deletes them so the first PROG_BLUE finds none;
		// the finally block removes V2 and adds the saved ones back.
		List<String> before = serverFavs(2);
		for (String id : before)
			server("/api/fav/delete?code=100001&kind=2&id=" + id);
		try {
			host.launch();
			open(1); // VOD
			host.key("PROG_BLUE");
			// PROG_BLUE with no favourites only shows the no fav item toast.
			assertEquals("no fav item", lastToast());
			keys("F12", "DPAD_RIGHT", "PROG_RED"); // Night Chase

			host.launch(); // the next visit: a new process
			open(1);
			click(R.id.tv_favourite_list_name);
			assertEquals("Full List", ((TextView) host.activity.findViewById(R.id.tv_favourite_list_name)).getText());
			// In the favourite list Action is shown and Drama is not; PROG_BLUE switches back to
			// the full list, where Drama shows again.
			assertTrue(host.showsText("Action"));
			assertFalse(host.showsText("Drama"));
			host.key("PROG_BLUE");
			assertTrue(host.showsText("Drama"));
		} finally {
			server("/api/fav/delete?code=100001&kind=2&id=V2");
			for (String id : before)
				server("/api/fav/add?code=100001&kind=2&id=" + id);
		}
	}

	@Test
	public void filterRules() throws Exception {
		host.launch();
		List<EntityParentList> src = new ArrayList<EntityParentList>();
		// Each row is id, name, category and language.
		String[][] rows = { { "a", "City News", "News", "English" }, { "b", "World 24", "News", "English" },
				{ "c", "Info Direct", "News", "French" }, { "d", "Cinema City", "Movies", "English" } };
		for (String[] r : rows) {
			EntityParentList e = new EntityParentList();
			e.setId(r[0]);
			e.setName(r[1]);
			e.setCategory(r[2]);
			e.setLanguage(r[3]);
			src.add(e);
		}
		// Only d starts marked as a favourite.
		src.get(3).setFav(true);
		// "All" filters nothing; null filters nothing
		assertEquals(4, Utils.getFilterData(src, null, "All", "All", false).size());
		// Category and language both apply: c alone is News and French.
		assertEquals(ids(src.get(2)), ids(Utils.getFilterData(src, null, "News", "French", false)));
		// With the favourite flag set, only marked items pass, here d.
		assertEquals(ids(src.get(3)), ids(Utils.getFilterData(src, null, null, null, true)));
		// the key is a case-insensitive part of the name; a kept item is numbered as in the
		// list without the key
		List<EntityParentList> found = Utils.getFilterData(src, "CIT", null, "English", false);
		assertEquals(ids(src.get(0), src.get(3)), ids(found));
		assertEquals("2", found.get(1).getChannelId());
		// When no name contains zz, the result is an empty list, not null.
		assertTrue(Utils.getFilterData(src, "zz", null, null, false).isEmpty());
		// favourites that arrive after the channel list still mark it (O5)
		ControlHttp.mListChannel = src;
		// Marks mListChannel, which is src itself, from a favourite list holding only b.
		ControlHttp.getInstance(host.activity).setFavData("[{\"id\":\"b\"}]", 0);
		// d's earlier mark is cleared and b is marked, so the marks follow the latest favourite
		// data.
		assertEquals(ids(src.get(1)), ids(Utils.getFilterData(src, null, null, null, true)));

		// a detail page's filter is its grid's; its favourite kind too (S14)
		UtilsPath.setLanguageFilter("Instrumental", 2);
		// 8 reads the filter stored under 2, while 1001 has nothing stored and reads All.
		assertEquals("Instrumental", UtilsPath.getLanguageFilter(8));
		assertEquals("All", UtilsPath.getLanguageFilter(1001));
		// 1001 gives favourite kind 2 and 8 gives kind 5, as the query strings show.
		assertTrue(UtilsPath.getFavAddUrl(host.activity, null, "V1", 1001).contains("kind=2&"));
		assertTrue(UtilsPath.getFavDeleteUrl(host.activity, null, "S1", 8).contains("kind=5&"));

		// a stored filter the page does not offer preselects the first entry
		open(2); // series
		// PROG_GREEN opens the series page's language popup. Instrumental, stored under 2, is not
		// among its entries, so All, the first entry, is preselected.
		host.key("PROG_GREEN");
		assertEquals("All", preselected());
	}

	private static List<String> ids(EntityParentList... items) {
		return ids(Arrays.asList(items));
	}

	private static List<String> ids(List<EntityParentList> items) {
		List<String> out = new ArrayList<String>();
		for (EntityParentList e : items)
			out.add(e.getId());
		return out;
	}

	private static String server(String path) throws Exception {
		// The \A delimiter makes the whole response one token, so the full body is returned.
		try (InputStream in = new URL("http://127.0.0.1:" + AppHost.startServer() + path).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	private static List<String> serverFavs(int kind) throws Exception {
		List<String> out = new ArrayList<String>();
		// Collects every id value in the favourites JSON, in order.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"id\":\"([^\"]*)\"")
				.matcher(server("/api/fav?code=100001&kind=" + kind));
		while (m.find())
			out.add(m.group(1));
		return out;
	}
}
