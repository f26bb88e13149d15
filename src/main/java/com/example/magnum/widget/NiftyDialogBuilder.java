/*
 * Keeps the dialog's content in fields; every with/set call stores its value and then pushes all
 * fields to the views through update(). update() applies them at once on the main thread and posts
 * the shared mApply runnable from any other thread, so views are only touched on the main thread.
 * show() likewise re-posts itself when off the main thread, and starts the Fall effect on the main
 * view after super.show(). getInstance creates the dialog on the main thread, blocking a
 * background caller until it exists.
 */
package com.example.magnum.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.effect.BaseEffects;
import com.example.magnum.effect.Fall;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A message dialog with a title, a message, an optional custom view and up to two buttons,
 * opened with the Fall effect. getInstance hands out one shared dialog per context.
 *
 * The builder methods only record their values; the views are updated on the main thread (at
 * once there, posted from other threads), so the builder may be used from a background thread.
 * A button shows only when its text was set since the last dismiss; dismiss also clears the
 * button 1 focus listener.
 */
public class NiftyDialogBuilder extends Dialog {
	/**
	 * Holds the shared dialog and the context it was made for; a different context, compared by
	 * identity, gets a new dialog.
	 */
	private static NiftyDialogBuilder sInstance;
	private static Context sContext;

	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private final BaseEffects mEffect = new Fall();
	private final View mMain;
	private final TextView mTitle;
	private final View mDivider;
	private final TextView mMessage;
	private final FrameLayout mCustomPanel;
	private final Button mButton1;
	private final Button mButton2;

	private CharSequence mTitleText;
	private int mTitleColor = Color.WHITE;
	private int mDividerColor = Color.TRANSPARENT;
	private CharSequence mMessageText;
	private int mMessageColor = Color.WHITE;
	private String mButton1Text;
	private String mButton2Text;
	private View.OnClickListener mButton1Click;
	private View.OnClickListener mButton2Click;
	private View.OnFocusChangeListener mButton1Focus;
	private View mCustomView;

	/**
	 * One runnable is reused for every post. Each run reads the fields at that moment, so several
	 * queued runs all show the latest values.
	 */
	private final Runnable mApply = new Runnable() {
		@Override
		public void run() {
			apply();
		}
	};

	private NiftyDialogBuilder(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nifty_dialog_layout);
		// The transparent window background means only the layout's own backgrounds show around
		// the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mMain = findViewById(R.id.nifty_main);
		mTitle = (TextView) findViewById(R.id.nifty_title);
		mDivider = findViewById(R.id.nifty_divider);
		mMessage = (TextView) findViewById(R.id.nifty_message);
		mCustomPanel = (FrameLayout) findViewById(R.id.nifty_custom);
		mButton1 = (Button) findViewById(R.id.nifty_button1);
		mButton2 = (Button) findViewById(R.id.nifty_button2);
	}

	/**
	 * The shared dialog of this context. It is always created on the main thread, which owns
	 * its views and handler.
	 */
	public static NiftyDialogBuilder getInstance(final Context context) {
		if (sInstance == null || sContext != context) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				sInstance = new NiftyDialogBuilder(context);
			} else {
				FutureTask<NiftyDialogBuilder> task = new FutureTask<NiftyDialogBuilder>(
						new Callable<NiftyDialogBuilder>() {
							@Override
							public NiftyDialogBuilder call() {
								return new NiftyDialogBuilder(context);
							}
						});
				// The task runs on the main thread while task.get() blocks this thread until the
				// dialog exists. A failure in the constructor, or an interrupt, surfaces as a
				// RuntimeException.
				new Handler(Looper.getMainLooper()).post(task);
				try {
					sInstance = task.get();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			// This is recorded only after creation succeeds, so a failed creation leaves the old
			// context and instance in place.
			sContext = context;
		}
		return sInstance;
	}

	private NiftyDialogBuilder update() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			apply();
		} else {
			mUiHandler.post(mApply);
		}
		return this;
	}

	/**
	 * Every field is pushed to the views each time, so the order of the builder calls does not
	 * matter.
	 */
	private void apply() {
		mTitle.setText(mTitleText);
		mTitle.setTextColor(mTitleColor);
		mDivider.setBackgroundColor(mDividerColor);
		mMessage.setText(mMessageText);
		mMessage.setTextColor(mMessageColor);
		applyButton(mButton1, mButton1Text, mButton1Click);
		applyButton(mButton2, mButton2Text, mButton2Click);
		// A null focus listener, as after dismiss, removes the previous one.
		mButton1.setOnFocusChangeListener(mButton1Focus);
		if (mCustomView == null) {
			mCustomPanel.removeAllViews();
			mCustomPanel.setVisibility(View.GONE);
		} else if (mCustomView.getParent() != mCustomPanel) {
			mCustomPanel.removeAllViews();
			mCustomPanel.addView(mCustomView);
			mCustomPanel.setVisibility(View.VISIBLE);
		}
	}

	private static void applyButton(Button button, String text, View.OnClickListener click) {
		button.setText(text);
		button.setOnClickListener(click);
		// Visibility follows the text alone: a click listener without text leaves the button
		// hidden.
		button.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		mTitleText = title;
		return update();
	}

	public NiftyDialogBuilder withTitleColor(String color) {
		// Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB". It throws
		// IllegalArgumentException for anything it cannot parse, before the field changes.
		mTitleColor = Color.parseColor(color);
		return update();
	}

	public NiftyDialogBuilder withDividerColor(String color) {
		mDividerColor = Color.parseColor(color);
		return update();
	}

	public NiftyDialogBuilder withMessage(CharSequence message) {
		mMessageText = message;
		return update();
	}

	public NiftyDialogBuilder withMessageColor(String color) {
		mMessageColor = Color.parseColor(color);
		return update();
	}

	/**
	 * Duration of the opening effect in ms.
	 */
	public NiftyDialogBuilder withDuration(int duration) {
		// Only the effect changes, so no view update is needed; the duration applies to the next
		// show.
		mEffect.setDuration(duration);
		return this;
	}

	public NiftyDialogBuilder withButton1Text(String text) {
		mButton1Text = text;
		return update();
	}

	public NiftyDialogBuilder withButton2Text(String text) {
		mButton2Text = text;
		return update();
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1Click = click;
		return update();
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2Click = click;
		return update();
	}

	public NiftyDialogBuilder setButton1OnFocusListener(View.OnFocusChangeListener listener) {
		mButton1Focus = listener;
		return update();
	}

	public NiftyDialogBuilder setCustomView(int layoutRes, Context context) {
		// The view is inflated without a parent, so apply adds it to the custom panel; the
		// inflating context may differ from the dialog's.
		mCustomView = View.inflate(context, layoutRes, null);
		return update();
	}

	public NiftyDialogBuilder clearCustomView() {
		mCustomView = null;
		return update();
	}

	public View getCustomView() {
		return mCustomView;
	}

	@Override
	public void show() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					// Because the call is posted, a background caller returns before the dialog is
					// visible.
					show();
				}
			});
			return;
		}
		super.show();
		// The effect starts after super.show() so that the main view is attached when it animates.
		mEffect.start(mMain);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing these after super.dismiss() and then updating hides both buttons for the next
		// use. Title, message, colours, click listeners and the custom view stay until they are
		// changed.
		mButton1Text = null;
		mButton2Text = null;
		mButton1Focus = null;
		update();
	}
}
