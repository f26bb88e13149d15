/*
 * Runs the app under Robolectric as a TV box would. launch resets every static field of the app,
 * starts the node backend once per JVM and builds HomeActivity; after that, settle, waitMs and key
 * move time and input forward. Remote keys reach the top focusable window through the same stages
 * a window uses, and frames are drawn as the clock advances so that draw-driven scrolls and fades
 * finish. The player helpers reach into the activity's mplayer to fire decoder callbacks, and the
 * nested shadows change VideoView and Resources behaviour through robolectric.properties.
 */
package com.example.magnum;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Does the host's part for the app under Robolectric: a fresh process (the app's static state
 * reset), the backend stand-in on a free port, HomeActivity on the TV screen, remote keys through
 * the focused window, the clock, and the video decoder's callbacks. Used by Start and the tests.
 */
public class AppHost {
	/**
	 * One node process is shared by every AppHost in the JVM.
	 */
	private static Process server;
	/**
	 * Zero until the first startServer call has read the port.
	 */
	public static int port;
	/**
	 * Set by launch; topWindow, frame, screenshot and the player helpers all read it.
	 */
	public HomeActivity activity;
	/**
	 * The text of every toast shown since this host was made, in the order shown, appended by
	 * collectToasts.
	 */
	public final List<String> toasts = new ArrayList<String>();
	/**
	 * How many of the application's shown toasts are already copied into toasts.
	 */
	private int toastsSeen;

	/**
	 * The decoder's part: a stopped VideoView has no stream, so its position reads 0 until a new one
	 * plays (Robolectric's shadow kept the old stream's position). Registered in
	 * robolectric.properties.
	 */
	@org.robolectric.annotation.Implements(VideoView.class)
	public static class TvVideoView extends ShadowVideoView {
		@org.robolectric.annotation.Implementation
		protected void stopPlayback() {
			super.stopPlayback();
			// This runs after super so the stop is recorded first; seekTo then sets the shadow's
			// position to 0.
			seekTo(0);
		}
	}

	/**
	 * A TV box's views are out of touch mode before they are attached too: since API 33 a detached
	 * view reads the device default, config_defaultInTouchMode, which is true on a phone and false
	 * on a TV box. Registered in robolectric.properties.
	 */
	@org.robolectric.annotation.Implements(android.content.res.Resources.class)
	public static class TvResources extends org.robolectric.shadows.ShadowResources {
		/**
		 * The Resources object this shadow belongs to; every id other than the touch-mode one is
		 * answered by its real method.
		 */
		@org.robolectric.annotation.RealObject
		android.content.res.Resources real;

		/**
		 * Cached in a static and shared by all Resources shadows; 0 means it has not been looked
		 * up yet.
		 */
		private static int touchModeId;

