/*
 * Defines which network-change broadcasts the network icon listens for and tells whether a wired
 * link is up. initIntentFilter builds the filter the icon registers with. onReceiverBroadCast
 * returns 0 for those same actions and -1 for anything else. get_wired_network_states asks
 * ConnectivityManager about the Ethernet link. The only state is the lazily created shared
 * instance.
 */
package com.example.magnum.statusbar;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class EthWifiStatusbarBroadcast implements StatausBarBroadcast {

	private static EthWifiStatusbarBroadcast mEthWifiStatusbarBroadcast;
	
	public static EthWifiStatusbarBroadcast getInstance(){
		if(null == mEthWifiStatusbarBroadcast){
			mEthWifiStatusbarBroadcast = new EthWifiStatusbarBroadcast();
		}
		return mEthWifiStatusbarBroadcast;
	}
	@Override
	public IntentFilter initIntentFilter() {
		IntentFilter mIntentFilter = new IntentFilter();
		// These seven actions must match the list in onReceiverBroadCast; a registered action
		// missing there would be logged as an error and not redraw the icon.
		mIntentFilter.addAction("android.net.wifi.RSSI_CHANGED");  
        mIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");  
        mIntentFilter.addAction("android.net.wifi.STATE_CHANGE");  
        mIntentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");  
        mIntentFilter.addAction("android.net.ethernet.ETHERNET_INTERFACE_CONF_CHANGED");  
        mIntentFilter.addAction("android.net.pppoe.PPPOE_STATE_ACTION");
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return mIntentFilter;
	}

	
	@Override
	public int onReceiverBroadCast(String action) {
		if ("android.net.ethernet.ETHERNET_STATE_CHANGED".equals(action)|| 
				"android.net.ethernet.ETHERNET_INTERFACE_CONF_CHANGED".equals(action) ||  
				"android.net.pppoe.PPPOE_STATE_ACTION".equals(action) || 
				"android.net.wifi.RSSI_CHANGED".equals(action) ||  
				   "android.net.wifi.WIFI_STATE_CHANGED".equals(action) ||
				 "android.net.wifi.STATE_CHANGE".equals(action)||
			     ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
			
			return  0;
		}
		
		return  -1;
	}
	/**
	 * Returns true when a TYPE_ETHERNET NetworkInfo exists and reports connected. It returns false
	 * when there is no connectivity service or no Ethernet entry.
	 */
	public boolean get_wired_network_states(Context mContext){
		 ConnectivityManager connec =(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
           boolean ethernet_is_connect = false; //eth0   
           boolean pppoe_is_connect= false; //ppp0 
           android.net.NetworkInfo[] info;   

           if(connec!=null){   
                  info=connec.getAllNetworkInfo();   
                  //Get Ethernet Info   
                  NetworkInfo ethernetInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                  if (ethernetInfo!=null){   
                         if (ethernetInfo.isConnected()){   
                                ethernet_is_connect = true; 
                         }   
                  }   
           }   
           if (ethernet_is_connect||pppoe_is_connect) {
							return true;   
			}
			return false;
	}

}
