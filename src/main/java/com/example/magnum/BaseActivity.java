/*
 * Base activity that creates a Handler with itself as callback, sets the layout, then calls
 * initView. It records each instance in a shared static list, so killAllActivity can finish them
 * all.
 */
package com.example.magnum;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.magnum.utils.DLog;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener {

	protected abstract int getShowLayoutId();
	public Handler mHandler;
	public static ArrayList<BaseActivity> mListActivity = new ArrayList<BaseActivity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before initView, so subclasses can already post to mHandler there.
		mHandler = new Handler(this);
		
		setContentView(getShowLayoutId());
		
		addActivity(this);
		
		initView();
	}
	
	protected abstract void initView();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}
	
	public BaseActivity() {
		super();
	}

	public ArrayList<BaseActivity> addActivity(BaseActivity aty) {
		if (mListActivity != null) {
			mListActivity.add(aty);
		}
		return mListActivity;
	}

	/**
	 * Finishes aty in both branches. Returns true only if it was found in the list and removed.
	 */
	public boolean removeActivity(Activity aty) {
		boolean flag = false;
		
		if (mListActivity != null && mListActivity.contains(aty)) {
			flag = mListActivity.remove(aty);
			aty.finish();
		} else {
			aty.finish();
			DLog.e("---------no contains this activity");
		}
		
		return flag;
	}

	public void killAllActivity() {
		if (mListActivity != null) {
			for (Activity aty : mListActivity) {
				// Entries stay in the list here; each one is removed when its onDestroy calls
				// removeActivity.
				aty.finish();
			}
		}
	}
}
