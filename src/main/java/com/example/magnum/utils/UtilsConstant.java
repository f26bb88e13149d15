/*
 * Labels for the settings rows. UtilsPath reads these arrays with a stored index, so every index
 * it writes must stay within the array's length.
 */
package com.example.magnum.utils;

public class UtilsConstant {
	// labels of the settings rows; UtilsPath stores the chosen index
	public static final String[] IPTV_CACHE_STATUS = { "Auto", "Small", "Medium", "Large" };
	public static final String[] previews = { "ON", "OFF" };
	// index 0 turns adult content on, index 1 turns it off
	public static final String[] ADULT_STATUS = { "ON", "OFF" };
}
