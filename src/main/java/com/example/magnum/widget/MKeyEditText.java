/*
 * An EditText that reports releases of the Back, Enter and D-pad center keys to a registered
 * callback before the input method handles them.
 */
package com.example.magnum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.example.magnum.utils.DLog;

public class MKeyEditText extends EditText {
	public static int i = 0;

	public MKeyEditText(Context context) {
		super(context);
	}

	public MKeyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface keyCallback {
		public void onKeyBack(int keyCode, KeyEvent event);
	}

	private keyCallback mCallBack;

	public void setBackKeyListener(keyCallback cb) {
		this.mCallBack = cb;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		DLog.d("onKeyPreIme keyCode=" + keyCode + "-event--" + event.getAction());
		// Only the up event triggers the callback, so each press reports once; the event is not
		// consumed here and still goes to super afterwards.
		if (event.getAction() == KeyEvent.ACTION_UP
				&& (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				&& mCallBack != null) {
			mCallBack.onKeyBack(keyCode, event);
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
