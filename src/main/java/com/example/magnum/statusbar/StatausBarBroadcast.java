/*
 * Contract for supplying a broadcast filter and classifying received actions by a result code.
 */
package com.example.magnum.statusbar;

import android.content.IntentFilter;

public interface StatausBarBroadcast {
	public IntentFilter initIntentFilter();
	public int onReceiverBroadCast(String action);
	
}
