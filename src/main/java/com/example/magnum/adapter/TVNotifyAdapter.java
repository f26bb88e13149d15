/*
 * List adapter over EntityNotify items that inflates tv_notify_item rows and fills them from each
 * item's detail and date.
 */
package com.example.magnum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.entity.EntityNotify;

import java.util.List;

/**
 * Notification rows: the text and, below it, its date.
 */
public class TVNotifyAdapter extends BaseAdapter {
	private Context mContext;
	private List<EntityNotify> mList;

	public TVNotifyAdapter(Context context, List<EntityNotify> list) {
		mContext = context;
		mList = list;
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
		// The position doubles as the id, so ids follow the list order and are not stable across
		// data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated against the parent but not attached; the list view adds it
			// itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tv_notify_item, parent, false);
		}
		// A recycled row still holds another item's text, so both fields are overwritten every
		// time.
		EntityNotify notify = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_notify_detail)).setText(notify.getDetail());
		((TextView) convertView.findViewById(R.id.tv_notify_date)).setText(notify.getDate());
		return convertView;
	}
}
