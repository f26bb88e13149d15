/*
 * Holds one setting, the frame's move time, which TVFocusView passes to ValueAnimator.setDuration,
 * so it is in milliseconds.
 */
package com.nornerel.widget.bridge;

/**
 * Effect settings of a TVFocusView that draws only its frame image (no shadow): the time the
 * frame takes to move to a new focus view.
 */
public class TVEffectNoDrawBridge {
	/**
	 * 300 ms until it is set.
	 */
	private int mTranDurAnimTime = 300;

	public void setTranDurAnimTime(int time) {
		mTranDurAnimTime = time;
	}

	public int getTranDurAnimTime() {
		return mTranDurAnimTime;
	}
}
