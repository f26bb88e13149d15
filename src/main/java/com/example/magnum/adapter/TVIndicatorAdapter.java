/*
 * Supplies one centred, single-line TextView per string to the indicator, building a new one only
 * when no recycled view is passed in.
 */
package com.example.magnum.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.magnum.utils.Utils;
import com.nornerel.widget.imp.Indicator;

import java.util.List;

/**
 * Tab titles (categories or EPG dates) of a ScrollIndicatorView. The indicator's transition
 * listener sets the tab text size and colour, so the type (0 live, 1 VOD, 2 series) needs no
 * styling of its own here.
 */
public class TVIndicatorAdapter extends Indicator.IndicatorAdapter {
	private Context mContext;
	private List<String> mList;

	public TVIndicatorAdapter(Context context, List<String> list, int type) {
		mContext = context;
		mList = list;
	}

	/**
	 * A null list empties the tabs.
	 */
	public void setData(List<String> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is one this method built earlier, so the cast to TextView holds.
		TextView tab = (TextView) convertView;
		if (tab == null) {
			tab = new TextView(mContext);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			// 20 dp of side padding converted to px for the device density, e.g. 26.6 at density
			// 1.33 rounds to 27.
			int padding = Utils.dipToPx(mContext, 20);
			tab.setPadding(padding, 0, padding, 0);
		}
		// The text is set on every call, since a recycled tab still shows an older title.
		tab.setText(mList.get(position));
		return tab;
	}
}
