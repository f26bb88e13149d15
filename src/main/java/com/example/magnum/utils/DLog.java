/*
 * Static log calls, each forwarding its message unchanged to the same level of android.util.Log.
 */
package com.example.magnum.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. The one-argument forms log under a default tag.
 */
public class DLog {

	/**
	 * Tag used by d, e and v when none is passed; info has no default-tag form.
	 */
	private static final String TAG = "magnum";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

}
