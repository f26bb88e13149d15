/*
 * Static helpers for dialogs: a null test, the current orientation test and the screen size in
 * pixels.
 */
package com.example.adialogjar.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DialogUtils {

	public static boolean isNull(Object o) {
		return o == null;
	}

	public static boolean isLandscape(Context context) {
		// Only landscape gives true; portrait and an undefined orientation give false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Screen width and height in px: {width, height}.
	 */
	public static int[] getScreenWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

}
