/*
 * Dialog for entering or editing a search frequency point: a frequency and a symbol rate typed as
 * integers, plus a polarization toggled between the first two entries of the pols array. initView
 * binds the views and tags each clickable one with 1, 2 or 3, so a single onClick can dispatch. OK
 * and cancel pass the dialog itself to the callback held by DialogParent, which can then read
 * values through getFre, getSym and getPol. Every setter and getter uses views bound in initView.
 */
package com.example.adialogjar.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adialogjar.R;
import com.example.adialogjar.util.DialogUtils;

/**
 * 增加搜索频点的dialog
 */
public class DialogTpEdit extends DialogParent implements android.view.View.OnClickListener{

	private TextView dialog_addtp_title;
	private TextView dialog_addtp_tv_pol;
	private EditText dialog_addtp_et_fre;
	private EditText dialog_addtp_et_sym;
	private Button dialog_addtp_ok;
	private Button dialog_addtp_cancel;

	/**
	 * Count of polarization taps. Only its value modulo 2 is used, picking index 0 or 1 of mPols,
	 * so mPols needs at least two entries.
	 */
	private int mClickPolCount;
	private int mMode;

	private String[] mPols;

	public final static int DIALOG_TP_MODE_ADD = 0;
	public final static int DIALOG_TP_MODE_EDIT = 1;
	
	public DialogTpEdit(Context context,int mode) {
		super(context);
		mMode = mode;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.dialog_addtp_main);

		mPols = mContext.getResources().getStringArray(R.array.pols);

		dialog_addtp_ok = (Button) findViewById(R.id.dialog_addtp_ok);
		dialog_addtp_ok.setOnClickListener(this);
		dialog_addtp_ok.setTag(Integer.valueOf(1));
		dialog_addtp_cancel = (Button) findViewById(R.id.dialog_addtp_cancel);
		dialog_addtp_cancel.setTag(Integer.valueOf(2));
		dialog_addtp_cancel.setOnClickListener(this);

		dialog_addtp_title = (TextView) findViewById(R.id.dialog_addtp_title);
		dialog_addtp_tv_pol = (TextView) findViewById(R.id.dialog_addtp_tv_pol);
		dialog_addtp_tv_pol.setTag(Integer.valueOf(3));
		dialog_addtp_tv_pol.setText(mPols[mClickPolCount]);
		dialog_addtp_tv_pol.setOnClickListener(this);
		dialog_addtp_et_fre = (EditText) findViewById(R.id.dialog_addtp_et_fre);
		dialog_addtp_et_sym = (EditText) findViewById(R.id.dialog_addtp_et_sym);
		
		// initView runs before the window shows, so the keyboard is asked for through the window.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch ((Integer) v.getTag()) {
		case 1: // OK
			// With no callback registered, both buttons only show a toast and do nothing else.
			if (DialogUtils.isNull(mIBtnCallBack)) {
				Toast.makeText(mContext, "please setBtnChooseListener",
						Toast.LENGTH_SHORT).show();
			} else {
				mIBtnCallBack.onClickOK(this);
			}
			break;
		case 2: // cancel
			if (DialogUtils.isNull(mIBtnCallBack)) {
				Toast.makeText(mContext, "please setBtnChooseListener",
						Toast.LENGTH_SHORT).show();
			} else {
				mIBtnCallBack.onClickCancel(this);
			}
			break;
		case 3: // toggle polarization
			// Example: starting from 0, three taps show mPols[1], mPols[0], then mPols[1]. getPol
			// reports the same index.
			mClickPolCount++;
			dialog_addtp_tv_pol.setText(mPols[mClickPolCount % 2]);
			break;
		}
	}

	@Override
	public void setTitle(String title) {
		dialog_addtp_title.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		dialog_addtp_title.setText(titleId);
	}

	@Override
	protected void setContent(String content) {

	}

	@Override
	protected void setContent(int contentId) {

	}

	public void setFre(String fre) {
		dialog_addtp_et_fre.setText(fre);
		// Puts the cursor after the text, so "3840" places it at 4. The guard skips this for null
		// or empty input.
		if (!TextUtils.isEmpty(fre)) {
			dialog_addtp_et_fre.setSelection(fre.length());
		}
	}

	public void setSym(String sym) {
		dialog_addtp_et_sym.setText(sym);
	}

	public void setPol(int pol) {
		// Storing pol as the tap count lets the next tap continue from it. For example, pol 1
		// shows mPols[1], and one tap moves to mPols[0].
		mClickPolCount = pol;
		dialog_addtp_tv_pol.setText(mPols[pol % 2]);
	}

	public int getFre() {
		String fre = dialog_addtp_et_fre.getText().toString();
		int fInt = 0;
		try {
			// Empty or non-numeric text such as "" or "12a" leaves 0 as the result, while "-5"
			// parses to -5. getSym behaves the same way.
			fInt = Integer.parseInt(fre);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return fInt;
	}

	public int getSym() {
		String sym = dialog_addtp_et_sym.getText().toString();
		int sInt = 0;
		try {
			sInt = Integer.parseInt(sym);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return sInt;
	}

	public int getPol() {
		return mClickPolCount % 2;
	}
	
	@Override
	public void show() {
		super.show();
		
		// The button background is read from mBtnDrawableId on each show, so a value set on the
		// parent after construction still takes effect.
		dialog_addtp_ok.setBackgroundResource(mBtnDrawableId);
		dialog_addtp_cancel.setBackgroundResource(mBtnDrawableId);
		dialog_addtp_et_fre.requestFocus();
	}
}
