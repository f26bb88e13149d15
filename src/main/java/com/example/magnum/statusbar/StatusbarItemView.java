/*
 * Base class for a fixed-size status icon, built as a TextView whose background drawable is the
 * icon. The constructor asks the subclass for its filter, creates a receiver, registers it if a
 * filter exists and calls the subclass init. It then applies a 28×26 layout with bold large text.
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

public abstract class StatusbarItemView extends TextView{
	protected static Context mContext;
	
	private boolean mShownFlag = false;

	protected IntentFilter mIntentFilter = null;
	protected BroadcastReceiver mStatusReceiver = null;

	protected StatusbarItemView(Context context) {
		super(context);
		mContext = context;
		// Runs inside super construction, so subclass overrides see their own fields still unset.
		installIntentFilter();
		mStatusReceiver = new StatusbarReceiver();
		registerBroadcastReceiver(mContext);
		init();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.leftMargin = 2;
		param.rightMargin = 2;
		// Explicit sizes replace WRAP_CONTENT, so the background drawable is scaled into 28 by 26
		// pixels.
		param.width = 28;
		param.height = 26;	
	    this.setLayoutParams(param);
	    setGravity(Gravity.CENTER_VERTICAL);
	    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
	    TextPaint tp = this.getPaint();
		tp.setFakeBoldText(true); // 设置字体为粗体
	    setTextColor(context.getResources().getColor(R.color.ghost_color));
	}
	public void registerBroadcastReceiver(Context con) {
		if (mIntentFilter != null) {
			con.registerReceiver(mStatusReceiver, mIntentFilter);
		}
	}

	public void unregisterBroadcastReceiver(Context con) {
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
