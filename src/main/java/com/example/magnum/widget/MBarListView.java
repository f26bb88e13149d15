/*
 * Wraps an inflated layout that holds a ListView, a custom ScrollView used as a scroll indicator,
 * and the bar behind it, and exposes setters to size and colour them. setScrollheight fixes the
 * indicator's pixel height, which also becomes the distance per list position; setPostion then
 * asks the indicator to move from the current position to the new one. step starts at zero, so
 * moves requested before setScrollheight cover no distance.
 */
package com.example.magnum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.magnum.R;
import com.example.magnum.utils.Utils;

public class MBarListView extends LinearLayout {
	Context mContext;
	private RelativeLayout mContainer;
	private ScrollView sview;
	private LinearLayout bar;
	private ListView mls;
	private int step;
	private int curPostion;
	private int distance;

	public MBarListView(Context context) {
		super(context);
		initView(context);
	}

	public MBarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MBarListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.scrollbar, null);

		sview = (ScrollView) mContainer.findViewById(R.id.sview);
		bar = (LinearLayout) mContainer.findViewById(R.id.bar);
		mls = (ListView) mContainer.findViewById(R.id.lsview);
		// The null divider keeps rows flush.
		mls.setDivider(null);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		addView(mContainer, rlp);
		setScrollerBarWidth(10);
	}

	public void setDefualtSelect(int pos) {
		// Leaving touch mode and taking focus first lets the selected row be drawn as selected;
		// the NotFocus variant only moves the selection.
		mls.requestFocusFromTouch();
		mls.setSelection(pos);
	}

	public void setDefualtSelectNotFocus(int pos) {
		mls.setSelection(pos);
	}

	public ListView getListView() {
		return mls;
	}

	public View getsv() {
		return sview;
	}

	public void setScrollerBarWidth(int width) {
		if (width >= 0) {
			int psw = Utils.dipToPx(mContext, width);
			// The cast requires the bar's parent in the scrollbar layout to be a FrameLayout.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bar.getLayoutParams();
			lp.width = psw;
			bar.setLayoutParams(lp);
		}
	}

	public void setScrollerBarBackgroundColor(int color) {
		bar.setBackgroundColor(color);
	}

	public void setScrollerBarColor(int color) {
		sview.setColor(color);
	}

	public void setScrollheight(int height, int left, int top, int right,
			int bottom) {
		if (height >= 0) {
			int psh = Utils.dipToPx(mContext, height);
			// Inside this class LayoutParams is LinearLayout.LayoutParams, so the indicator's
			// parent must supply that type; negative heights are ignored.
			LayoutParams lp = (LayoutParams) sview.getLayoutParams();
			lp.height = psh;
			sview.setLayoutParams(lp);
			step = psh;
		}
	}

	public void setPostion(int pos) {
		if (curPostion != pos) {
			// With step 20, moving from position 2 to 5 starts at y = -40 and gives distance (2 -
			// 5) * 20 = -60.
			distance = (curPostion - pos) * step;
			sview.startMove(0, -curPostion * step, 0, distance);
			curPostion = pos;
		}
	}

}
