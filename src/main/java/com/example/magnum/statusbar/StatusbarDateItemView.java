/*
 * Base view for a clock-style status item. It is a horizontal row with a large bold time label,
 * followed by a vertical stack holding the weekday and date labels. The constructor asks the
 * subclass for its intent filter, creates a StatusbarReceiver, registers it when a filter exists,
 * and calls the subclass init, all before the labels are built. Subclasses fill the three
 * TextViews, and the register and unregister methods let the host stop and restart updates.
 */
package com.example.magnum.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.magnum.R;

public abstract class StatusbarDateItemView extends LinearLayout {
	/**
	 * Static, so it is shared by all subclass instances and overwritten by each new construction.
	 */
	protected static Context mContext;
    protected TextView  week;
    protected TextView  date;
    protected TextView  time;

	
	private boolean mShownFlag = false;

	protected IntentFilter mIntentFilter = null;
	protected BroadcastReceiver mStatusReceiver = null;

	protected StatusbarDateItemView(Context context) {
		super(context);
		mContext = context;
		// installIntentFilter and init run before the labels and before any subclass field
		// initialisers, so overrides must not touch time, week, date or subclass fields.
		installIntentFilter();
		mStatusReceiver = new StatusbarReceiver();
		// Does nothing when the subclass left mIntentFilter null, so no broadcasts reach this
		// item.
		registerBroadcastReceiver(mContext);
		init();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = 2;
		param.rightMargin = 5;	
	    this.setLayoutParams(param);
	    setGravity(Gravity.CENTER_VERTICAL);
	    
        time=new TextView(context);
        time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
        time.setTextColor(context.getResources().getColor(R.color.ghost_color));
        TextPaint tpt = time.getPaint();
		tpt.setFakeBoldText(true); // 设置字体为粗体
        this.addView(time);
        
        LinearLayout mll=new LinearLayout(context);
        LayoutParams paramll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramll.leftMargin = 8;
        paramll.topMargin = 1;	
        mll.setLayoutParams(paramll);
        mll.setOrientation(LinearLayout.VERTICAL);
        
        week=new TextView(context);
        week.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        week.setTextColor(context.getResources().getColor(R.color.ghost_color));
        LayoutParams paramw = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The negative bottom margin here, with the negative top margin and padding on date, pulls
        // the two small lines together beside the large time.
        paramw.bottomMargin = -3;
        week.setPadding(0, 3, 0, 0);
        week.setGravity(Gravity.BOTTOM);
        week.setLayoutParams(paramw);
        mll.addView(week);
        
        date=new TextView(context);
        date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        date.setTextColor(context.getResources().getColor(R.color.ghost_color));
        LayoutParams paramd = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramd.topMargin = -1;
        date.setPadding(0, -2, 0, 0);
        date.setLayoutParams(paramd);
        date.setGravity(Gravity.TOP);
        mll.addView(date);
        
        this.addView(mll);
	}
	public void registerBroadcastReceiver(Context con) {
		if (mIntentFilter != null) {
			con.registerReceiver(mStatusReceiver, mIntentFilter);
		}
	}

	public void unregisterBroadcastReceiver(Context con) {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// so each call must follow a successful register.
		con.unregisterReceiver(mStatusReceiver);
	}
	protected void setShownFlag(boolean show) {
		mShownFlag = show;
	}

	protected boolean getShownFlag() {
		return mShownFlag;
	}
	
	protected abstract void installIntentFilter();
	protected abstract void init();
	
}
