/*
 * Paints a solid bar of fixed height whose bottom edge sits on the given line and spans from left
 * to right. The colour is resolved once, in the constructor.
 */
package com.nornerel.widget.bridge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The bar drawn under the selected tab of a ScrollIndicatorView.
 */
public class ColorBar {
	private final Paint mPaint = new Paint();
	private final int mHeight;

	/**
	 * @param colorRes a colour resource id, resolved here
	 * @param height bar height in px
	 */
	public ColorBar(Context context, int colorRes, int height) {
		mPaint.setColor(context.getResources().getColor(colorRes));
		mHeight = height;
	}

	public void draw(Canvas canvas, int left, int right, int bottom) {
		// For example, bottom 60 with height 4 fills from 56 down to 60.
		canvas.drawRect(left, bottom - mHeight, right, bottom, mPaint);
	}
}
