/*
 * Drives HomeActivity through AppHost to check the start-up login, the home grid's key handling
 * and page switching, and the status bar's clock and network icon. Each test launches the app,
 * sends key names through host.key, and then inspects one of three things: the toasts collected in
 * host.toasts, the fragment in the main content container, or views found inside the status bar.
 * Failed logins are set up before launch, either with a refused user code in shared preferences or
 * with a server address on which nothing listens.
 */
package com.example.magnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.example.magnum.fragment.TVFragmentHomeLayout;
import com.example.magnum.fragment.TVFragmentMusic;
import com.example.magnum.fragment.TVFragmentRadio;
import com.example.magnum.fragment.TVFragmentSettings;
import com.example.magnum.fragment.TVFragmentTelevision;
import com.example.magnum.fragment.TVFragmentTvseries;
import com.example.magnum.fragment.TVFragmentVod;
import com.example.magnum.utils.UtilsPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

/** The start (B1), the home grid (B2) and the status bar (B23), through HomeActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeTest {
	private final AppHost host = new AppHost();

	/**
	 * Resolves the resource text, so assertions compare against the same strings the app shows.
	 */
	private String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Pages replace the home layout in this container and BACK brings it back, so the class found
	 * here tells which screen is open.
	 */
	private Object page() {
		return host.activity.getSupportFragmentManager().findFragmentById(R.id.tv_main_content_ll);
	}

	@Test
	public void startLogsInAndShowsHome() throws Exception {
		host.launch();
		// A launch with default settings gives the success toast and never the fail toast.
		assertTrue(host.toasts.contains(str(R.string.success)));
		assertFalse(host.toasts.contains(str(R.string.fail)));
		assertTrue(host.activity.findViewById(R.id.statusbar).isShown());
		// Every label of default_home_text must appear on the home grid.
		for (String tile : host.activity.getResources().getStringArray(R.array.default_home_text))
			assertTrue(tile, host.showsText(tile));
		// the account and server the stand-in answered are kept for the next start
		assertEquals(UtilsPath.DEFAULT_USER_CODE, UtilsPath.getUserCode());
		assertEquals("127.0.0.1:" + AppHost.port, UtilsPath.getDefaultConnectServerIP());
	}

	@Test
	public void refusedUserCodeIsRetriedThenFails() throws Exception {
		// A user code that the login refuses. commit writes it synchronously, so the launch below
		// reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("user_code", "999999").commit();
		// Clearing the log leaves only this launch's checkUrl lines to count.
		ShadowLog.clear();
		host.launch();
		// Across all the tries, exactly one toast appears, and it is the fail toast.
		assertEquals(Collections.singletonList(str(R.string.fail)), host.toasts);
		int checks = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("redline"))
			if (item.msg.startsWith("checkUrl"))
				checks++;
		assertEquals("first try and three retries", 4, checks);
	}

	@Test
	public void pagesRefuseBeforeLogin() throws Exception {
		int closed;
		// Binding port 0 and closing the socket at once yields a port with nothing listening, so
		// every login request is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		host.launch("127.0.0.1:" + closed);
		assertEquals(Collections.singletonList(str(R.string.fail)), host.toasts);
		// Walks tiles 0 to 5 from left to right. Each page tile except 3 is pressed and must leave
		// the home layout in place.
		for (int tile = 0; tile < 6; tile++) {
			if (tile != 3) { // 3, the local player, is not a page of the app
				host.key("DPAD_CENTER");
				assertTrue(page() instanceof TVFragmentHomeLayout);
			}
			host.key("DPAD_RIGHT");
		}
		// Tiles 0, 1, 2, 4 and 5 each give one login_first toast, five in all.
		assertEquals(5, Collections.frequency(host.toasts, str(R.string.login_first)));
		// After six DPAD_RIGHT presses the selection is on tile 6, settings.
		host.key("DPAD_CENTER");
		assertTrue("settings needs no login", page() instanceof TVFragmentSettings);
	}

	@Test
	public void gridMovesSelectionAndOpensEachPage() throws Exception {
		host.launch();
		host.key("DPAD_RIGHT");
		GridView grid = (GridView) host.activity.findViewById(R.id.home_gridview);
		// One DPAD_RIGHT from the start moves the selection from tile 0 to tile 1.
		assertEquals(1, grid.getSelectedItemPosition());
		int[] colors = host.activity.getResources().getIntArray(R.array.default_home_line_color);
		// Only the selected tile's underline takes its color from default_home_line_color; the
		// other six carry color 0.
		for (int i = 0; i < 7; i++)
			assertEquals("line " + i, i == 1 ? colors[1] : 0,
					((ColorDrawable) grid.getChildAt(i).findViewById(R.id.main_item_line).getBackground()).getColor());
		host.key("DPAD_LEFT");
		// Page class for each tile, where null marks tile 3, which starts a video picker intent
		// instead of showing a fragment.
		Class<?>[] pages = { TVFragmentTelevision.class, TVFragmentVod.class, TVFragmentTvseries.class, null,
				TVFragmentMusic.class, TVFragmentRadio.class, TVFragmentSettings.class };
		for (int tile = 0; tile < 7; tile++) {
			grid = (GridView) host.activity.findViewById(R.id.home_gridview);
			// The selection survives opening a page and coming back, so the tile just left is
			// still selected.
			assertEquals(tile, grid.getSelectedItemPosition());
			host.key("DPAD_CENTER");
			if (pages[tile] == null) {
				// Tile 3 starts an ACTION_VIEW intent for any video type, and the test reads that
				// intent back from the shadow instead of a fragment.
				Intent picker = shadowOf(host.activity).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, picker.getAction());
				assertEquals("video/*", picker.getType());
			} else {
				assertTrue(pages[tile].getSimpleName(), pages[tile].isInstance(page()));
				// BACK from any page must bring back the home layout before the next tile is
				// tried.
				host.key("BACK");
				assertTrue(page() instanceof TVFragmentHomeLayout);
			}
			host.key("DPAD_RIGHT");
		}
		// No toast appears after the first two while moving across and opening all seven pages.
		assertEquals(Collections.emptyList(), host.toasts.subList(2, host.toasts.size()));
	}

	@Test
	public void statusBarShowsTimeDateAndNetwork() throws Exception {
		// Taken before launch, so the clock may show this minute or a later one.
		long since = System.currentTimeMillis();
		host.launch();
		assertClock(since);
		TimeZone zone = TimeZone.getDefault();
		try { // a time-zone change redraws the clock in the new zone
			// Picks a zone whose raw offset differs from the current one: GMT+05:30 when the
			// default is UTC, otherwise GMT. The shown time then changes only if the clock
			// redraws.
			TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 0 ? "GMT+05:30" : "GMT"));
			since = System.currentTimeMillis();
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
			host.settle();
			assertClock(since);
		} finally {
			// Restores the default zone so later tests format times as before.
			TimeZone.setDefault(zone);
		}
		// no network: the disconnected icon; a cable plugged in: the wired icon
		assertTrue(icon(R.drawable.tv_wifi_disconnect0));
		ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Reports an ethernet network as connected, and the broadcast below lets the status bar
		// react to it.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.settle();
		assertTrue(icon(R.drawable.statusbar_toast_wire_focus));
	}

	/** Time, weekday and date as the status bar shows them: as of `since` or now (a minute may turn). */
	private void assertClock(long since) throws Exception {
		// Finds the TimeStatusbar view inside the status bar and reads its time, week and date
		// TextViews by field name.
		Object clock = AppHost.find(host.activity.findViewById(R.id.statusbar),
				com.example.magnum.statusbar.TimeStatusbar.class);
		String[][] shown = { { "time", "HH:mm" }, { "week", "EEEE" }, { "date", "MM.dd.yyyy" } };
		for (String[] f : shown) {
			String text = ((android.widget.TextView) AppHost.field(clock, f[0])).getText().toString();
			// Formatted in the default locale and zone and upper-cased to match the bar. Either
			// the start instant or the current one is accepted, so a minute may turn between them.
			String then = new SimpleDateFormat(f[1]).format(new Date(since)).toUpperCase();
			String now = new SimpleDateFormat(f[1]).format(new Date()).toUpperCase();
			assertTrue(f[0] + " " + text, text.equals(then) || text.equals(now));
		}
	}

	private boolean icon(int drawable) {
		android.view.View v = AppHost.find(host.activity.findViewById(R.id.statusbar),
				com.example.magnum.statusbar.EthWifiStatusbar.class);
		// sameAs compares pixel content, so the background matches the resource even though it is
		// a separate drawable object.
		Bitmap shown = ((BitmapDrawable) v.getBackground()).getBitmap();
		return shown.sameAs(((BitmapDrawable) host.activity.getResources().getDrawable(drawable)).getBitmap());
	}
}
