/*
 * Draws one frame image over the view that has focus and slides it from the old focus to the new
 * one. setFocusView works out the target with frameOf, then either jumps there or runs a
 * ValueAnimator whose steps rewrite mFrame and invalidate. onDraw paints the image at mFrame. The
 * frame image and the padding have to be set first; the bridge supplies only the length of each
 * move.
 */
package com.nornerel.widget;

import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nornerel.widget.bridge.TVEffectNoDrawBridge;

/**
 * The focus frame: draws its frame image around the focused view and slides it to each new one.
 * It draws in its own area, so it has to cover the views it frames (an overlay over the grid).
 */
public class TVFocusView extends View {
	private TVEffectNoDrawBridge mBridge = new TVEffectNoDrawBridge();
	/**
	 * Null until setUpRectResource is called; onDraw paints nothing while it is null.
	 */
	private Drawable mUpRect;
	/**
	 * Read only when a new target is worked out, so a change shows at the next setFocusView and
	 * not on the frame already on screen.
	 */
	private final Rect mPadding = new Rect();
	/** Where the frame is drawn, in this view's coordinates; empty until the first focus. */
	private final Rect mFrame = new Rect();
	/**
	 * Kept so that a later focus change can cancel a move that is still running.
	 */
	private ValueAnimator mAnimator;

	public TVFocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEffectBridge(TVEffectNoDrawBridge bridge) {
		mBridge = bridge;
	}

	public TVEffectNoDrawBridge getEffectBridge() {
		return mBridge;
	}

	public void setUpRectResource(int resId) {
		mUpRect = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * How far the frame reaches beyond the focused view on each side, in px.
	 */
	public void setDrawUpRectPadding(Rect padding) {
		mPadding.set(padding);
	}

	/**
	 * Moves the frame onto newFocus, sized as newFocus scaled by scale about its centre. The
	 * move is animated over the bridge's duration unless there is no frame on screen yet.
	 */
	public void setFocusView(View newFocus, View oldFocus, float scale) {
		// a cell of a page dropped by a refresh has no place on screen
		if (!newFocus.isAttachedToWindow()) {
			return;
		}
		Rect to = frameOf(newFocus, scale);
		// Cancelling leaves mFrame at the last step drawn, so the next move starts from where the
		// frame is seen rather than from the old target.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// The first focus, or one with no previous view, jumps straight to the target with no
		// animation.
		if (mFrame.isEmpty() || oldFocus == null) {
			mFrame.set(to);
			invalidate();
			return;
		}
		// The start value is a copy because each update below overwrites mFrame itself.
		mAnimator = ValueAnimator.ofObject(new RectEvaluator(), new Rect(mFrame), to);
		mAnimator.setDuration(mBridge.getTranDurAnimTime());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mFrame.set((Rect) animation.getAnimatedValue());
				invalidate();
			}
		});
		mAnimator.start();
	}

	/**
	 * The view's layout rect (ignoring running zoom animations) in this view's coordinates.
	 */
	private Rect frameOf(View view, float scale) {
		// The focused view and this view are both mapped into the root's coordinates, and
		// subtracting this view's offset puts the target in this view's own coordinates.
		ViewGroup root = (ViewGroup) getRootView();
		Rect r = new Rect(0, 0, view.getWidth(), view.getHeight());
		root.offsetDescendantRectToMyCoords(view, r);
		Rect self = new Rect();
		root.offsetDescendantRectToMyCoords(this, self);
		r.offset(-self.left, -self.top);
		// Growth per side comes from scale and is truncated: a 200x100 view at 1.1f gives dw 10
		// and dh 5, so with 8 px padding on every side the frame is 236x126; a scale below 1
		// shrinks it.
		int dw = (int) (r.width() * (scale - 1) / 2);
		int dh = (int) (r.height() * (scale - 1) / 2);
		r.set(r.left - dw - mPadding.left, r.top - dh - mPadding.top,
				r.right + dw + mPadding.right, r.bottom + dh + mPadding.bottom);
		return r;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mUpRect != null && !mFrame.isEmpty()) {
			// The bounds are set on every draw because mFrame changes with each animation step.
			mUpRect.setBounds(mFrame);
			mUpRect.draw(canvas);
		}
	}
}
