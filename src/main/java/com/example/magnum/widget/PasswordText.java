/*
 * A six-slot PIN entry view. Digit keys append up to six digits to sb, and each slot shows "*"
 * once filled, "_" at the next free position and nothing beyond it. A Timer fires every 500 ms on
 * its own thread and messages handler, which, while the view has focus, resets all slots to green
 * and toggles the current slot between transparent and black so that it blinks. Delete and D-pad
 * left remove the last digit, and getPassword reads what was entered. The timer is cancelled on
 * detach and recreated on a later attach.
 */
package com.example.magnum.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.utils.DLog;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordText extends LinearLayout {
	private static final int ShowText = 0;
	TextView slot1;
	TextView slot2;
	TextView slot3;
	TextView slot4;
	TextView slot5;
	TextView slot6;
	Context context;
	private String input = "";
	/**
	 * The colour the next tick applies: true means switch to transparent, false means black.
	 */
	private boolean change = true;
	private Timer timer;

	/**
	 * The no-argument Handler uses the constructing thread's looper, so timer ticks update views
	 * on that thread, normally the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == ShowText) {
				if (hasFocus()) {
					if (change) {
						TextView text = getTextView();
						if (text != null) {
							text.setTextColor(Color.TRANSPARENT);
							change = false;
						}
					} else {
						TextView text = getTextView();
						if (text != null) {
							text.setTextColor(Color.BLACK);
							change = true;
						}
					}
				}
			}
		}
	};

	StringBuffer sb = new StringBuffer();

	/**
	 * Returns the slot where the next digit goes, chosen by sb's length; with six digits it
	 * returns null and no slot blinks. Because every slot is reset to green first, only the
	 * returned slot ends up with a different colour.
	 */
	protected TextView getTextView() {
		TextView text = null;
		setColor();
		switch (sb.toString().length()) {
		case 0:
			text = slot1;
			break;
		case 1:
			text = slot2;
			break;
		case 2:
			text = slot3;
			break;
		case 3:
			text = slot4;
			break;
		case 4:
			text = slot5;
			break;
		case 5:
			text = slot6;
			break;
		}
		return text;
	}

	public PasswordText(Context context) {
		super(context);
		init(context);
	}

	public PasswordText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void setColor() {
		slot1.setTextColor(Color.GREEN);
		slot2.setTextColor(Color.GREEN);
		slot3.setTextColor(Color.GREEN);
		slot4.setTextColor(Color.GREEN);
		slot5.setTextColor(Color.GREEN);
		slot6.setTextColor(Color.GREEN);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.tv_password, this);
		slot1 = (TextView) findViewById(R.id.tv_01);
		slot2 = (TextView) findViewById(R.id.tv_02);
		slot3 = (TextView) findViewById(R.id.tv_03);
		slot4 = (TextView) findViewById(R.id.tv_04);
		slot5 = (TextView) findViewById(R.id.tv_05);
		slot6 = (TextView) findViewById(R.id.tv_06);
		setFocusableInTouchMode(true);
		startBlinkTimer();

	}

	private void startBlinkTimer() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = ShowText;
				handler.sendMessage(message);
			}
		};
		// First tick after 1 ms, then every 500 ms, so a full transparent-and-black cycle takes
		// one second.
		timer.schedule(task, 1, 500);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// shown again after its window went away: blinking starts again
		if (timer == null)
			startBlinkTimer();
	}

	// The Timer's thread would otherwise go on after the window (a dismissed dialog) is gone.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		timer.cancel();
		timer = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DLog.d("redline", " onKeyDown " + sb.length());
		switch (keyCode) {
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
			// KEYCODE_0 to KEYCODE_9 are consecutive, so for example KEYCODE_7 minus KEYCODE_0
			// gives "7".
			input = String.valueOf(event.getKeyCode() - KeyEvent.KEYCODE_0);
			// getText is what appends the digit. The slot redraw is posted so that it reads the
			// updated length, and the key then still falls through to super.
			getText();
			handler.post(new Runnable() {
				@Override
				public void run() {
					InputString();
				}
			});
			break;
		case KeyEvent.KEYCODE_DEL:
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// With digits present, the key goes to super after the delete; with none, the method
			// returns true and the key is consumed here.
			if (sb.length() > 0) {
				sb.delete(sb.toString().length() - 1, sb.toString().length());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: going from 3 digits to 2 puts "_" back in slot3 and clears
						// slot4.
						switch (sb.length()) {
						case 0:
							slot1.setText("_");
							slot2.setText("");
							break;
						case 1:
							slot2.setText("_");
							slot3.setText("");
							break;
						case 2:
							slot3.setText("_");
							slot4.setText("");
							break;
						case 3:
							slot4.setText("_");
							slot5.setText("");
							break;
						case 4:
							slot5.setText("_");
							slot6.setText("");
							break;
						case 5:
							slot6.setText("_");
						}
					}
				});
				DLog.d("redline", "newString length:" + sb.length());
				break;
			}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each call appends the last typed digit while fewer than six are held, so it records a
	 * keypress; getPassword returns the digits without appending.
	 */
	public String getText() {
		if (sb.toString().length() < 6) {
			sb.append(input);
		}
		DLog.d("redline", " your password length is " + sb.length());
		return sb.toString();
	}

	public String getPassword() {
		DLog.d("redline", "getPassword length " + sb.length());
		return sb.toString();
	}

	private void InputString() {
		// Example: after the third digit, slot3 shows "*" and slot4 "_". At six digits only slot6
		// changes, and a seventh key redraws that same state.
		switch (sb.toString().length()) {
		case 1:
			slot1.setText("*");
			slot2.setText("_");
			break;
		case 2:
			slot2.setText("*");
			slot3.setText("_");
			break;
		case 3:
			slot3.setText("*");
			slot4.setText("_");
			break;
		case 4:
			slot4.setText("*");
			slot5.setText("_");
			break;
		case 5:
			slot5.setText("*");
			slot6.setText("_");
			break;
		case 6:
			slot6.setText("*");
			break;
		}
	}
}
