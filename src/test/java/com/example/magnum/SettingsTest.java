/*
 * Drives the Settings screen and its pages, the decode-mode player swap, the parental PIN dialog
 * and the local-player tile through key presses on an AppHost. The tests check the text on screen,
 * toasts, reflected fields and started intents. Most tests start from settings(), which launches
 * the app, opens the Settings tile and moves the left list to an entry. pick() then works the
 * General page's rows, while pin() and message() drive and read the PIN dialog. Several tests
 * change saved values and then call settings() again, to show the values survive a new start.
 */
package com.example.magnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.magnum.mediaplayer.BdMediaPlayer;
import com.example.magnum.mediaplayer.OriginPlayer;
import com.example.magnum.utils.UtilsPath;
import com.example.magnum.widget.PasswordText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;

/** Settings (tile 6) and its six pages, the decode mode, the parental PIN, and the local player (tile 3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsTest {
	private final AppHost host = new AppHost();

	/** A start, the Settings tile, and the left list's entry n. */
	private void settings(int entry) throws Exception {
		host.launch();
		// From the home start, six RIGHTs reach Settings; the string is one whole key sequence,
		// split by the keys helper.
		keys("DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_CENTER");
		ListView left = (ListView) host.activity.findViewById(R.id.lsview);
		// Presses DOWN until the left list's selection reaches the entry; an entry that DOWN
		// cannot reach would keep this loop running.
		while (left.getSelectedItemPosition() < entry)
			host.key("DPAD_DOWN");
		// The wait gives the chosen page time to fill its views before the caller reads them.
		host.waitMs(500);
	}

	/**
	 * Keys are split on single spaces, so a double space would pass an empty key name to host.key.
	 */
	private void keys(String keys) throws Exception {
		for (String k : keys.split(" "))
			host.key(k);
	}

	private boolean shows(String... texts) {
		// True only when every text is shown somewhere; containsAll ignores order, and a repeated
		// argument counts once.
		return host.texts().containsAll(Arrays.asList(texts));
	}

	private ListView general() {
		return (ListView) host.activity.findViewById(R.id.settings_general_list);
	}

	/** General: opens the list of the row's value and takes its choice. */
	private void pick(int row, int choice) throws Exception {
		// The first pick on a page moves focus from the left list into the General list; later
		// picks find the list already focused and skip this.
		if (!general().hasFocus())
			host.key("DPAD_RIGHT");
		// Steps the selection toward the target row one press at a time, using DOWN below it and
		// UP above it.
		while (general().getSelectedItemPosition() != row)
			host.key(general().getSelectedItemPosition() < row ? "DPAD_DOWN" : "DPAD_UP");
		// ENTER opens the value list, the DOWN presses move from its first value, and the second
		// ENTER takes the choice, so choice 0 is the first value.
		host.key("DPAD_CENTER");
		for (int i = 0; i < choice; i++)
			host.key("DPAD_DOWN");
		host.key("DPAD_CENTER");
	}

	private String row(int i) {
		// getChildAt counts the child views on screen, not adapter positions, so this reads the
		// right row only while the list is scrolled to its top.
		return ((TextView) general().getChildAt(i).findViewById(R.id.tv_property)).getText().toString();
	}

	/** The PIN dialog's message, or null when no dialog is open. */
	private String message() {
		// The lookup runs on the front window, so it finds the dialog's message while the dialog
		// is open; otherwise no view matches and null is returned.
		TextView m = (TextView) host.topWindow().findViewById(R.id.nifty_message);
		return m == null ? null : m.getText().toString();
	}

	/** Types a PIN into the open dialog (erasing the last one) and presses OK. */
	private String pin(String digits) throws Exception {
		// replace("", " ") puts a space around every character, so "123" becomes "1 2 3" after
		// trim; six DELs clear up to six earlier digits, and DOWN then ENTER reach OK.
		keys("DPAD_UP DEL DEL DEL DEL DEL DEL " + digits.replace("", " ").trim() + " DPAD_DOWN DPAD_CENTER");
		// The message is read after OK is pressed, so null means the dialog has closed.
		return message();
	}

	@Test
	public void userPageShowsTheAccountAndConnectsAnotherCodeKeptAfterTheNextStart() throws Exception {
		settings(0);
		assertTrue(shows("Premium", "24 months", "2026-01-01/2027-12-31", "Active", "5001", "MAC Address", "Serial Number"));
		// Both QR images must have been given drawables once the user page has loaded.
		assertNotNull(((ImageView) host.activity.findViewById(R.id.setting_user_qrcode)).getDrawable());
		assertNotNull(((ImageView) host.activity.findViewById(R.id.setting_download_qrcode)).getDrawable());
		// RIGHT and ENTER open the code field, six DELs clear it, 200002 is typed, and RIGHT ENTER
		// submits it, after which the page shows the second account.
		keys("DPAD_RIGHT DPAD_CENTER DEL DEL DEL DEL DEL DEL 2 0 0 0 0 2 DPAD_RIGHT DPAD_CENTER");
		assertTrue(host.toasts.contains("please wait"));
		assertTrue(shows("Basic", "1 months", "5002"));
		// This second launch reads the code field and the fifth row back from what was saved, not
		// from the last screen.
		settings(0); // the next start
		assertEquals("200002", ((TextView) host.activity.findViewById(R.id.tv_user_pwd)).getText().toString());
		ListView rows = (ListView) host.activity.findViewById(R.id.settings_user_list);
		assertEquals("5002", ((TextView) rows.getChildAt(4).findViewById(R.id.tv_property)).getText().toString());
	}

	@Test
	public void generalCacheAndPreviewChoicesAreKept() throws Exception {
		settings(1);
		// Row 0 takes its fourth value and row 1 its second; re-entering Settings reads them back
		// as Large and OFF.
		pick(0, 3);
		pick(1, 1);
		settings(1);
		assertEquals("Large", row(0));
		assertEquals("OFF", row(1));
	}

	@Test
	public void decodeModeSwitchesThePlayerAtOnceAndSubtitlesStillShow() throws Exception {
		settings(1);
		pick(2, 1);
		assertEquals("BD player (software)", row(2));
		// The activity's mplayer field is read by reflection to show the player changed at once,
		// before anything is played.
		assertTrue(AppHost.field(host.activity, "mplayer") instanceof BdMediaPlayer);
		// back home, the first film with its first subtitle (English)
		keys("BACK BACK DPAD_LEFT DPAD_LEFT DPAD_LEFT DPAD_LEFT DPAD_LEFT DPAD_CENTER DPAD_CENTER DPAD_CENTER DPAD_UP DPAD_CENTER");
		host.prepared(600000);
		// 8000 ms lies within a cue of V1's English subtitles, so the text check shows subtitles
		// still reach the screen after the player swap.
		host.at(8000);
		assertTrue(host.video(), host.video().endsWith("/media/vod/V1.mp4 playing"));
		assertTrue(host.showsText("Nobody told me."));
	}

	/**
	 * Saves the mode, sends message 11 to the activity with the mode as its first argument, lets
	 * queued work run, and returns whichever player the activity then holds.
	 */
	private Object decode(int mode) throws Exception {
		UtilsPath.setDecodeMode(mode);
		host.activity.onFragmentMessage(11, mode, 0);
		host.settle();
		return AppHost.field(host.activity, "mplayer");
	}

	@Test
	public void decodeModePicksThePlayerClassAndKeepsTheActiveOne() throws Exception {
		host.launch();
		Object origin = AppHost.field(host.activity, "mplayer");
		assertTrue(origin instanceof OriginPlayer);
		// Mode 0 after a fresh start keeps the very same OriginPlayer instance rather than
		// building a new one.
		assertSame(origin, decode(0));
		Object bd = decode(1);
		assertTrue(bd instanceof BdMediaPlayer);
		// The new player's msub must be the activity's own playSubTitle object, which keeps
		// subtitles drawing across a swap.
		assertSame(AppHost.field(host.activity, "playSubTitle"), AppHost.field(bd, "msub"));
		// Asking for the mode already in use returns the same instance.
		assertSame(bd, decode(1));
		Object origin2 = decode(0);
		assertTrue(origin2 instanceof OriginPlayer);
		assertSame(AppHost.field(host.activity, "playSubTitle"), AppHost.field(origin2, "msub"));
	}

	@Test
	public void adultOnNeedsThePinOffDoesNotAndTheRowShowsTheBackendState() throws Exception {
		settings(1);
		assertEquals("OFF", row(3));
		pick(3, 0);
		// No PIN is saved yet, so turning the row ON first asks for a new one.
		assertEquals("this is you first enter , please set password", message());
		assertNull(pin("123456"));
		pick(3, 0);
		// Once a PIN is saved, the dialog asks for it; the same digits turn the row ON with a "set
		// Success" toast.
		assertEquals(" please enter you password!", message());
		assertNull(pin("123456"));
		assertTrue(host.toasts.contains("set Success"));
		assertEquals("ON", row(3));
		pick(3, 1); // off again, as the stand-in had it
		assertNull(message());
		// Turning the row OFF opens no dialog; the wait notice is the second-to-last toast because
		// another toast follows it.
		assertEquals("please wait!", host.toasts.get(host.toasts.size() - 2));
		assertEquals("OFF", row(3));
	}

	@Test
	public void pinWrongCountAndResetCode() throws Exception {
		// A saved PIN and the device's reset code are set directly, before Settings opens.
		UtilsPath.setParentPS("112233");
		com.example.magnum.utils.MySharePre.setSharePreString("parent_reset_code", "135790"); // the device's own
		settings(1);
		pick(3, 0);
		// Each wrong PIN keeps the dialog open; the third wrong one switches the message to the
		// "more than three" form.
		assertEquals("password error", pin("000000"));
		assertEquals("password error", pin("000001"));
		assertTrue(pin("000002").startsWith("password error was more than three"));
		assertTrue(pin("696969").startsWith("password error was more than three")); // no code built in
		// The reset code clears the saved PIN and returns the dialog to its first-time prompt,
		// while the row stays OFF.
		assertEquals("this is you first enter , please set password", pin("135790"));
		assertNull(UtilsPath.getParentPS());
		assertEquals("OFF", row(3));
	}

	@Test
	public void notificationsComeFromTheBackend() throws Exception {
		settings(2);
		assertTrue(shows("Welcome to the service.", "New films were added to VOD."));
	}

	@Test
	public void reportIsSentAndARepeatAtOnceIsRefused() throws Exception {
		settings(3);
		// ENTER twice sends the report twice; the second send comes straight after the first and
		// is refused, so the last two toasts are the sent one and then the failed one.
		keys("DPAD_RIGHT DPAD_CENTER DPAD_CENTER");
		assertEquals(Arrays.asList("Report sent", "Report failed"), host.toasts.subList(host.toasts.size() - 2, host.toasts.size()));
	}

	@Test
	public void deleteRemovesTheDeviceOnTheBackendAndFromThePage() throws Exception {
		// Setting the user code directly makes the device page list that account's devices.
		UtilsPath.setUserCode("200002"); // the account with two devices
		settings(4);
		ListView rows = (ListView) host.activity.findViewById(R.id.settings_user_list);
		String id = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_property)).getText().toString();
		// The first row's id can belong to either device, since this test does not fix the order
		// of the two.
		assertTrue(shows(id, "Generic", "TV Box X2") || shows(id, "Other", "Stick S"));
		keys("DPAD_RIGHT DPAD_CENTER");
		// After Delete the device rows are hidden, and the reloaded page below must no longer list
		// the removed id.
		assertTrue(!rows.isShown());
		keys("DPAD_LEFT DPAD_UP DPAD_DOWN"); // the page again, from the backend
		assertTrue(!host.texts().contains(id));
	}

	@Test
	public void aboutShowsTheAppAndItsVersion() throws Exception {
		settings(5);
		host.key("DPAD_DOWN");
		assertTrue(shows("Magnum", "Version 1.0"));
		// A DOWN on the last entry leaves the selection at 5, so the left list does not wrap
		// around.
		assertEquals(5, ((ListView) host.activity.findViewById(R.id.lsview)).getSelectedItemPosition());
	}

	@Test
	public void localPlayerOpensTheVideoPickerOrShowsNoExist() throws Exception {
		host.launch();
		// With checkActivities on, starting an intent that no activity resolves fails, which
		// brings the no_exist toast on the first attempt.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		keys("DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_CENTER");
		assertEquals(host.activity.getString(R.string.no_exist), host.toasts.get(host.toasts.size() - 1));
		// a device with a video player
		ComponentName player = new ComponentName("org.example.player", "org.example.player.Picker");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(player);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("video/*");
		pm.addIntentFilterForActivity(player, filter);
		int toasts = host.toasts.size();
		host.key("DPAD_CENTER");
		Intent started = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("video/*", started.getType());
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		assertEquals(toasts, host.toasts.size());
	}

	/** The PIN entry's blink timer ends with its dialog. */
	@Test
	public void pinEntryStopsBlinkingOnceItsDialogIsDismissed() throws Exception {
		settings(1);
		pick(3, 0);
		// The blink handler is taken from the PasswordText inside the dialog while the dialog is
		// still open.
		android.os.Handler blink = (android.os.Handler) AppHost.field(AppHost.find(host.topWindow(), PasswordText.class), "handler");
		assertNull(pin("123456"));
		// The check runs after 700 ms of real time, and no message 0 may still be queued on that
		// handler by then.
		Thread.sleep(700);
		assertFalse(blink.hasMessages(0));
	}
}