		@org.robolectric.annotation.Implementation
		protected boolean getBoolean(int id) {
			// The identifier is looked up on the first call and kept for every later one.
			if (touchModeId == 0)
				touchModeId = android.content.res.Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android");
			if (id == touchModeId)
				return false;
			// Any other id goes to the real Resources.getBoolean, bypassing this shadow so that it
			// does not call itself.
			return org.robolectric.shadow.api.Shadow.directlyOn(real, android.content.res.Resources.class, "getBoolean",
					org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, id));
		}
	}

	/** Starts stubs/iptv-server.js once per JVM, on a free port. */
	public static synchronized int startServer() throws Exception {
		// Being synchronized, together with this null check, means at most one server is started
		// per JVM.
		if (server == null) {
			// The argument 0 asks the script for a free port. Its first output line must be that
			// port number, and stderr is merged into the same stream.
			server = new ProcessBuilder("node", "stubs/iptv-server.js", "0").redirectErrorStream(true).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()));
			port = Integer.parseInt(in.readLine().trim());
			// The hook kills the shared node process when the JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					server.destroy();
				}
			});
		}
		return port;
	}

	/** Launches HomeActivity as Android would, pointed at the stand-in, and lets login run. */
	public HomeActivity launch() throws Exception {
		return launch("127.0.0.1:" + startServer());
	}

	/** The same, with the check-server setting pointed at this address. */
	public HomeActivity launch(String checkServer) throws Exception {
		// The reset runs before anything of the new run is set up, because it clears the app's
		// statics and removes every open window.
		resetProcess();
		// commit writes synchronously, so HomeActivity sees the address as soon as it starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("check_server", checkServer).commit();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// the stream ends when complete() says so: the shadow's own end (at the duration
				// given here) must never come first, or a started player completes at once
				return new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, -1);
			}
		});
		// a TV box is never in touch mode
		java.lang.reflect.Method touch = org.robolectric.shadows.ShadowWindowManagerGlobal.class.getDeclaredMethod("setInTouchMode", boolean.class);
		// setInTouchMode is not public, so it is called by reflection as a static method with a
		// null receiver.
		touch.setAccessible(true);
		touch.invoke(null, false);
		// the screen draws its frames, so view animations (fragment fades) run to their end
		if (org.robolectric.shadows.ShadowView.useRealGraphics())
			org.robolectric.shadows.ShadowView.setUseRealDrawTraversals(true);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
		// previous keeps this activity for the next resetProcess, which mutes its handler.
		activity = previous = controller.setup().get();
		// settle lets the login requests and their callbacks finish before the activity is handed
		// back.
		settle();
		return activity;
	}

	/**
	 * Static, so it carries over from one AppHost to the next within the JVM.
	 */
	private static HomeActivity previous;

	/** Static fields of the app's classes as a new process has them, read on first use. */
	private static Map<Field, Object> initial;

	/** A new process: every static field of the app's classes back to its first value. */
	private void resetProcess() throws Exception {
		// The filter matches every request, so the whole old queue is cancelled and its threads
		// stopped; no old response reaches the new run.
		Object queue = staticField(com.example.magnum.control.ControlHttp.class, "queue");
		if (queue != null) {
			((com.android.volley.RequestQueue) queue).cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
				public boolean apply(com.android.volley.Request<?> request) {
					return true;
				}
			});
			((com.android.volley.RequestQueue) queue).stop();
		}
		// nor does the old process's activity take messages any more (its threads may still post)
		if (previous != null) {
			Field callback = android.os.Handler.class.getDeclaredField("mCallback");
			callback.setAccessible(true);
			// Handler hands a sent message to mCallback first and skips handleMessage when it
			// returns true, so the old activity's handler drops those messages.
			callback.set(previous.mHandler, new android.os.Handler.Callback() {
				public boolean handleMessage(android.os.Message msg) {
					return true;
				}
			});
		}
		// the old process's screen goes with it
		Class<?> g = Class.forName("android.view.WindowManagerGlobal");
		Object global = g.getMethod("getInstance").invoke(null);
		// Each window root is removed at once, so windows() holds only the new activity's windows
		// afterwards.
		for (View root : windows())
			g.getMethod("removeView", View.class, boolean.class).invoke(global, root, true);
		// The snapshot is taken once per JVM, on the first reset, and every later reset reuses it.
		if (initial == null) {
			initial = new java.util.HashMap<Field, Object>();
			// Compiled app classes are found by walking target/classes, relative to the working
			// directory.
			Path root = Paths.get("target/classes");
			List<Path> files;
			try (Stream<Path> walk = Files.walk(root)) {
				files = walk.filter(p -> p.toString().endsWith(".class")).collect(java.util.stream.Collectors.toList());
			}
			for (Path p : files) {
				// For example, com/example/magnum/control/ControlHttp.class becomes
				// com.example.magnum.control.ControlHttp; nested classes keep their $ names.
				String name = root.relativize(p).toString().replace(File.separatorChar, '.');
				name = name.substring(0, name.length() - ".class".length());
				// Generated R classes hold resource ids and are skipped; the pattern matches both
				// com.example.magnum.R and com.example.magnum.R$id.
				if (!name.startsWith("com.example.magnum") || name.matches(".*\\.R(\\$.*)?"))
					continue;
				// Loading with initialize set to true runs the static initialisers, so each field
				// holds an initialised value when it is read below.
				Class<?> c = Class.forName(name, true, getClass().getClassLoader());
				for (Field f : c.getDeclaredFields()) {
					// Instance fields, synthetic fields and the statics of MyApplication are all
					// left out of the snapshot.
					if (!Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || c == MyApplication.class)
						continue;
					f.setAccessible(true);
					initial.put(f, f.get(null));
				}
			}
		}
		// The snapshot holds references, not copies. A collection or map recorded then is emptied
		// in place, which is the only reset a final field gets, and every non-final field is set
		// back to its recorded value or object. So a static int returns to its recorded number and
		// a static final list is emptied, while other mutable objects come back holding whatever
		// they now contain.
		for (Map.Entry<Field, Object> e : initial.entrySet()) {
			Field f = e.getKey();
			Object v = e.getValue();
			if (v instanceof Collection)
				((Collection<?>) v).clear();
			else if (v instanceof Map)
				((Map<?, ?>) v).clear();
			if (!Modifier.isFinal(f.getModifiers()))
				f.set(null, v);
		}
	}

	/**
	 * Reads a static field declared by c itself, private ones included.
	 */
	private static Object staticField(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** Runs the main looper and lets real network and player threads finish their work. */
	public void settle() throws Exception {
		// Returns once four polls in a row, about 100 ms, find nothing busy; a poll that finds
		// work sets the count back to 0. After 20 s it returns anyway, without an error.
		int quiet = 0;
		long end = System.currentTimeMillis() + 20000;
		while (quiet < 4 && System.currentTimeMillis() < end) {
			Thread.sleep(25);
			// idle runs only what is due at the current clock time and never moves the clock;
			// waitMs is what moves it.
			shadowOf(Looper.getMainLooper()).idle();
			collectToasts();
			quiet = busy() ? 0 : quiet + 1;
		}
	}

	/**
	 * Busy means work is due on the main looper or on any other looper, or Volley still holds a
	 * request it has not finished.
	 */
	private boolean busy() throws Exception {
		if (!shadowOf(Looper.getMainLooper()).isIdle())
			return true;
		for (Looper l : ShadowLooper.getAllLoopers())
			if (!shadowOf(l).isIdle())
				return true;
		Field q = com.example.magnum.control.ControlHttp.class.getDeclaredField("queue");
		q.setAccessible(true);
		Object queue = q.get(null);
		// No queue yet means no request has been made, so nothing is in flight.
		if (queue == null)
			return false;
		Field cur = queue.getClass().getDeclaredField("mCurrentRequests");
		cur.setAccessible(true);
		Collection<?> requests = (Collection<?>) cur.get(queue);
		// Locks the set as Volley does while its own threads add and remove requests.
		synchronized (requests) {
			return !requests.isEmpty();
		}
	}

	/** Lets the clock run, in steps, with the network settled in between. */
	public void waitMs(long ms) throws Exception {
		while (ms > 0) {
			// The clock moves at most 100 ms at a time: 250 ms runs as 100, 100 and 50, each step
			// followed by a drawn frame and a settle, so replies land between steps as they would
			// during the wait.
			long step = Math.min(ms, 100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			ms -= step;
			frame();
			settle();
		}
	}

	/**
	 * Reused from frame to frame and made anew only when the window size changes.
	 */
	private Bitmap frameBuffer;

	/**
	 * The device draws frames as the clock runs; what moves only while drawn (a ViewPager's page
	 * scroll, a Scroller, through computeScroll) goes on and ends, as it does there.
	 */
	private void frame() throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Nothing is drawn before the first layout, because createBitmap rejects a zero size.
		if (decor.getWidth() == 0 || decor.getHeight() == 0)
			return;
		if (frameBuffer == null || frameBuffer.getWidth() != decor.getWidth() || frameBuffer.getHeight() != decor.getHeight())
			frameBuffer = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		drawWindows(new android.graphics.Canvas(frameBuffer));
	}

	/** Presses and releases a remote key as the focused window receives it. */
	public void key(int code) throws Exception {
		// Both events share one down time; the up is stamped 50 ms later without moving the clock.
		long now = SystemClock.uptimeMillis();
		send(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
		send(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, code, 0));
		settle();
	}

	/** A key held long enough for a long press, then released. */
	public void longKey(int code, int repeats) throws Exception {
		// With repeats 3 this sends the down, then three repeats 50 ms of clock apart with only
		// the first flagged as a long press, then waits 200 ms more before the up, which is
		// stamped with the clock at that moment.
		long now = SystemClock.uptimeMillis();
		send(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
		for (int i = 1; i <= repeats; i++) {
			waitMs(50);
			send(KeyEvent.changeTimeRepeat(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0),
					SystemClock.uptimeMillis(), i, i == 1 ? KeyEvent.FLAG_LONG_PRESS : 0));
		}
		waitMs(200);
		send(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
		settle();
	}

	public void key(String name) throws Exception {
		// One letter maps to its own key, so "a" gives KEYCODE_A; a longer name is taken as the
		// rest of the constant, so "DPAD_UP" gives KEYCODE_DPAD_UP. An unknown name yields
		// KEYCODE_UNKNOWN.
		key(KeyEvent.keyCodeFromString(name.length() == 1 ? "KEYCODE_" + name.toUpperCase() : "KEYCODE_" + name));
	}

	/** As the window's input stages do: pre-IME, the view tree, then focus navigation. */
	private void send(KeyEvent ev) {
		View root = topWindow();
		// A handler in either stage consumes the event, and it ends here.
		if (root.dispatchKeyEventPreIme(ev) || root.dispatchKeyEvent(ev))
			return;
		// Only the press of an unhandled arrow key moves focus; the release and every other key
		// are dropped.
		if (ev.getAction() != KeyEvent.ACTION_DOWN)
			return;
		int dir;
		switch (ev.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_UP: dir = View.FOCUS_UP; break;
		case KeyEvent.KEYCODE_DPAD_DOWN: dir = View.FOCUS_DOWN; break;
		case KeyEvent.KEYCODE_DPAD_LEFT: dir = View.FOCUS_LEFT; break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: dir = View.FOCUS_RIGHT; break;
		default: return;
		}
		View focused = root.findFocus();
		if (focused == null) {
			// as ViewRootImpl does when nothing has focus
			root.restoreDefaultFocus();
			return;
		}
		// The next view is searched from the focused one in the key's direction and given focus
		// with that direction; if nothing is found there, focus stays where it is.
		View next = focused.focusSearch(dir);
		if (next != null)
			next.requestFocus(dir);
	}

	/** The top-most window that takes keys: a dialog or popup over the activity, or the activity. */
	public View topWindow() {
		// Windows are scanned from the last one added, skipping hidden ones and those flagged not
		// focusable; if none is left, the activity's decor is used.
		List<View> roots = windows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i);
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
			if (v.isShown() && (lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
				return v;
		}
		return activity.getWindow().getDecorView();
	}

	@SuppressWarnings("unchecked")
	public static List<View> windows() {
		// Reads WindowManagerGlobal's own list of roots, in the order they were added, and copies
		// it so a caller can remove windows while looping; reflection failures come back as
		// RuntimeException.
		try {
			Class<?> g = Class.forName("android.view.WindowManagerGlobal");
			Object global = g.getMethod("getInstance").invoke(null);
			Field f = g.getDeclaredField("mViews");
			f.setAccessible(true);
			return new ArrayList<View>((List<View>) f.get(global));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The video view the player drew into, if the current player is the VideoView one. */
	public VideoView videoView() {
		try {
			// the current player's own view: after a decoder switch the old one stays in the holder
			Object player = field(activity, "mplayer");
			// mplayer is a field of the activity; this returns the first VideoView-typed field
			// declared by the player's class, or null if it declares none.
			for (Field f : player.getClass().getDeclaredFields())
				if (VideoView.class.isAssignableFrom(f.getType())) {
					f.setAccessible(true);
					return (VideoView) f.get(player);
				}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	public MediaPlayer mediaPlayer() {
		try {
			Object player = field(activity, "mplayer");
			// Only the exact MediaPlayer type matches, not subclasses.
			for (Field f : player.getClass().getDeclaredFields())
				if (f.getType() == MediaPlayer.class) {
					f.setAccessible(true);
					return (MediaPlayer) f.get(player);
				}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	/** The decoder has opened the stream: prepared, with this duration in ms. */
	public void prepared(int durationMs) throws Exception {
		VideoView vv = videoView();
		// The VideoView player is tried first; its listener receives a new MediaPlayer that is not
		// tied to the stream. Otherwise the player's own MediaPlayer gets the duration and the
		// prepared call.
		if (vv != null) {
			ShadowVideoView s = shadowOf(vv);
			s.setDuration(durationMs);
			s.getOnPreparedListener().onPrepared(new MediaPlayer());
		} else {
			ShadowMediaPlayer s = shadowOf(mediaPlayer());
			s.getMediaInfo().duration = durationMs;
			s.invokePreparedListener();
		}
		settle();
	}

	/** The decoder reached the end of the stream. */
	public void complete() throws Exception {
		VideoView vv = videoView();
		if (vv != null)
			shadowOf(vv).getOnCompletionListener().onCompletion(new MediaPlayer());
		else
			shadowOf(mediaPlayer()).invokeCompletionListener();
		settle();
	}

	/** The decoder failed. */
	public void error() throws Exception {
		VideoView vv = videoView();
		if (vv != null)
			shadowOf(vv).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		else
			shadowOf(mediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		settle();
	}

	/** Playback has reached this position (ms). */
	public void at(int ms) throws Exception {
		VideoView vv = videoView();
		if (vv != null) {
			// ShadowVideoView keeps the position in a private field, so it is set by reflection.
			Field f = ShadowVideoView.class.getDeclaredField("currentPosition");
			f.setAccessible(true);
			f.setInt(shadowOf(vv), ms);
		} else {
			shadowOf(mediaPlayer()).setCurrentPosition(ms);
		}
		// A second of clock time then passes, so the app can act on the new position.
		waitMs(1000);
	}

	/** The stream the decoder was given and whether it plays. */
	public String video() throws Exception {
		VideoView vv = videoView();
		if (vv != null) {
			ShadowVideoView s = shadowOf(vv);
			Object uri = field(vv, "mUri");
			// The address is the shadow's URI string if it has one, else its path, else the
			// VideoView's own mUri.
			String url = s.getVideoURIString() != null ? s.getVideoURIString() : s.getVideoPath() != null ? s.getVideoPath() : String.valueOf(uri);
			int st = s.getCurrentVideoState();
			// START and RESUME count as playing, PAUSE as paused and every other state as stopped;
			// the result reads like the URL followed by " playing".
			return url + " " + (st == ShadowVideoView.START || st == ShadowVideoView.RESUME ? "playing" : st == ShadowVideoView.PAUSE ? "paused" : "stopped");
		}
		MediaPlayer mp = mediaPlayer();
		if (mp == null)
			return "none";
		ShadowMediaPlayer s = shadowOf(mp);
		// A MediaPlayer with no data source puts "null" before the state word; only STARTED counts
		// as playing and only PAUSED as paused.
		return (s.getDataSource() == null ? null : field(s.getDataSource(), "dataSource")) + " " + (s.getState() == ShadowMediaPlayer.State.STARTED ? "playing" : s.getState() == ShadowMediaPlayer.State.PAUSED ? "paused" : "stopped");
	}

	private void collectToasts() throws Exception {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// Starting at toastsSeen means each toast is copied once, in the order shown.
		for (; toastsSeen < shown.size(); toastsSeen++) {
			View v = shown.get(toastsSeen).getView();
			TextView t = v == null ? null : find(v, TextView.class);
			// a plain text toast has no view: its own text, not the latest toast's
			toasts.add(t == null ? String.valueOf(field(shadowOf(shown.get(toastsSeen)), "text")) : t.getText().toString());
		}
	}

	/** Every visible text on screen, top window last. */
	public List<String> texts() {
		// Windows are walked in the order they were added, each one depth first, so the top
		// window's texts come last.
		List<String> out = new ArrayList<String>();
		for (View root : windows())
			if (root.isShown())
				collectTexts(root, out);
		return out;
	}

	private static void collectTexts(View v, List<String> out) {
		// A hidden view ends the walk for its whole subtree.
		if (!v.isShown())
			return;
		// Empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectTexts(((ViewGroup) v).getChildAt(i), out);
	}

	public boolean showsText(String text) {
		// Matches a substring of any visible text.
		for (String s : texts())
			if (s.contains(text))
				return true;
		return false;
	}

	public View focused() {
		return topWindow().findFocus();
	}

	@SuppressWarnings("unchecked")
	public static <T> T find(View v, Class<T> type) {
		// Searches depth first, v itself included; the first match wins and null means none was
		// found.
		if (type.isInstance(v))
			return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	public static Object field(Object o, String name) throws Exception {
		// Searches the object's class and then each superclass, so a field declared lower down
		// hides one of the same name higher up.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		throw new NoSuchFieldException(name);
	}

	/**
	 * A removed view with an exit animation (a fragment's fade-out) is kept in its parent's
	 * disappearing list until the next frame after the animation ends; Robolectric runs the
	 * animation but draws no frames, so it would stay on the picture: drop those that have ended.
	 */
	@SuppressWarnings("unchecked")
	private static void dropEndedExits(View v) throws Exception {
		if (!(v instanceof ViewGroup))
			return;
		ViewGroup g = (ViewGroup) v;
		List<View> exits = (List<View>) field(g, "mDisappearingChildren");
		// The list is cleared only when it is non-empty and every entry's animation has ended or
		// is gone; a single one still running keeps them all.
		boolean ended = exits != null && !exits.isEmpty();
		for (View e : exits == null ? new ArrayList<View>() : exits)
			ended &= e.getAnimation() == null || e.getAnimation().hasEnded();
		if (ended)
			g.clearDisappearingChildren();
		// Every child is visited too, since exits can sit at any depth.
		for (int i = 0; i < g.getChildCount(); i++)
			dropEndedExits(g.getChildAt(i));
	}

	/** Draws every window, as the screen shows them, into a PNG. */
	public void screenshot(String path) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The picture has the activity window's size, so the activity must be laid out first,
		// because createBitmap rejects a zero size.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		drawWindows(new android.graphics.Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** One frame of every shown window, at the clock's time. */
	private void drawWindows(android.graphics.Canvas canvas) throws Exception {
		for (View root : windows()) {
			if (!root.isShown())
				continue;
			dropEndedExits(root);
			Object info = field(root, "mAttachInfo");
			if (info != null) {
				// mDrawingTime is the time that animations are worked out for during this draw;
				// setting it to the clock draws a fade at its current point.
				Field time = info.getClass().getDeclaredField("mDrawingTime");
				time.setAccessible(true);
				time.setLong(info, SystemClock.uptimeMillis());
			}
			// placed as the window manager places it, by its gravity and offsets (a dialog centred)
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
			android.graphics.Rect frame = new android.graphics.Rect();
			// For example, a centred 600x400 dialog on a 1280x720 canvas lands at left 340 and top
			// 160, then shifted by lp.x and lp.y.
			android.view.Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(),
					new android.graphics.Rect(0, 0, canvas.getWidth(), canvas.getHeight()), lp.x, lp.y, frame);
			// save and restore keep one window's offset from shifting the next one.
			canvas.save();
			canvas.translate(frame.left, frame.top);
			root.draw(canvas);
			canvas.restore();
		}
	}
}
