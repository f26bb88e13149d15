/*
 * Application subclass that stores the application context in a static field when the process
 * starts.
 */
package com.example.magnum;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the classes that take none (ControlHttp, MySharePre,
 * UtilsPath).
 */
public class MyApplication extends Application {
	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application's onCreate runs before any activity, so static readers see the context
		// from then on.
		mContext = getApplicationContext();
	}
}
