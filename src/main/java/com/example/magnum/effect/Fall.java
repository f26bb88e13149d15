/*
 * Plays three animations together: the view scales from double size through 1.5 to normal over
 * mDuration, while alpha rises from 0 to 1 over one and a half times mDuration, so the fade ends
 * last.
 */
package com.example.magnum.effect;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;

public class Fall extends BaseEffects {

	@SuppressLint("NewApi")
	@Override
	protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 2, 1.5f, 1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", 2, 1.5f, 1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2)
        );
	}

}
