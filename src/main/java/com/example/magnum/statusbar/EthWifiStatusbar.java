/*
 * Draws one status-bar icon for the network link. It shows a wired icon when Ethernet is up;
 * otherwise it picks a Wi‑Fi icon from whether Wi‑Fi is enabled, whether it is connected, and the
 * signal level. One shared instance is made through getInstance. Its superclass constructor takes
 * the filter from EthWifiStatusbarBroadcast, registers a StatusbarReceiver and calls init, which
 * draws the first icon. Later broadcasts arrive through onEthWifiReceiver, which accepts only the
 * actions in that filter before redrawing.
 */
package com.example.magnum.statusbar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.example.magnum.R;
import com.example.magnum.utils.DLog;

public class EthWifiStatusbar extends StatusbarItemView {

	/**
	 * Shared instance, created lazily without a lock, so getInstance must be called from one
	 * thread.
	 */
	private static EthWifiStatusbar mEthWifiStatusbar;
	
	protected EthWifiStatusbar(Context context) {
		super(context);
	}
	/**
	 * Only the first call's Context is used; later calls return the existing view whatever con is.
	 */
	public static EthWifiStatusbar getInstance(Context con){
		if(mEthWifiStatusbar == null){
			mEthWifiStatusbar = new EthWifiStatusbar(con);
		}
		return mEthWifiStatusbar;
	}
	
	@Override
	protected void installIntentFilter() {
		mIntentFilter = EthWifiStatusbarBroadcast.getInstance().initIntentFilter();
	}

	@Override
	protected void init() {
			updateEthWifi(-1);
	}

	/**
	 * -1 probes the current state: wired if Ethernet is connected, otherwise Wi‑Fi. A positive 1
	 * or 3 forces the wired icon, and other positive values go to the Wi‑Fi path unchanged (event
	 * 2 calls updatewifi(2)). Zero and negatives other than -1 probe wired first, then call
	 * updatewifi(0).
	 */
	private void updateEthWifi(int event){
		if(event == -1){
			if(get_wired_network_states(mContext)){
				setBackgroundResource(R.drawable.statusbar_toast_wire_focus);
			}else{
				updatewifi(event);
			}
		}else if(event > 0){
			if(event == 3 || event == 1){
				setBackgroundResource(R.drawable.statusbar_toast_wire_focus);
			}else{
				updatewifi(event);
			}
		}else{
			if(get_wired_network_states(mContext)){
				setBackgroundResource(R.drawable.statusbar_toast_wire_focus);
			}else{
				updatewifi(0);
			}
		}
		
	}
	private boolean get_wired_network_states(Context mContext){
		return  EthWifiStatusbarBroadcast.getInstance().get_wired_network_states(mContext);
	}
	
	/**
	 * Any non-zero event shows the disconnected icon when Wi‑Fi is off or not connected. Event 0
	 * skips both checks and always shows a signal-strength icon.
	 */
	private void updatewifi(int event){
		
		DLog.d("updatewifi:","connect = "+is_wifi_connected(mContext)+"event = "+event);
		if(!isWifiEnable(mContext)&& event != 0){
			setBackgroundResource(R.drawable.tv_wifi_disconnect0);
		}else if(!is_wifi_connected(mContext)&& event != 0){
			setBackgroundResource(R.drawable.tv_wifi_disconnect0);
		}else{
			// The level is always 0 to 4, so each case maps one bar count and no default is
			// reached.
			switch (get_wifi_signal_intensity(mContext)) {
			case 0:
				setBackgroundResource(R.drawable.tv_wifi_normal1);
				break;
			case 1:
				setBackgroundResource(R.drawable.tv_wifi_normal2);
				break;
			case 2:
				setBackgroundResource(R.drawable.tv_wifi_normal3);
				break;
			case 3:
				setBackgroundResource(R.drawable.tv_wifi_normal4);
				break;
			case 4:
				setBackgroundResource(R.drawable.tv_wifi_normal5);
				break;
			}
		}
	}
	private int get_wifi_signal_intensity(Context context){
		WifiManager mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		// Buckets the RSSI of the current connection into 5 levels, 0 (weakest) to 4.
		int num = WifiManager.calculateSignalLevel(mWifiInfo.getRssi(),5);
		DLog.d("wifi", "wifi level:"+num);
		return num;
	}
	
	private boolean isWifiEnable(Context context){
		WifiManager mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		return  mWifiManager.isWifiEnabled();
	}
	
	/**
	 * Uses only the first TYPE_WIFI entry. It returns false when there is no connectivity service,
	 * no network list, or no Wi‑Fi entry.
	 */
	private boolean is_wifi_connected(Context mContext){
		boolean is_wifi_connected = false;
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (cm != null && info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
						is_wifi_connected = info[i].getState() == NetworkInfo.State.CONNECTED;
						break;
					}
				}
			}
		}
		return is_wifi_connected;
	}
	
	/**
	 * StatusbarReceiver passes event -1, so an accepted action re-probes the full state. Actions
	 * outside the broadcast's list are logged and leave the icon unchanged.
	 */
	public void onEthWifiReceiver(String action,int event){
		DLog.d ("wifi", "onEthWifiReceiver:"+action);
		if(EthWifiStatusbarBroadcast.getInstance().onReceiverBroadCast(action) == 0){
			DLog.d ("wifi", "onEthWifiReceiver1:"+action);
			updateEthWifi(event);
		}
		else{
			DLog.d ("wifi", "ethwifibroadcast error");
		}
	}

}
