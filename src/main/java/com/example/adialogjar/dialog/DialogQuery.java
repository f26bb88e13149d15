/*
 * Shows a confirmation dialog built from dialog_query_main, with a title, divider, content text
 * and OK and Cancel buttons. initView, run from the parent constructor, tags OK as 1 and Cancel as
 * 2 and routes both clicks to onClick. onClick forwards each click, with this dialog, to the
 * IBtnCallBack set through setBtnChooseListener, or shows a toast if none is set. show() applies
 * the stored button background after the parent has shown and sized the window, so
 * setBtnBackground must come before show() to take effect. The title, content and visibility
 * setters skip their work when the target view is null.
 */
package com.example.adialogjar.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adialogjar.R;
import com.example.adialogjar.util.DialogUtils;

public class DialogQuery extends DialogParent implements View.OnClickListener {

	private TextView dialog_query_title;
	private TextView dialog_query_content;
	private Button dialog_query_ok;
	private Button dialog_query_cancel;
	private TextView dialog_query_tv_dividing_line;

	/**
	 * Nothing is needed after super: the views are already bound because the parent constructor
	 * called initView.
	 */
	public DialogQuery(Context context) {
		super(context);
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.dialog_query_main);
		dialog_query_title = (TextView) findViewById(R.id.dialog_query_title);
		dialog_query_content = (TextView) findViewById(R.id.dialog_query_content);
		dialog_query_tv_dividing_line = (TextView) findViewById(R.id.dialog_query_tv_dividing_line);
		dialog_query_ok = (Button) findViewById(R.id.dialog_query_ok);
		dialog_query_ok.setTag(1);
		dialog_query_cancel = (Button) findViewById(R.id.dialog_query_cancel);
		dialog_query_cancel.setTag(2);
		dialog_query_ok.setOnClickListener(this);
		dialog_query_cancel.setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		// 设置背景
		dialog_query_ok.setBackgroundResource(mBtnDrawableId);
		dialog_query_cancel.setBackgroundResource(mBtnDrawableId);

	}

	/**
	 * Passing false leaves the button visible but stops taps on it, so onClick receives no tag 1
	 * until it is re-enabled.
	 */
	public void setOKBtnClickable(boolean b) {
		if (dialog_query_ok != null) {
			dialog_query_ok.setClickable(b);
		}
	}

	@Override
	public void onClick(View v) {
		switch ((Integer) v.getTag()) {
		case 1:
			// Neither button dismisses the dialog by itself; closing is left to the callback.
			if (DialogUtils.isNull(mIBtnCallBack)) {
				Toast.makeText(mContext, "please setBtnChooseListener",
						Toast.LENGTH_SHORT).show();
				return;
			}
			mIBtnCallBack.onClickOK(this);
			break;
		case 2:
			if (DialogUtils.isNull(mIBtnCallBack)) {
				Toast.makeText(mContext, "please setBtnChooseListener",
						Toast.LENGTH_SHORT).show();
				return;
			}
			mIBtnCallBack.onClickCancel(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void setTitle(String str) {

		if (DialogUtils.isNull(dialog_query_title)) {
			Toast.makeText(mContext, "dialog_query_title is null",
					Toast.LENGTH_SHORT).show();
		} else {
			dialog_query_title.setText(str);
		}
	}

	@Override
	public void setTitle(int ResId) {
		if (DialogUtils.isNull(dialog_query_title)) {
			Toast.makeText(mContext, "dialog_query_title is null",
					Toast.LENGTH_SHORT).show();
		} else {
			dialog_query_title.setText(ResId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (DialogUtils.isNull(dialog_query_title)) {
			Toast.makeText(mContext, "dialog_query_title is null",
					Toast.LENGTH_SHORT).show();
		} else {
			dialog_query_title.setText(title);
		}
	}

	@Override
	protected void setContent(String str) {
		// Unlike the title setters, this skips a missing content view silently, without a toast.
		if (DialogUtils.isNull(dialog_query_content)) {
			return;
		} else {
			dialog_query_content.setText(str);
		}

	}

	@Override
	protected void setContent(int ResId) {
		if (DialogUtils.isNull(dialog_query_content)) {
			return;
		} else {
			dialog_query_content.setText(ResId);
		}
	}

	/**
	 * 设置dialog_query_content的显示还是隐藏
	 * 
	 * @param visibility
	 *            GONE 消失(不占位) INVISIBLE 不可见 （占位） VISIBLE 可见
	 */
	public void setContextVisibility(int visibility) {
		if (DialogUtils.isNull(dialog_query_content)) {
			return;
		} else {
			dialog_query_content.setVisibility(visibility);
		}
	}

	/**
	 * 设置dialog_query_title和分割线的显示还是隐藏
	 * 
	 * @param visibility
	 *            GONE 消失(不占位) INVISIBLE 不可见 （占位） VISIBLE 可见
	 */
	public void setTitleVisibility(int visibility) {
		// Both views must be present. If either is null, neither changes, which keeps the title
		// and divider in the same state.
		if (DialogUtils.isNull(dialog_query_title)
				|| DialogUtils.isNull(dialog_query_tv_dividing_line)) {
			return;
		} else {
			dialog_query_tv_dividing_line.setVisibility(visibility);
			dialog_query_title.setVisibility(visibility);
		}
	}

}
