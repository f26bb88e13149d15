/*
 * Static get and set for string and int settings; every call fetches the default SharedPreferences
 * afresh.
 */
package com.example.magnum.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.magnum.MyApplication;

/**
 * The app's settings, kept in the default preferences of the application context. A null value
 * removes the key.
 */
public class MySharePre {

	private static SharedPreferences getPre() {
		// Needs MyApplication.mContext, so it works only after the application's onCreate.
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.mContext);
	}

	public static String getSharePreString(String key, String def) {
		return getPre().getString(key, def);
	}

	public static void setSharePreString(String key, String value) {
		// commit writes before returning, on the calling thread.
		getPre().edit().putString(key, value).commit();
	}

	public static int getSharePreInt(String key, int def) {
		// getInt throws ClassCastException if the key holds a value that is not an int.
		return getPre().getInt(key, def);
	}

	public static void setSharePreInt(String key, int value) {
		getPre().edit().putInt(key, value).commit();
	}
}
