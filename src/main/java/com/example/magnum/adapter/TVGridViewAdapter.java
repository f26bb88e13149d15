/*
 * Adapter for a subtitle-language grid with two separate markers: mSPosition for the chosen entry
 * and mPosition for the focused one, each -1 when unset. The chosen row gets the colour picked by
 * type; the focused row gets the focus colour only while isFocus is true; every other row gets the
 * default background. Items must be EntitySubtitle, whose language field becomes the row text.
 */
package com.example.magnum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.entity.EntitySubtitle;

import java.util.List;

/**
 * TV Subtitle GridView Adapter
 *
 */
public class TVGridViewAdapter extends BaseAdapter {

    private String TAG = "TVButtonGridViewAdapter";
    private Context mContext;
    private List<?> mlist;
    private int mPosition;
    private int mSPosition;
    private boolean isFocus = false;
    viewHolder vHolder = null;
	private int scolor;
	private int fcolor;
	private int bcolor;

	public TVGridViewAdapter(Context mContext, List<?> list, int type) {
		super();
		this.mContext = mContext;
		mlist = list;

		// type 8 selects tvs_color; any other value selects vod_color.
		if (type == 8) {
			scolor = mContext.getResources().getColor(R.color.tvs_color);
		} else {
			scolor = mContext.getResources().getColor(R.color.vod_color);
		}

		bcolor = mContext.getResources().getColor(R.color.default_bg);
		fcolor = mContext.getResources().getColor(R.color.focus_bg);

		mPosition = -1;
		mSPosition = -1;
	}
	
	public void setFocusPos(int pos) {
		mPosition = pos;
		notifyDataSetChanged();
	}
	
	public void setFocus(boolean flag) {
		isFocus = flag;
		notifyDataSetChanged();
	}
	
	public void setSelectPos(int pos) {
		mSPosition = pos;
		notifyDataSetChanged();
	}
	
	public void clearData() {
        // mSPosition is left as it is; the next setDataChanged clamps it.
        mPosition = -1;
        mlist = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == mlist ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mlist ? null : mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDataChanged(List<?> data) {
    	mlist = data;
    	// Keeps the selection inside the new list: with size 3 and selection 5 it clamps to 2. A
    	// null or empty list resets it to -1.
    	if (mlist != null && mSPosition > mlist.size() - 1) {
			mSPosition = mlist.size() - 1;
		} else if (mlist == null || mlist.size() == 0) {
			mSPosition = -1;
		}
		notifyDataSetChanged();
	}

    public int getSelectPos() {
		return mSPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            vHolder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
            		R.layout.tv_subtitle_item, parent, false);
            vHolder.msubtitle = (TextView) convertView.findViewById(
            		R.id.subtitil_item);
            convertView.setTag(vHolder);
        }else {
            vHolder = (viewHolder) convertView.getTag();
        }

        // Checked first, so a row that is both chosen and focused shows the chosen colour.
        if (mSPosition == position) {
        	vHolder.msubtitle.setBackgroundColor(scolor);
		} else if (mPosition == position && isFocus) {
			vHolder.msubtitle.setBackgroundColor(fcolor);
        } else {
			vHolder.msubtitle.setBackgroundColor(bcolor);
		}
		vHolder.msubtitle.setText(((EntitySubtitle)mlist.get(position)).language);

        return convertView;
    }

    class viewHolder {
    	TextView msubtitle;
    } 
}
