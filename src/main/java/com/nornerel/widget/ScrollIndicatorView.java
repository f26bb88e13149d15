/*
 * Builds a row of tab views from the adapter inside a LinearLayout, rebuilding it whenever the
 * adapter reports a change, and keeps mCurrent as the selected index. Each selection change
 * restyles every tab through the OnTransitionTextListener and scrolls the selected tab to the
 * centre. When the tabs are not laid out yet, that scroll is deferred to the next onLayout through
 * mScrollPending. Keys reach the strip rather than the tabs, and the scroll bar is painted over
 * the tabs in dispatchDraw.
 */
package com.nornerel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nornerel.widget.bridge.ColorBar;
import com.nornerel.widget.bridge.OnTransitionTextListener;
import com.nornerel.widget.imp.Indicator;

/**
 * A horizontal strip of tabs built by an Indicator.IndicatorAdapter. The strip itself takes
 * focus; while focused, LEFT/RIGHT move the selection, which scrolls into view and is reported
 * to the OnItemSelectedListener. The scroll bar is drawn under the selected tab while the
 * indicator is enabled (callers enable it while it has focus).
 */
public class ScrollIndicatorView extends HorizontalScrollView {
	private final LinearLayout mTabs;
	private Indicator.IndicatorAdapter mAdapter;
	private ColorBar mScrollBar;
	private OnTransitionTextListener mTransition;
	private Indicator.OnItemSelectedListener mSelectListener;
	private Indicator.onKeyPreImeListener mKeyPreImeListener;
	/**
	 * Index of the selected tab. It starts at 0 and is checked against the tab count only in
	 * setCurrentItem and rebuild.
	 */
	private int mCurrent;
	private boolean mEnable;
	/** Set when the selected tab must be scrolled into view once the tabs are laid out. */
	private boolean mScrollPending;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}
	};

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		setHorizontalScrollBarEnabled(false);
		setFocusable(true);
		// Tabs never take focus, so every key event reaches the strip's dispatchKeyEvent.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public void setAdapter(Indicator.IndicatorAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter stops notifying this view, so only the new adapter's changes trigger
			// a rebuild.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// adapter must not be null.
		adapter.registerDataSetObserver(mObserver);
		rebuild();
	}

	public void setScrollBar(ColorBar bar) {
		mScrollBar = bar;
		invalidate();
	}

	public void setOnTransitionListener(OnTransitionTextListener listener) {
		mTransition = listener;
		updateTabs();
	}

	public void setOnItemSelectListener(Indicator.OnItemSelectedListener listener) {
		mSelectListener = listener;
	}

	public void setOnKeyPreImeListener(Indicator.onKeyPreImeListener listener) {
		mKeyPreImeListener = listener;
	}

	public void setEnable(boolean enable) {
		mEnable = enable;
		invalidate();
	}

	private int getCount() {
		return mTabs.getChildCount();
	}

	/**
	 * The selected tab's view: the selectItemView passed to the OnItemSelectedListener.
	 */
	public View getTagView() {
		return mTabs.getChildAt(mCurrent);
	}

	/**
	 * Selects item without telling the listener; it is kept when the adapter's data changes
	 * next (or reset to 0 if the new data has fewer tabs).
	 */
	public void setDefualtSelect(int item) {
		mCurrent = item;
		updateTabs();
		scrollToCurrent(false);
	}

	public void setCurrentItem(int item) {
		setCurrentItem(item, false);
	}

	/**
	 * Selects item and tells the listener. Positions outside the tabs and the current one are
	 * ignored.
	 */
	public void setCurrentItem(int item, boolean anim) {
		// Example: at tab 0, LEFT asks for -1 and is ignored; selecting the current tab again does
		// not call the listener.
		if (item < 0 || item >= getCount() || item == mCurrent) {
			return;
		}
		int pre = mCurrent;
		mCurrent = item;
		updateTabs();
		scrollToCurrent(anim);
		if (mSelectListener != null) {
			// The listener receives the new tab's view, its index and the previous index.
			mSelectListener.onItemSelected(getTagView(), item, pre);
		}
	}

	private void rebuild() {
		mTabs.removeAllViews();
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each rebuild asks the adapter for fresh views with no view to reuse, so tab views do
			// not survive a data change.
			mTabs.addView(mAdapter.getView(i, null, mTabs),
					new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Example: with tab 5 selected and new data of 3 tabs, the selection goes back to 0, while
		// a selection within the new count is kept. The listener is not told in either case.
		if (mCurrent >= count) {
			mCurrent = 0;
		}
		updateTabs();
		// The new tabs have no size yet, so centring waits for the next layout.
		mScrollPending = true;
	}

	private void updateTabs() {
		if (mTransition != null) {
			for (int i = 0; i < mTabs.getChildCount(); i++) {
				// Every tab is told whether it is the selected one, so the previously selected tab
				// is reset as well.
				mTransition.onTransition(mTabs.getChildAt(i), i == mCurrent);
			}
		}
		invalidate();
	}

	/**
	 * Scrolls so that the selected tab is centred (as far as the strip allows).
	 */
	private void scrollToCurrent(boolean smooth) {
		View tab = getTagView();
		// A width of 0 means the tab has not been laid out yet, so the scroll is retried in
		// onLayout.
		if (tab == null || tab.getWidth() == 0) {
			mScrollPending = true;
			return;
		}
		// Example: a 100 px tab at left 300 in a 400 px strip gives x = 300 + 50 - 200 = 150.
		// HorizontalScrollView clamps the scroll to its range, so tabs near the ends are not
		// centred.
		int x = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
		if (smooth) {
			smoothScrollTo(x, 0);
		} else {
			scrollTo(x, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mScrollPending) {
			mScrollPending = false;
			scrollToCurrent(false);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			// The pre-IME listener sees every key press first and can consume it by returning
			// true.
			if (mKeyPreImeListener != null && mKeyPreImeListener.onKeyPreIme(this, keyCode)) {
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				// LEFT and RIGHT are consumed even at the first or last tab, where setCurrentItem
				// ignores them, so these keys never move focus out of the strip. Other keys, such
				// as UP and DOWN, go to the normal dispatch.
				setCurrentItem(mCurrent - 1, true);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				setCurrentItem(mCurrent + 1, true);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = getTagView();
		// The bar is drawn after the children, so it lies over the tabs; its bottom edge is the
		// strip's height less the bottom padding.
		if (mEnable && mScrollBar != null && tab != null) {
			// the canvas is already in the strip's scrolled coordinates
			mScrollBar.draw(canvas, mTabs.getLeft() + tab.getLeft(), mTabs.getLeft() + tab.getRight(),
					getHeight() - getPaddingBottom());
		}
	}
}
