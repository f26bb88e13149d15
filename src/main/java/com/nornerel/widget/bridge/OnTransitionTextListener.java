/*
 * Holds a text size and colour for selected tabs and another pair for unselected ones, and applies
 * one pair to a tab view on each call.
 */
package com.nornerel.widget.bridge;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Styles the tab texts of a ScrollIndicatorView: sizes in px, colours as colour values.
 */
public class OnTransitionTextListener {
	private final float mSelectSize;
	private final float mUnSelectSize;
	private final int mSelectColor;
	private final int mUnSelectColor;

	public OnTransitionTextListener(float selectSize, float unSelectSize, int selectColor, int unSelectColor) {
		mSelectSize = selectSize;
		mUnSelectSize = unSelectSize;
		mSelectColor = selectColor;
		mUnSelectColor = unSelectColor;
	}

	/**
	 * The tab view must be a TextView.
	 */
	public void onTransition(View tabView, boolean selected) {
		TextView text = (TextView) tabView;
		// COMPLEX_UNIT_PX keeps the sizes in pixels as given, with no density scaling; a tab view
		// of any other type fails the cast above with ClassCastException.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mSelectSize : mUnSelectSize);
		text.setTextColor(selected ? mSelectColor : mUnSelectColor);
	}
}
