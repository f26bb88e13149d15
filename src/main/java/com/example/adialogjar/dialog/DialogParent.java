/*
 * Base dialog that applies the dialog_prop style (or a given theme) and the mystyle window
 * animation, then calls the subclass's initView from each constructor. As a result, subclasses
 * bind their views before their own constructor bodies or field initializers run. The inherited
 * setTitle overloads are emptied and replaced by abstract setTitle and setContent hooks. On show,
 * unless setWidthCustom(true) was called, setWidthDefault sizes the window from orientation,
 * screen size and the public ratio fields, which subclasses may change any time before show. The
 * button background id and the IBtnCallBack are only stored here, for subclasses to apply and
 * invoke.
 */
package com.example.adialogjar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.adialogjar.R;
import com.example.adialogjar.imple.IBtnCallBack;
import com.example.adialogjar.util.DialogUtils;

public abstract class DialogParent extends Dialog implements View.OnClickListener {
	/** 用来存储按钮背景资源id */
	public int mBtnDrawableId = R.drawable.selector_ok_and_cancel;
	public IBtnCallBack mIBtnCallBack;

	/**
	 * 上下文环境
	 */
	public Context mContext;
	/**
	 * False by default, so every show() resizes the window to the ratio-based default.
	 */
	private boolean mWidthCustom;
	/**
	 * 横向为主的屏幕，长指占屏幕的长度比，默认屏幕宽度的一半的话，widthLandscapePer=0.5
	 */
	public float widthLandscapePer = 0.5f;
	/**
	 * 纵向为主的屏幕，长指占屏幕的长度比
	 */
	public float widthPortraitPer = (float) 8 / (float) 9;

	/**
	 * 横向为主的屏幕，长指占屏幕的高度比，默认屏幕高度的9分之8，heightPortraitPer=8/9
	 */
	public float heightPortraitPer = 8f / 9f;
	/**
	 * 竖屏时： 1、当 heightFall=true 根据实例化变量heightPortraitPer值去填充高度。
	 * 2、当 heightFall=false 根据系统默认行为填充高度。
	 */
	public boolean heightFall = false;

	/**
	 * Because initView runs before any subclass field initializer, a subclass field declared with
	 * an initializer would overwrite whatever initView assigned to it.
	 */
	public DialogParent(Context context) {
		super(context, R.style.dialog_prop);
		mContext = context;
		Window window = getWindow();
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		initView();
	}

	/**
	 * mode 未使用，同样采用 dialog_prop 样式
	 * 
	 * @param context
	 * @param mode
	 */
	public DialogParent(Context context, int mode) {
		super(context, R.style.dialog_prop);
		mContext = context;
		Window window = getWindow();
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		initView();
	}

	/**
	 * 使用指定的 theme，mode 未使用
	 * 
	 * @param context
	 * @param theme
	 * @param mode
	 */
	public DialogParent(Context context, int theme, int mode) {
		super(context, theme);
		mContext = context;
		Window window = getWindow();
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		initView();
	}

	protected DialogParent(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		Window window = getWindow();
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected abstract void initView();

	protected abstract void setTitle(String str);

	protected abstract void setContent(String str);

	protected abstract void setContent(int ResId);

	// 设置是否自定义宽度
	public void setWidthCustom(boolean widthCustom) {
		mWidthCustom = widthCustom;
	}

	@Override
	public void setTitle(CharSequence title) {
	}

	@Override
	public void setTitle(int titleId) {
	}

	/**
	 * @param drawableId
	 *            the mBtnDrawableId(既drawable了） to set
	 */
	public void setBtnBackground(int drawableId) {
		// Only stores the id; a subclass applies mBtnDrawableId itself, e.g. DialogQuery at
		// show().
		this.mBtnDrawableId = drawableId;
	}

	@Override
	public void show() {
		super.show();
		// Sizing happens after super.show() and overwrites earlier width and height attributes
		// unless the width is marked custom.
		if (!mWidthCustom)
			setWidthDefault();
	}

	/**
	 * 设置默认宽高：横屏时按 widthLandscapePer 和 heightPortraitPer，
	 * 竖屏时按 widthPortraitPer，高度根据heightFall填充规则。
	 */
	public void setWidthDefault() {
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		boolean isLandscape = DialogUtils.isLandscape(mContext);
		// Landscape always sets the height from heightPortraitPer. Portrait sets the height only
		// when heightFall is true; otherwise the existing attribute height stays.
		if (isLandscape) {
			// Element 0 of getScreenWH scales the width and element 1 the height. For example, a
			// landscape width of 1920 with widthLandscapePer 0.5 gives lp.width 960, and a height
			// of 1080 with 8/9 gives 960.
			lp.width = (int) (DialogUtils.getScreenWH(mContext)[0] * widthLandscapePer);
			lp.height = (int) (DialogUtils.getScreenWH(mContext)[1] * heightPortraitPer);
		} else {
			lp.width = (int) (DialogUtils.getScreenWH(mContext)[0] * widthPortraitPer);
			if (this.heightFall) {
				lp.height = (int) (DialogUtils.getScreenWH(mContext)[1] * heightPortraitPer);
			}
		}
		// Pushes the edited attributes to the window so the new size takes effect.
		onWindowAttributesChanged(lp);
	}

	/**
	 * 设置dialog的位置
	 * 
	 * @param x
	 * @param y
	 */
	public void setLocation(int x, int y) {
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		// The window manager interprets x and y according to the window's gravity.
		lp.x = x;
		lp.y = y;
		onWindowAttributesChanged(lp);
	}

	/**
	 * 获得dialog的位置信息
	 */
	public WindowManager.LayoutParams getDialogLayoutParams() {
		return getWindow().getAttributes();
	}

	/**
	 * @param iBtnCallBack
	 */
	public void setBtnChooseListener(IBtnCallBack iBtnCallBack) {
		this.mIBtnCallBack = iBtnCallBack;
	}
}
