/*
 * Adapter for a programme guide list. Each row shows an event's start and end time and a title,
 * greyed once the event has started, with a focus background on the selected row. Titles come from
 * a per-language map and are picked for the device language, which is read once in the
 * constructor.
 */
package com.example.magnum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.entity.EntityEvent;
import com.example.magnum.utils.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TVEventContentAdapter extends BaseAdapter {

	private Context mContext;
	private List<EntityEvent> mList;
	private int SelectPostion;
	private int playPostion;
	private int column;
	private int playColor;

	private boolean isFocus = false;
	/**
	 * Device language as of construction, such as "en". A later locale change is not seen by this
	 * instance.
	 */
	private String lang;

    viewHolder vHolder = null;

    public TVEventContentAdapter(Context context, List<EntityEvent> list) {
        super();
        this.mContext = context;
        mList = list;
        this.column = 0;
        playPostion = 0;
        playColor = context.getResources().getColor(R.color.tv_color);
        lang = context.getResources().getConfiguration().locale.getLanguage();
    }

	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null == mList ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setData(List<EntityEvent> changeData, int cl) {
		mList = changeData;
		column = cl;
		notifyDataSetChanged();
	}
	
	public void setPlayPostion(int pos) {
		playPostion = pos;
		notifyDataSetChanged();
	}
	
	public int getPlayPostion() {
		return playPostion;
	}	
	
	public void setSelectPostion(int pos) {
		SelectPostion = pos;
		notifyDataSetChanged();
	}
	
	public int getSelectPostion() {
		return SelectPostion;
	}

	public void setFocus(boolean focus) {
		isFocus = focus;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			vHolder = new viewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tv_event_item, parent, false);
			vHolder.time = (TextView) convertView.findViewById(R.id.event_time);
			vHolder.title = (TextView) convertView.findViewById(R.id.event_title);
			vHolder.line = convertView.findViewById(R.id.tv_underline);
			convertView.setTag(vHolder);
		} else {
			vHolder = (viewHolder) convertView.getTag();
		}
		
		if (position == SelectPostion && isFocus) {
	        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.focus_bg));
        } else {
	        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.default_bg));
		}

		// Seconds since the epoch, so getStart is compared in seconds. An event starting later
		// than now keeps channel_item_color; one that has started or ended gets ghost_color.
		int curTime = (int)(System.currentTimeMillis() / 1000);
		if (curTime < mList.get(position).getStart()) {
			vHolder.time.setTextColor(mContext.getResources().getColor(R.color.channel_item_color));
			vHolder.title.setTextColor(mContext.getResources().getColor(R.color.channel_item_color));
		} else {
			vHolder.time.setTextColor(mContext.getResources().getColor(R.color.ghost_color));
			vHolder.title.setTextColor(mContext.getResources().getColor(R.color.ghost_color));
		}

		vHolder.time.setText(Utils.GetFormatTime(mList.get(position).getStart()) + "-" +
							Utils.GetFormatTime(mList.get(position).getEnd()));

		// prefer the title in the device language, then English, then any
		String result = null;
		String en =null;
		String anyOne = null;
		// One pass over the map: an exact language match ends the loop, an "en" value is
		// remembered, and any other key overwrites anyOne, so the last such entry in the map's
		// iteration order wins.
		Iterator itt = mList.get(position).getTitle().entrySet().iterator();
		while(itt.hasNext()) {
			Map.Entry strMap = (Map.Entry)itt.next();
			if (((String) strMap.getKey()).equalsIgnoreCase(lang)) {
				result = (String) strMap.getValue();
				break;
			} else if (((String) strMap.getKey()).equalsIgnoreCase("en")) {
				en = (String) strMap.getValue();
			} else
				anyOne = (String) strMap.getValue();
		}

		// Example: with lang "fr" and keys de and en, result stays null and en is used. With an
		// empty map all three stay null, and the title is set to null.
		if (result == null) {
			if (en != null) 
				result = en;
			else
				result = anyOne;
		}
		vHolder.title.setText(result);

		return convertView;
	}

	static class viewHolder {
		TextView time;
		TextView title;
		View line;
	}
}
