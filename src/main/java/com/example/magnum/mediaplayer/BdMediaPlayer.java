/*
 * Plays a URL through MediaPlayer with optional SRT subtitles and reports state to a single
 * listener. play resets the player, sets the source with a request header and prepares
 * asynchronously; onPrepared seeks to any saved position, starts playback and begins a
 * self-rescheduling tick on mUIHandler. Subtitles download and parse on a background
 * HandlerThread, and the tick draws the current cue. init must run before any other call, and
 * release ends both the player and the thread.
 */
package com.example.magnum.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.magnum.control.TVState;
import com.example.magnum.mediaplayer.srt.SRTDownLoad;
import com.example.magnum.mediaplayer.srt.SrtParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The second backend: android.media.MediaPlayer drawing into a SurfaceView in the display holder.
 * It sends what OriginPlayer sends, in the same units: START when prepared, PROGRESS_UPDATE with the
 * position and duration in seconds, COMPLETION (not for the live link types 0-2), ERROR with the
 * error code, and SUBTITLE_UPDATE with the subtitle view's visibility.
 */
public class BdMediaPlayer extends AbsMediaPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
	private Context mContext;
	private onMessageListener listener;
	private MediaPlayer mPlayer;
	private SurfaceView mSurface;
	private SurfaceHolder mSurfaceHolder;
	private RelativeLayout mViewHolder;
	private TextView msub;
	private HandlerThread mSubThread;
	private Handler mSubHandler;
	// The link set on the player (null when stopped), and the last one played, for resuming.
	private String mVideoSource;
	private String mOldVideoSource;
	/**
	 * Written on the calling thread and read on the subtitle thread, so it is volatile.
	 */
	private volatile String mSubPath;
	/**
	 * Set on the subtitle thread once cues are parsed, and read by the tick.
	 */
	private volatile boolean subReady;
	/**
	 * Text of the cue last shown, passed back to showSRT so the view changes only when the cue
	 * does; null forces a redraw.
	 */
	private String msubSeq;
	/**
	 * True from onPrepared until reset; it guards every call that needs a prepared player.
	 */
	private boolean prepared;
	/**
	 * Set by the tick once the duration exceeds 10 s, and cleared by reset.
	 */
	private boolean canSeek;
	/**
	 * True for the live link types, which then send no COMPLETION.
	 */
	private boolean discardMessage;
	/**
	 * Position in ms to seek to at the next onPrepared; 0 means start from the beginning.
	 */
	private int mLastPos;
	/**
	 * Counts the 250 ms ticks so that only every fourth one reports progress.
	 */
	private int mCount;

	// The progress tick: every second, or every 250 ms with subtitles, reporting every fourth time.
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the only message, and reset removes it, so a tick runs only between
			// onPrepared and the next reset.
			int i = mPlayer.getCurrentPosition();
			int d = mPlayer.getDuration();
			if (d > 10 * 1000)
				canSeek = true;
			if (subReady && msub != null) {
				// Rescheduled before reporting, so the early return below still keeps the tick
				// going.
				sendEmptyMessageDelayed(1, 250);
				msubSeq = SrtParser.showSRT(i, msub, msubSeq);
				// Post-increment: counts 0, 4 and 8 report, so the ticks at 0, 1000 and 2000 ms
				// send progress and the three ticks between them only redraw subtitles.
				if (mCount++ % 4 != 0)
					return;
			} else {
				sendEmptyMessageDelayed(1, 1000);
			}
			// Player times in ms are sent as whole seconds, e.g. 95500 ms becomes 95.
			listener.onMessage(MESSAGE_TYPE_PROGRESS_UPDATE, i / 1000, d / 1000);
		}
	};

	public BdMediaPlayer(Context c) {
		super(c);
		mContext = c;
	}

	@Override
	public void init() {
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mSurface = new SurfaceView(mContext);
		// The surface never takes key focus.
		mSurface.setFocusable(false);
		mSurface.getHolder().addCallback(this);
		mSubThread = new HandlerThread("subtitle thread", Process.THREAD_PRIORITY_BACKGROUND);
		mSubThread.start();
		mSubHandler = new Handler(mSubThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The path is read once, so a change made during the download is caught by the
				// comparison below.
				String path = mSubPath;
				InputStream is = SRTDownLoad.httpDownload(path);
				// A newer setExtSubtitleFile call has queued its own download.
				if (is != null && SrtParser.parseSrt(is) && path.equals(mSubPath)) {
					subReady = true;
					// This listener call runs on the subtitle thread; it asks for the view to be
					// shown only when it is hidden.
					if (msub != null && msub.getVisibility() != View.VISIBLE)
						listener.onMessage(MESSAGE_TYPE_SUBTITLE_UPDATE, View.VISIBLE, 0);
				}
			}
		};
	}

	@Override
	public void setOnMessageListener(onMessageListener l) {
		listener = l;
	}

	/**
	 * linkType is the TV state; resume is true to go on from where the same link was stopped.
	 */
	@Override
	public void play(String link, boolean resume, int linkType) {
		// link must not be null. For the same link as now, a paused and prepared player starts
		// again, and one still preparing is left alone.
		if (link.equals(mVideoSource)) {
			if (prepared && !mPlayer.isPlaying())
				mPlayer.start();
			return;
		}
		// The saved position survives only a resumed play of the link that was played last.
		if (!resume || !link.equals(mOldVideoSource))
			mLastPos = 0;
		// reset must come before the assignment below, because it clears mVideoSource.
		reset();
		mVideoSource = link;
		mOldVideoSource = link;
		discardMessage = linkType == TVState.STATE_HOME || linkType == TVState.STATE_LIVE || linkType == TVState.STATE_LIVE_FULL;
		Map<String, String> header = new HashMap<String, String>();
		header.put("User-Agent", "REDLINECLIENTANDROIDOTT1.0.01");
		try {
			mPlayer.setDataSource(mContext, Uri.parse(link), header);
			// Without a surface yet, surfaceCreated attaches the display later.
			if (mSurfaceHolder != null)
				mPlayer.setDisplay(mSurfaceHolder);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			// A failure to set the source or to prepare leaves the player reset and reports ERROR
			// with MEDIA_ERROR_UNKNOWN.
			e.printStackTrace();
			reset();
			listener.onMessage(MESSAGE_TYPE_ERROR, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void reset() {
		// The tick is stopped first so it never queries a player being reset; clearing prepared
		// makes the getters return 0.
		mUIHandler.removeMessages(1);
		prepared = false;
		canSeek = false;
		mVideoSource = null;
		mCount = 0;
		mPlayer.reset();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		msubSeq = null;
		// mLastPos is in ms, saved by pause or stop; it is used once and then cleared.
		if (mLastPos > 0) {
			mPlayer.seekTo(mLastPos);
			mLastPos = 0;
		}
		mPlayer.start();
		listener.onMessage(MESSAGE_TYPE_START, 0, 0);
		mUIHandler.sendEmptyMessage(1);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		subReady = false;
		// Clearing the position makes the next play of this link start from the beginning.
		mLastPos = 0;
		reset();
		if (!discardMessage)
			listener.onMessage(MESSAGE_TYPE_COMPLETION, 0, 0);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		subReady = false;
		reset();
		listener.onMessage(MESSAGE_TYPE_ERROR, what, extra);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void pause() {
		if (isPlaying()) {
			// The saved position lets a later resumed play of the same link continue from here.
			mLastPos = mPlayer.getCurrentPosition();
			mPlayer.pause();
		}
	}

	@Override
	public void resume() {
		if (prepared)
			mPlayer.start();
	}

	/**
	 * time is in seconds; only streams longer than 10 s seek.
	 */
	@Override
	public void seekTo(long time) {
		// Seconds to ms, e.g. 90 becomes 90000.
		if (canSeek)
			mPlayer.seekTo((int) time * 1000);
	}

	@Override
	public void stop() {
		subReady = false;
		// Whenever a subtitle view is set, it is hidden through the listener.
		if (msub != null)
			listener.onMessage(MESSAGE_TYPE_SUBTITLE_UPDATE, View.GONE, 0);
		// A seekable stream keeps its position for a later play of the same link.
		if (canSeek && isPlaying())
			mLastPos = mPlayer.getCurrentPosition();
		reset();
	}

	@Override
	public void release() {
		// The tick, the surface callback and the view are removed before the player is released;
		// the object cannot be used after this.
		mUIHandler.removeMessages(1);
		mSurface.getHolder().removeCallback(this);
		if (mViewHolder != null)
			mViewHolder.removeView(mSurface);
		mPlayer.release();
		mSubThread.quit();
	}

	@Override
	public boolean setExtSubtitleFile(String path) {
		// Old cues and text are cleared at once, so nothing from the previous file shows while the
		// new one loads.
		subReady = false;
		msubSeq = null;
		if (msub != null)
			msub.setText("");
		SrtParser.clearData();
		mSubPath = path;
		if (path == null)
			return false;
		// The download runs on the subtitle thread; true means it was queued, not that it
		// succeeded.
		mSubHandler.sendEmptyMessage(0);
		return true;
	}

	@Override
	public int getCurrentPosition() {
		// In seconds, and 0 until prepared.
		return prepared ? mPlayer.getCurrentPosition() / 1000 : 0;
	}

	@Override
	public int getDuration() {
		return prepared ? mPlayer.getDuration() / 1000 : 0;
	}

	@Override
	public boolean isPlaying() {
		return prepared && mPlayer.isPlaying();
	}

	@Override
	public void setDisplay(RelativeLayout viewHolder) {
		mViewHolder = viewHolder;
		// A view can have only one parent, so the surface is removed from a previous holder before
		// it is added.
		if (mSurface.getParent() != null)
			((ViewGroup) mSurface.getParent()).removeView(mSurface);
		viewHolder.addView(mSurface, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setPosition(int x, int y, int w, int h) {
		// All zeros: the holder fills its parent; otherwise it is placed at x, y with size w by h.
		RelativeLayout.LayoutParams p;
		if (x == 0 && y == 0 && w == 0 && h == 0) {
			p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			p.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			p.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		} else {
			p = new RelativeLayout.LayoutParams(w, h);
			p.leftMargin = x;
			p.topMargin = y;
		}
		// Needs setDisplay first; e.g. (100, 50, 640, 360) gives a 640 by 360 px holder with left
		// margin 100 and top margin 50.
		mViewHolder.setLayoutParams(p);
	}

	@Override
	public void setSubTitleDisplay(TextView subtitleView) {
		msub = subtitleView;
	}

	// The display is set whenever the surface exists; playback does not wait for it.
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		if (mVideoSource != null)
			mPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Dropping the display keeps the player from drawing into a destroyed surface.
		mSurfaceHolder = null;
		if (mVideoSource != null)
			mPlayer.setDisplay(null);
	}
}
