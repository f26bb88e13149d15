/*
 * Drives a platform video view behind the AbsMediaPlayer interface and reports start, progress,
 * completion, error and subtitle events to one listener. A fresh start in play() goes to
 * EventHandler on a background thread. That handler waits up to two seconds for earlier playback
 * to end and may ask whether to resume at the saved position. It then hands off to mUIHandler,
 * which sets the URI and posts REAL_PLAY back to start the view. onPrepared begins a repeating
 * tick on mUIHandler that reports progress and shows SRT subtitle lines. Call init() first, then
 * setDisplay and setOnMessageListener, before any play.
 */
package com.example.magnum.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.control.TVState;
import com.example.magnum.mediaplayer.srt.SRTDownLoad;
import com.example.magnum.mediaplayer.srt.SrtParser;
import com.example.magnum.mediaplayer.view.MyVideoView;
import com.example.magnum.utils.DLog;
import com.example.magnum.widget.NiftyDialogBuilder;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class OriginPlayer extends AbsMediaPlayer implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
	private final String TAG = "VideoViewPlayingActivity";
	/**
	 * Monitor that onCompletion and onError notify, so a start waiting on the event thread can go
	 * on before its two-second timeout.
	 */
	private final Object SYNC_Playing = new Object();
	private MyVideoView mVV;
	private String mVideoSource = null;
	private String mOldVideoSource = null;
	private String mSubPath = null;
	private Context mContext;
	onMessageListener listener;

	private EventHandler mEventHandler;
	private HandlerThread mHandlerThread;
	private RelativeLayout mViewHolder;
	/**
	 * When true, onCompletion does not call the listener. It is set for live and home link types,
	 * and by play() when it stops a different source so that source's end is not reported.
	 */
	private boolean discardMessage = false;

	private int curPlayLinkType;
	private boolean canSeek = false;
	/**
	 * Saved position in milliseconds, written by pause, stop (only while seekable) and release.
	 * The source-setting handler seeks to it and then zeroes it.
	 */
	private int mLastPos = 0;
	/**
	 * Counts subtitle ticks so that only every fourth one reports progress. play, stop and
	 * onPrepared reset it.
	 */
	private int mCount = 0;

	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED, PLAYER_REPLAY
	};

	/**
	 * Moves from IDLE to PREPARING in startToPlay and to PREPARED in onPrepared. PLAY_AGAIN sets
	 * REPLAY, and completion, error, stop or switching source in play() set it back to IDLE.
	 */
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

	/**
	 * Stays null if the lookup fails, and then the source is set with setVideoPath and no request
	 * headers.
	 */
	private Method setAgent;

	// Looks up VideoView.setVideoURI(Uri, Map) so request headers can be passed
	private void gethideMethod() {
		try {
			Class VideoView = Class.forName("android.widget.VideoView");
			DLog.d("redline", "VideoView" + VideoView);
			try {
				setAgent = VideoView.getMethod("setVideoURI", Uri.class, Map.class);
				DLog.d("redline", "setAgent" + VideoView);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();

			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DLog.e(TAG, "onCompletion");
		subReady = false;
		mUIHandler.removeMessages(1);
		synchronized (SYNC_Playing) {
			SYNC_Playing.notify();
		}
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		if (discardMessage)
			return;
		listener.onMessage(MESSAGE_TYPE_COMPLETION, 0, 0);
	}

	/**
	 * Milliseconds are divided by 1000 and truncated, so 12999 ms reports 12.
	 */
	public int getCurrentPosition() {
		return mVV.getCurrentPosition() / 1000;
	}

	public int getDuration() {
		return mVV.getDuration() / 1000;
	}

	public boolean isPlaying() {
		return mVV.isPlaying();
	}

	@Override
	public void init() {
		gethideMethod();
		// Runs EventHandler at background priority, so the two-second wait and the subtitle
		// download stay off the thread that owns mUIHandler.
		mHandlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
		mEventHandler = new EventHandler(mHandlerThread.getLooper());
		mVV = new MyVideoView(mContext);
	}

	static final int SET_SOURCE = 10001;
	static final int SET_SOURCE_WITH_POS = 10002;
	static final int SET_SOURCE_WITH_POS_0 = 10003;
	private String msubSeq;
	private boolean needUpate;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this player, so
	 * that thread needs a looper, and the view calls below run on it.
	 */
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// This is the progress tick that onPrepared starts. It re-posts itself, so play,
				// stop, release, completion and error remove message 1 to end the loop.
				case 1:
					int i = mVV.getCurrentPosition();
					int d = mVV.getDuration();
					// Seeking is allowed only for media longer than 10 seconds: d = 10000 leaves
					// canSeek false, while d = 10001 enables it.
					if (d > 10 * 1000)
						if (!canSeek) {
							canSeek = true;
						}
					DLog.d("redline", "MESSAGE_TYPE_PROGRESS_UPDATE = cur" + i + " duration = " + d);

					if (subReady && msub != null) {
						mUIHandler.sendEmptyMessageDelayed(1, 250);
						msubSeq = SrtParser.showSRT(i,msub,msubSeq);
						// report progress only on every fourth subtitle tick
						if (mCount++ % 4 == 0)
							listener.onMessage(MESSAGE_TYPE_PROGRESS_UPDATE, i / 1000, d / 1000);
						break;
					}
					mUIHandler.sendEmptyMessageDelayed(1, 1000);
					listener.onMessage(MESSAGE_TYPE_PROGRESS_UPDATE, i / 1000, d / 1000);
					break;
				// Falls through after dropping the saved position, so Cancel in the resume dialog
				// loads the source from the start.
				case SET_SOURCE_WITH_POS_0:
					mLastPos = 0;
				case SET_SOURCE:
				case SET_SOURCE_WITH_POS:
					if (setAgent != null) {
						Map<String, String> header = new HashMap<String, String>();
						header.put("User-Agent", "REDLINECLIENTANDROIDOTT1.0.01");
						Uri uri = Uri.parse(mVideoSource);
						try {
							setAgent.invoke(mVV, uri, header);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					} else {
						mVV.setVideoPath(mVideoSource);
					}
					// The seek is queued before start, and mLastPos is cleared so a later source
					// load does not reuse it.
					if (mLastPos > 0) {
						mVV.seekTo(mLastPos);
						mLastPos = 0;
					}
					// Starting is handed back to the event thread only after the source is set
					// here.
					mEventHandler.sendEmptyMessage(REAL_PLAY);
					break;
			}
		}

	};

	private static final int UI_EVENT_PLAY = 0;

	private static final int UI_EVENT_PLAY_INFO = 1;

	private static final int PLAY_AGAIN = 2;

	private static final int REAL_PLAY = 3;

	/**
	 * Runs on mHandlerThread, and every message sent through mEventHandler is handled in order
	 * there.
	 */
	class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// After stopping, this falls through to the start path. Because the status is now
				// REPLAY and not IDLE, the wait below runs.
				case PLAY_AGAIN:
					if (mVideoSource == null)
						return;
					mPlayerStatus = PLAYER_STATUS.PLAYER_REPLAY;
					mEventHandler.removeMessages(PLAY_AGAIN);
					mVV.stopPlayback();
					DLog.d("redline", "play again = " + mVideoSource);
				case UI_EVENT_PLAY:
					// wait for the previous playback to finish before starting a new one
					if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
						// wait(2000) returns on a notify from onCompletion or onError, or after
						// two seconds. A notify sent before the wait begins is not remembered.
						synchronized (SYNC_Playing) {
							try {
								SYNC_Playing.wait(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					// msg.obj is the Boolean from play(), true only when recording was asked for
					// and the source matches the previous one. With a saved position, the dialog's
					// buttons then post SET_SOURCE_WITH_POS or SET_SOURCE_WITH_POS_0.
					if (mLastPos > 0 && msg.obj != null && (boolean) msg.obj) {
						showConfirm();
					} else {
						mLastPos = 0;
						mUIHandler.sendEmptyMessage(SET_SOURCE);
					}
					// Home and live link types keep the completion message from reaching the
					// listener.
					curPlayLinkType = msg.arg1;
					if (curPlayLinkType == TVState.STATE_LIVE || curPlayLinkType == TVState.STATE_LIVE_FULL || curPlayLinkType == TVState.STATE_HOME)
						discardMessage = true;
					break;
				case REAL_PLAY:
					startToPlay();
					break;
				case 4:
					// Downloads and parses the file at mSubPath on this background thread.
					// subReady becomes true only if parsing succeeds, and only then is the
					// listener asked to show a hidden subtitle view.
					InputStream is = SRTDownLoad.httpDownload(mSubPath);
					if (is != null) {
						subReady = SrtParser.parseSrt(is);
						if (subReady && msub != null)
							if (msub.getVisibility() != View.VISIBLE) {
								listener.onMessage(MESSAGE_TYPE_SUBTITLE_UPDATE, View.VISIBLE, 0);
							}
					}
					return;
				case UI_EVENT_PLAY_INFO:
					break;
			}
		}
	}

	public OriginPlayer(Context c, ViewGroup parentView) {
		super(c);
		mContext = c;

	}

	/**
	 * Recomputes discardMessage from the link type, which undoes the flag play() set when it
	 * switched source.
	 */
	private void startToPlay() {
		mVV.start();
		if (curPlayLinkType == TVState.STATE_LIVE || curPlayLinkType == TVState.STATE_LIVE_FULL || curPlayLinkType == TVState.STATE_HOME) {
			discardMessage = true;

		} else {
			discardMessage = false;

		}
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
		DLog.d("redline", "startToPlay discardMessage = " + discardMessage);
	}

	/**
	 * OK keeps mLastPos and reloads with a seek to it. Cancel reloads from zero.
	 */
	private void showConfirm() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(mContext);
		dialogBuilder
				.withTitle(
						mContext.getResources().getString(R.string.tips))
				.withTitleColor("#FFFFFF").withDividerColor("#11000000")
				.withMessage(mContext.getResources().getString(R.string.resume_last_play)).withMessageColor("#FFFFFFFF")
				.withDuration(500)
				.clearCustomView()
				.withButton1Text("OK").withButton2Text("Cancel")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DLog.d("redline", "showConfirm resume" + mLastPos);
						mUIHandler.sendEmptyMessage(SET_SOURCE_WITH_POS);
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DLog.d("redline", "showConfirm cancel" + mLastPos);
				mUIHandler.sendEmptyMessage(SET_SOURCE_WITH_POS_0);
				dialogBuilder.dismiss();
			}
		}).show();

	}

	public OriginPlayer(Context c) {
		super(c);
		mContext = c;
	}

	/**
	 * Fills the holder with the view and registers this object for prepared, completion, error and
	 * info callbacks; without it onPrepared never fires and the progress tick never starts.
	 */
	public void setDisplay(RelativeLayout viewHolder) {
		mViewHolder = viewHolder;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		viewHolder.addView(mVV, params);
		mVV.setFocusable(false);
		mVV.setOnPreparedListener(this);
		mVV.setOnCompletionListener(this);
		mVV.setOnErrorListener(this);
		mVV.setOnInfoListener(this);

	}

	private void getPlayLink(int playlinktype) {
		switch (playlinktype) {
			case 5:
				mVideoSource = "http://192.168.1.223:8080/movie/mfyx/mofangyouxi.mp4";
				break;
			case 8:
				mVideoSource = "http://192.168.1.223:8080/movie/mfyx/mofangyouxi.mp4";
				break;
			case 9:
				mVideoSource = "http://192.168.1.223:8080/movie/music.mp3";
				break;
			case 10:
				mVideoSource = "http://192.168.1.223:8080/movie/radio.mp3";
				break;
			case 13:
				mVideoSource = "http://192.168.1.223:8080/movie/mfyx/mofangyouxi.rmvb";
				break;
			default:
				mVideoSource = "http://live.hkstv.hk.lxdns.com/live/hks/playlist.m3u8";
				mVideoSource = "http://192.168.1.223:8080/movie/mfyx/h265.ts";
				break;
		}

	}

	private String getPlaySubtitlesLink(String olink) {
		if (olink == null)
			return "http://192.168.1.223:8080/movie/mfyx/1.srt";
		else {
			if (olink
					.equalsIgnoreCase("http://192.168.1.223:8080/movie/1.srt"))
				return "http://192.168.1.223:8080/movie/mfyx/2.srt";
			else
				return "http://192.168.1.223:8080/movie/mfyx/1.srt";
		}

	}

	@Override
	public void play(String link, boolean needRecordLastPos, int playlinktype) {
		mCount = 0;
		needUpate = needRecordLastPos;
		mVideoSource = link;
		canSeek = false;
		mEventHandler.removeMessages(PLAY_AGAIN);
		DLog.d("redline", "play isplaying= " + mVV.isPlaying() + " mPlayerStatus = " + mPlayerStatus + "url is equal = " + mVideoSource.equals(mOldVideoSource));
		if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE && !mVideoSource.equals(mOldVideoSource)) {
			DLog.d("redline", "play stop before");
			mUIHandler.removeMessages(1);
			mVV.stopPlayback();
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			discardMessage = true;
		}
		if (mVV.isPlaying() && mVideoSource.equals(mOldVideoSource)) {

		} else {
			if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE && mVideoSource.equals(mOldVideoSource))
				mVV.resume();
			else {
				Message msg = new Message();
				msg.what = UI_EVENT_PLAY;
				if (needRecordLastPos && mVideoSource.equals(mOldVideoSource))
					msg.obj = needRecordLastPos;
				else {
					mLastPos = 0;
					msg.obj = false;
				}
				msg.arg1 = playlinktype;
				mEventHandler.sendMessage(msg);
				// Updated only when a fresh start is queued, so later calls compare against the
				// last started source.
				mOldVideoSource = mVideoSource;
			}
		}

	}

	@Override
	public void resume() {
		DLog.v(TAG, "-------------------resume");
		if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE)
			mVV.start();

	}

	@Override
	public void pause() {
		DLog.v(TAG, "-------------------onPause");
		// Keeps the position in milliseconds so a later play of the same source can offer to
		// resume there.
		if (mVV.isPlaying() && mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
			mLastPos = mVV.getCurrentPosition();
			mVV.pause();
		}

	}

	@Override
	public void seekTo(long time) {
		// time is in seconds and becomes milliseconds after the int cast, so 90 seeks to 90000.
		int p = (int) time;
		if (canSeek)
			mVV.seekTo(p * 1000);
		else
			Log.e("redline", "this video can not seek!");
	}

	@Override
	public void setPosition(int x, int y, int w, int h) {
		// All four values zero means fill the parent; otherwise the holder gets size w by h at
		// margins x and y.
		if (x == 0 && y == 0 && w == 0 && h == 0) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			mViewHolder.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
			p.leftMargin = x;
			p.topMargin = y;
			mViewHolder.setLayoutParams(p);
		}

	}

	@Override
	public void stop() {
		mCount = 0;
		subReady = false;
		mEventHandler.removeMessages(PLAY_AGAIN);
		mUIHandler.removeMessages(1);
		if (msub != null) {
			listener.onMessage(MESSAGE_TYPE_SUBTITLE_UPDATE, View.GONE, 0);
		}
		// The position is saved only if the media is playing and seekable, and canSeek is reset so
		// seeking waits for the next long-duration tick.
		if (mVV.isPlaying()) {
			if (canSeek) {
				canSeek = false;
				mLastPos = mVV.getCurrentPosition();
				DLog.d("redline", "mplayer.stop()1" + mLastPos);
			}
		}
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		mVV.stopPlayback();
		DLog.d("redline", "mplayer.stop()2 = " + mVV.isPlaying());
	}

	@Override
	public void release() {
		if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
			mLastPos = mVV.getCurrentPosition();
			mUIHandler.removeMessages(1);
			mVV.stopPlayback();
		}
		// The event thread stops, and its queued messages are dropped; init must run again before
		// further play calls.
		mHandlerThread.quit();
	}

	@Override
	public void setOnMessageListener(onMessageListener messageListener) {
		listener = messageListener;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		DLog.v(TAG, " onError arg0 = " + what + " arg1 = " + extra);
		subReady = false;
		mUIHandler.removeMessages(1);
		synchronized (SYNC_Playing) {
			SYNC_Playing.notify();
		}
		listener.onMessage(MESSAGE_TYPE_ERROR, what, extra);
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.v(TAG, "onPrepared");
		// Resets the subtitle cursor and tick count for the new media before the first tick.
		msubSeq = null;
		mCount = 0;
		listener.onMessage(MESSAGE_TYPE_START, 0, 0);
		mUIHandler.sendEmptyMessage(1);
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.d("redine", "MediaPlayer what = " + what);
		return false;
	}

	@Override
	public boolean setExtSubtitleFile(String filePath) {
		if (filePath == null) {
			// Hidden as on stop, so the last line of the previous file does not stay on screen.
			if (msub != null)
				listener.onMessage(MESSAGE_TYPE_SUBTITLE_UPDATE, View.GONE, 0);
			SrtParser.clearData();
			subReady = false;
			mSubPath = null;
		} else {
			if (filePath != mSubPath) {
				SrtParser.clearData();
				subReady = false;
			} else {
				if (SrtParser.srtList != null && SrtParser.srtList.size() > 0) {
					subReady = true;
					// stop() hid the subtitle view: show it again, as a new parse does
					listener.onMessage(MESSAGE_TYPE_SUBTITLE_UPDATE, View.VISIBLE, 0);
					return true;
				}
			}
			mSubPath = filePath;
			mEventHandler.sendEmptyMessage(4);
			return true;
		}
		return false;
	}

	/**
	 * Written by the download on the event thread and read by the tick on mUIHandler's thread;
	 * stop, completion and error clear it.
	 */
	private boolean subReady;
	private TextView msub;

	public void setSubTitleDisplay(TextView sub) {
		msub = sub;
	}

}
