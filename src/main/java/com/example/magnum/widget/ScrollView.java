/*
 * Slides a single-colour block by running a Scroller and copying its current offset, negated, into
 * the view's translation on every frame.
 */
package com.example.magnum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

/**
 * The moving block of MBarListView's scroll bar: a view of one colour that startMove slides
 * along its track. Positions are scroll offsets, so a negative y moves the block down. It moves
 * by translation rather than by scrolling its content, so the block is drawn across the whole
 * track and not clipped to its own size.
 */
public class ScrollView extends View {
	private final Scroller mScroller;

	public ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setColor(int color) {
		setBackgroundColor(color);
	}

	public void startMove(int startX, int startY, int dx, int dy) {
		// Example: startMove(0, 0, 0, -50) runs currY from 0 to -50, so translationY goes from 0
		// to 50 and the block slides 50 px down over the Scroller's default duration.
		mScroller.startScroll(startX, startY, dx, dy);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// computeScroll runs during drawing; once the Scroller finishes, no further frame is
		// requested.
		if (mScroller.computeScrollOffset()) {
			setTranslationX(-mScroller.getCurrX());
			setTranslationY(-mScroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
