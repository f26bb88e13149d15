/*
 * Clock item showing the current time as HH:mm, the full weekday name in upper case, and the date
 * as MM.dd.yyyy. A single instance is created under a class lock and starts hidden.
 * updateTimeState fills it and makes it visible right after construction. Later updates come from
 * time broadcasts routed through onTimeReceiver.
 */
package com.example.magnum.statusbar;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeStatusbar extends StatusbarDateItemView{
	private static TimeStatusbar mTimeStatusbar;
	protected TimeStatusbar(Context context) {
		super(context);
		setVisibility(View.GONE);
	}
	/**
	 * The class lock stops two threads from both creating an instance; the first caller's Context
	 * is kept.
	 */
	public static TimeStatusbar getInstance(Context con){
		synchronized (TimeStatusbar.class) {
			if(mTimeStatusbar == null){
				mTimeStatusbar = new TimeStatusbar(con);
				// Must come after the assignment, because updateTimeState writes through the
				// static field, which is still null while the constructor runs.
				mTimeStatusbar.updateTimeState();
			}
		}
		return mTimeStatusbar;
	}
	
	@Override
	protected void installIntentFilter() {
	    mIntentFilter = new IntentFilter();
	    mIntentFilter.addAction ("android.intent.action.TIMEZONE_CHANGED");  
        // TIME_SET is the value of Intent.ACTION_TIME_CHANGED, which onTimeReceiver checks.
        mIntentFilter.addAction ("android.intent.action.TIME_SET");  
        // TIME_TICK arrives once a minute and only reaches receivers registered at runtime, as
        // done here.
        mIntentFilter.addAction ("android.intent.action.TIME_TICK");
	}

	@Override
	protected void init() {
		
	}
	
	public void onTimeReceiver(String action){
		if ((Intent.ACTION_TIME_CHANGED).equals(action)  ||
		  (Intent.ACTION_TIMEZONE_CHANGED).equals(action) ||
		  (Intent.ACTION_TIME_TICK).equals(action)){
			updateTimeState();
		}
		
	}
	
	public void updateTimeState(){
		// The formats use the default locale, so the weekday name follows the device language. For
		// example, 09:05 on a Monday shows 09:05 and MONDAY.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat yrl = new SimpleDateFormat("MM.dd.yyyy");
        SimpleDateFormat wsdf = new SimpleDateFormat("EEEE");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        String date = yrl.format(new Date(System.currentTimeMillis()));
        String week = wsdf.format(new Date(System.currentTimeMillis()));
        if(mTimeStatusbar.getVisibility() != View.VISIBLE){
        	mTimeStatusbar.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(time)) {
        	mTimeStatusbar.time.setText(time);
        }
        if (!TextUtils.isEmpty(date)) {
        	mTimeStatusbar.date.setText(date);
        }
        if (!TextUtils.isEmpty(week)) {
        	week = week.toUpperCase();
        	mTimeStatusbar.week.setText(week);
        }
	}
	

}
