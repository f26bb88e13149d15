/*
 * Base for view animations: start builds a new AnimatorSet, lets the subclass fill it, and then
 * plays it.
 */
package com.example.magnum.effect;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An opening effect for a dialog view: subclasses add their animators to getAnimatorSet() in
 * setupAnimation, using mDuration.
 */
public abstract class BaseEffects {
	/**
	 * Default length in ms; setDuration must be called before start to apply.
	 */
	protected long mDuration = 700;
	private AnimatorSet mAnimatorSet;

	protected abstract void setupAnimation(View view);

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}

	/**
	 * Runs the effect on view, with a fresh animator set each time.
	 */
	public void start(View view) {
		// A new set per run, so getAnimatorSet returns null before the first start.
		mAnimatorSet = new AnimatorSet();
		setupAnimation(view);
		mAnimatorSet.start();
	}
}
