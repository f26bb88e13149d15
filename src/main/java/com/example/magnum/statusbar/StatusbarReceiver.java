/*
 * Shared receiver for all status items. Wi‑Fi state and connectivity actions make the network icon
 * re-probe its state. Every intent is also passed to the clock item, which ignores actions it does
 * not handle.
 */
package com.example.magnum.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.example.magnum.utils.DLog;

public class StatusbarReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		DLog.d("StatusbarReceiver:",""+intent);
	    // NETWORK_STATE_CHANGED_ACTION is the Wi‑Fi STATE_CHANGE action; the other network actions
	    // in the filter do not redraw the icon here.
	    if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) 
	    		|| ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
	    		){
	    	EthWifiStatusbar.getInstance(context).onEthWifiReceiver(action, -1);
	    }
	    	TimeStatusbar.getInstance(context).onTimeReceiver(action);

	}

}
