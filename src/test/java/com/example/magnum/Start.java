/*
 * Drives the app without a device from the tokens in the keys system property: an AppHost launches
 * the home screen, and each token becomes a key press, a wait, a video decoder event or a
 * screenshot. Afterwards it prints the toasts, any activities the app started, the video state,
 * the focused view and every text on screen, then saves a final screenshot.
 */
package com.example.magnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches HomeActivity on a 1280x720 TV screen against the backend stand-in, presses
 * the remote keys of -Dkeys, and prints what the screen shows. Run only when asked:
 * mvn -q test -Dtest=Start -Dkeys="DPAD_RIGHT DPAD_CENTER WAIT:2000 SHOT"
 * Tokens: a KeyEvent name (DPAD_UP, DPAD_CENTER, BACK, MENU, PROG_RED, 0-9, letters, ...),
 * LONG:<key> (held), WAIT:<ms>, PREPARED:<ms>, COMPLETE, ERROR, AT:<ms> (the video decoder's part),
 * SHOT (saves target/shot-N.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		int shots = 0;
		String keys = System.getProperty("keys", "");
		for (String token : keys.trim().split("\\s+")) {
			// Splitting an empty property gives one empty token. The literal ${keys} is skipped
			// too, so an unexpanded placeholder behaves like no keys at all.
			if (token.isEmpty() || token.equals("${keys}"))
				continue;
			// The limit of 2 keeps everything after the first colon in t[1]. WAIT, PREPARED, AT
			// and LONG need that value, because a token without a colon has no t[1].
			String[] t = token.split(":", 2);
			switch (t[0]) {
			case "WAIT": host.waitMs(Long.parseLong(t[1])); break;
			case "PREPARED": host.prepared(Integer.parseInt(t[1])); break;
			case "COMPLETE": host.complete(); break;
			case "ERROR": host.error(); break;
			case "AT": host.at(Integer.parseInt(t[1])); break;
			// LONG:DPAD_RIGHT is looked up as KEYCODE_DPAD_RIGHT, so the name after the colon must
			// be a KeyEvent name without its prefix.
			case "LONG": host.longKey(android.view.KeyEvent.keyCodeFromString("KEYCODE_" + t[1]), 20); break;
			// The pre-increment numbers the first SHOT as shot-1.png.
			case "SHOT": host.screenshot("target/shot-" + (++shots) + ".png"); break;
			default: host.key(token);
			}
		}
		for (String s : host.toasts)
			System.out.println("toast: " + s);
		// another app the program opened (the local player's picker)
		for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(host.activity).getNextStartedActivity()) != null; )
			System.out.println("started: " + i);
		System.out.println("video: " + host.video());
		System.out.println("focused: " + host.focused());
		for (String s : host.texts())
			System.out.println("text: " + s);
		host.screenshot("target/screen.png");
	}
}
