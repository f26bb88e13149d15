/*
 * Defines the contract every media player backend fulfils: starting, pausing, resuming, stopping,
 * seeking and releasing playback, reporting position and duration, and placing video and subtitles
 * in given views. Events go to one onMessageListener as (what, arg1, arg2), where what is one of
 * the MESSAGE_TYPE codes. The constructors only keep the context and, optionally, a parent view.
 */
package com.example.magnum.mediaplayer;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AbsMediaPlayer {

	private Context mContext;
	private ViewGroup mDisplay;

	/**
	 * Event codes 0 to 7 passed as the what argument of onMessage; they are public static but not
	 * final.
	 */
	public static int MESSAGE_TYPE_ERROR = 0;
	public static int MESSAGE_TYPE_COMPLETION = 1;
	public static int MESSAGE_TYPE_PROGRESS_UPDATE = 2;
	public static int MESSAGE_TYPE_BUFFERING_UPDATE = 3;
	public static int MESSAGE_TYPE_INFO = 4;
	public static int MESSAGE_TYPE_START = 5;
	public static int MESSAGE_TYPE_PLAY_UPDATE = 6;
	public static int MESSAGE_TYPE_SUBTITLE_UPDATE = 7;

	public abstract void init();

	public abstract void setOnMessageListener(onMessageListener listener);

	public abstract void play(String path, boolean primary, int startPos);

	public abstract void release();

	public abstract void pause();

	public abstract void resume();

	public abstract void stop();

	public abstract void seekTo(long msec);

	public abstract boolean setExtSubtitleFile(String path);

	public abstract int getCurrentPosition();

	public abstract int getDuration();

	public abstract boolean isPlaying();

	public abstract void setDisplay(RelativeLayout mVideoWindow);
	
	public abstract void setPosition(int x, int y, int width,int height);

	public abstract void setSubTitleDisplay(TextView subtitleView);

	public interface onMessageListener {
		void onMessage(int what, int arg1, int arg2);
	}

	public AbsMediaPlayer(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the parent view as well; the single-argument constructor leaves mDisplay null.
	 */
	public AbsMediaPlayer(Context context, ViewGroup parentView) {
		mContext = context;
		mDisplay = parentView;
	}
}
