/*
 * List adapter over category names that inflates one row per name and writes the name into it.
 */
package com.example.magnum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.magnum.R;

import java.util.List;

/**
 * Category rows of the music and radio screens, 40dp high to match MBarListView's bar step.
 */
public class TVSoundCatogoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public TVSoundCatogoryAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * A null list empties the rows.
	 */
	public void setData(List<String> list) {
		// Replacing the list and notifying makes the list view redraw its rows from the new data.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row layout's root must be a TextView, because the whole row is cast to one
			// below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tv_sound_category_item, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}
}
