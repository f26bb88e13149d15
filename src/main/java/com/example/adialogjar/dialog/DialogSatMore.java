/*
 * Displays four signal readings (cn, level, mer and ber), each as a text value and a progress bar
 * that initView binds from dialog_sat_more_main. Callers update the text with setTVValue and the
 * bars with either setPGValue overload. The title, content and click hooks do nothing.
 */
package com.example.adialogjar.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.adialogjar.R;

/**
 * 显示 cn、level、mer、ber 数值和进度的dialog
 * 
 */
public class DialogSatMore extends DialogParent {
	private TextView tv_cn;
	private TextView tv_level;
	private TextView tv_mer;
	private TextView tv_ber;

	private ProgressBar pg_cn;
	private ProgressBar pg_level;
	private ProgressBar pg_mer;
	private ProgressBar pg_ber;

	public DialogSatMore(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.dialog_sat_more_main);
		tv_cn = (TextView) findViewById(R.id.tv_cn);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_mer = (TextView) findViewById(R.id.tv_mer);
		tv_ber = (TextView) findViewById(R.id.tv_ber);

		pg_cn = (ProgressBar) findViewById(R.id.pg_cn);
		pg_level = (ProgressBar) findViewById(R.id.pg_level);
		pg_mer = (ProgressBar) findViewById(R.id.pg_mer);
		pg_ber = (ProgressBar) findViewById(R.id.pg_ber);
	}

	@Override
	protected void setTitle(String str) {

	}

	public void setTVValue(String cn, String level, String mer, String ber) {
		// A null or empty argument leaves that view's previous text, so callers can update one
		// reading by passing empty strings for the rest.
		if (!TextUtils.isEmpty(cn)) {
			tv_cn.setText(cn);
		}
		if (!TextUtils.isEmpty(level)) {
			tv_level.setText(level);
		}
		if (!TextUtils.isEmpty(mer)) {
			tv_mer.setText(mer);
		}
		if (!TextUtils.isEmpty(ber)) {
			tv_ber.setText(ber);
		}
	}

	public void setPGValue(int cn, int level, int mer, int ber) {
		pg_cn.setProgress(cn);
		pg_level.setProgress(level);
		pg_mer.setProgress(mer);
		pg_ber.setProgress(ber);
	}

	/**
	 * Each long is narrowed with an int cast before it reaches the same bars, e.g. 75L becomes
	 * progress 75.
	 */
	public void setPGValue(long cn, long level, long mer, long ber) {
		pg_cn.setProgress((int) cn);
		pg_level.setProgress((int) level);
		pg_mer.setProgress((int) mer);
		pg_ber.setProgress((int) ber);
	}

	@Override
	protected void setContent(String str) {

	}

	@Override
	protected void setContent(int resId) {

	}

	/**
	 * No view registers this class as its listener, so nothing here calls this method.
	 */
	@Override
	public void onClick(View v) {

	}

}
