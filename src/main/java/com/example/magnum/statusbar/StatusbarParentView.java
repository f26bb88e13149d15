/*
 * Container that holds the shared network icon and the shared clock item in a row, network first.
 * Both items are single process-wide views, so init detaches each from any earlier parent before
 * adding it, letting a new container take them over. The host calls onStatusBarResume and
 * onStatusBarPause to register and unregister both items' receivers.
 */
package com.example.magnum.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class StatusbarParentView extends LinearLayout {

	/**
	 * Points to the most recently initialised container.
	 */
	public static StatusbarParentView instance;
	private EthWifiStatusbar mEthWifiStatusbar;
	private TimeStatusbar mTimeStatusbar;
	private Context mContext;

	public StatusbarParentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public StatusbarParentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StatusbarParentView(Context context) {
		this(context, null);
		instance = this;
	}

	private void init() {
		instance = this;
		mTimeStatusbar = TimeStatusbar.getInstance(mContext);

		mEthWifiStatusbar = EthWifiStatusbar.getInstance(mContext);
		// A view can have only one parent; addView would throw IllegalStateException if the item
		// were still attached elsewhere.
		ViewParent parent = mEthWifiStatusbar.getParent();
		if (parent != null) {
			ViewGroup parentView = (ViewGroup) parent;
			parentView.removeView(mEthWifiStatusbar);
		}
		addView(mEthWifiStatusbar);
        
    	parent =mTimeStatusbar .getParent();
		if (parent != null) {
			ViewGroup parentView = (ViewGroup) parent;
			parentView.removeView(mTimeStatusbar );
		}
		addView(mTimeStatusbar );
	}
	public void onStatusBarResume(){
			mTimeStatusbar.registerBroadcastReceiver(mContext);
			mEthWifiStatusbar.registerBroadcastReceiver(mContext);
	}
	public void onStatusBarPause(){
		mTimeStatusbar.unregisterBroadcastReceiver(mContext);
		mEthWifiStatusbar.unregisterBroadcastReceiver(mContext);
	}
	/**
	 * Detaching first lets a view move from any container, including this one, to the given index.
	 */
	public void addStatus(View v, int index) {
		removeStatus(v);
		addView(v, index);
	}

	public void removeStatus(View v) {
		if (v != null) {
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			removeView(v);
		}
	}
}
