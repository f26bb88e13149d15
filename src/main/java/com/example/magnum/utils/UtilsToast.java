/*
 * Builds one shared Toast with a custom layout and reuses it for every message, replacing only its
 * text, centering it 100 pixels down and giving it a short duration. The layout and string
 * resources come from the context passed to setContext, not from the method argument, so
 * setContext must run before the first makeToast. Callers still call show() on the returned Toast.
 */
package com.example.magnum.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.magnum.R;

public class UtilsToast {

	private static Toast mToast = null;

	private static TextView textView;
	private static View view;

	private static Context mcontext;

	public static void setContext(Context context){
		mcontext = context;
	}

	public static Toast makeToast(Context context, String text) {
		// Inflated only once; later calls reuse this view and TextView, so one message replaces
		// the previous one.
		if (mToast == null) {
			mToast = new Toast(mcontext);
			view = LayoutInflater.from(mcontext).inflate(
					R.layout.toast_view, null);
			view.setVisibility(View.VISIBLE); // 设置可见
			mToast.setView(view);
			textView = (TextView) view.findViewById(R.id.tv_toast);
		}
		textView.setText(text);
		mToast.setGravity(Gravity.CENTER, 0, 100);
		mToast.setDuration(Toast.LENGTH_SHORT);
		return mToast;
	}

	public static Toast makeToast(Context context, int id) {
		if (mToast == null) {
			mToast = new Toast(mcontext);
			view = LayoutInflater.from(mcontext).inflate(
					R.layout.toast_view, null);
			view.setVisibility(View.VISIBLE); // 设置可见
			mToast.setView(view);
			textView = (TextView) view.findViewById(R.id.tv_toast);
		}
		textView.setText(mcontext.getResources().getString(id));
		mToast.setGravity(Gravity.CENTER, 0, 100);
		mToast.setDuration(Toast.LENGTH_SHORT);
		return mToast;
	}
}
