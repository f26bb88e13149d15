/*
 * VideoView subclass that changes measurement only.
 */
package com.example.magnum.mediaplayer.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * A VideoView that fills the holder it is given instead of keeping the video's aspect ratio, so
 * resizing the holder (small window or full screen) resizes the picture.
 */
public class MyVideoView extends VideoView {

	public MyVideoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 takes the size the parent offers for EXACTLY or AT_MOST specs, and
		// 0 when the spec is UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
