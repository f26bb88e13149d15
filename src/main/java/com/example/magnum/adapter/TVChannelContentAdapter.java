/*
 * Adapter that renders channel rows: a number, the name, the logo, a favourite star, and colours
 * for the playing row and the focused row. Callers push state through setData, setPlayPostion,
 * setSelectPostion and setFocus, each of which redraws. enterSearch and exitSearch only set a flag
 * that takes effect on the next redraw. The star's listener sends an add or delete request through
 * ControlHttp; on success it flips the item's favourite flag and redraws.
 */
package com.example.magnum.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.control.ControlHttp;
import com.example.magnum.entity.EntityParentList;
import com.example.magnum.imple.CallbackRequest;
import com.example.magnum.utils.UtilsPath;
import com.example.magnum.utils.UtilsToast;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TVChannelContentAdapter extends BaseAdapter {

	private Context mContext;
	private List<EntityParentList> mList;
	private boolean isFocus = false;
	private boolean inSearch = false;
	/**
	 * Plain row index of the highlighted row, which is shown only while isFocus is true.
	 */
	private int SelectPostion;
	/**
	 * Packed as (column << 16) + row and compared with the current column and row in getView.
	 */
	private int playPostion;
	/**
	 * Column of the current list, set together with it in setData.
	 */
	private int column;
	private int playColor;

    viewHolder vHolder = null;

    public TVChannelContentAdapter(Context context, List<EntityParentList> list) {
        super();
        this.mContext = context;
        mList = list;
        this.column = 0;
        playPostion = 0;
        playColor = context.getResources().getColor(R.color.tv_color);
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
	
	public void setData(List<EntityParentList> changeData, int cl) {
		mList = changeData;
		column = cl;
		notifyDataSetChanged();
	}
	
	public void setPlayPostion(int pos) {
		playPostion = pos;
		notifyDataSetChanged();
	}
	
	public void enterSearch() {
		inSearch = true;
	}
	
	public void exitSearch() {
		inSearch = false;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tv_channel_item, parent, false);
			vHolder.no = (TextView) convertView.findViewById(R.id.tv_channel_no);
			vHolder.Logo = (ImageView) convertView.findViewById(R.id.tv_channel_logo);
			vHolder.name = (TextView) convertView.findViewById(R.id.tv_channel_name);
			vHolder.line = convertView.findViewById(R.id.tv_underline);
			vHolder.fav = (ImageView) convertView.findViewById(R.id.tv_channel_fav);
			convertView.setTag(vHolder);
		} else {
			vHolder = (viewHolder) convertView.getTag();
		}
		
		// play position packs the column in the high 16 bits
		if ((column << 16) + position == playPostion) {
	       	vHolder.no.setTextColor(playColor);
	       	vHolder.name.setTextColor(playColor);
		} else {
	       	vHolder.no.setTextColor(Color.WHITE);
	       	vHolder.name.setTextColor(Color.WHITE);
		}
		
		if (mList.get(position).getFav()== true) {
			vHolder.fav.setVisibility(View.VISIBLE);
	    } else {
	    	vHolder.fav.setVisibility(View.GONE);
	    }


		if (position == SelectPostion && isFocus) {
	        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.focus_bg));
        } else {
	        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.default_bg));
		}


		String noFormat;
		// In search, the number comes from the channel id plus one, so id "41" shows "0042".
		// Otherwise row 0 shows "0001".
		if (inSearch == true) {
			int cid = Integer.valueOf(mList.get(position).getChannelId());
			noFormat = String.format("%04d", (cid + 1));
		} else {
			noFormat = String.format("%04d", (position + 1));
		}

		vHolder.no.setText(noFormat);
		vHolder.name.setText(mList.get(position).getName());
		vHolder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);

		String imagURL = mList.get(position).getLogoUrl();
		
		if ((null != mList) && (mList.size() > 0)) {
			// A new listener per bind carries the row's current item, so a recycled view's star
			// acts on the channel it now shows.
			vHolder.fav.setOnClickListener(new MyOnClickListener(mContext, mList.get(position)));
		}
		
		// No load is started for a null or empty URL; a recycled row drops the last channel's logo.
		if (!TextUtils.isEmpty(imagURL)) {
			Picasso.with(mContext).load(imagURL).placeholder(R.drawable.poster_default).into(vHolder.Logo);
		} else {
			Picasso.with(mContext).cancelRequest(vHolder.Logo);
			vHolder.Logo.setImageDrawable(null);
		}

		return convertView;
	}

	static class viewHolder {
		TextView no;
		ImageView Logo;
		TextView name;
		ImageView fav;
		View line;
	}
	
	private class MyOnClickListener implements View.OnClickListener{
		private Context mContext;
		private EntityParentList item;
		private int type;
		/**
		 * Replaced by item.getId() in the constructor.
		 */
		private String id = "null";
		
		public MyOnClickListener(Context context, EntityParentList item) {
			this.mContext = context;
			// 1 is passed as the type to both favourite URL builders.
			this.type = 1;
			this.item = item;
			id = item.getId();
		}
		
		@Override
		public void onClick(View v) {
	        String url;
			int uid = 0;
			// The current flag picks the request: uid 13 deletes and uid 12 adds. The same uid
			// comes back to requestSuccess to choose the new flag.
			if (item.getFav() == true) {
				uid = 13; // delete favourite
				url = UtilsPath.getFavDeleteUrl(mContext, null, id, type);	
			} else {
				uid = 12; // add favourite
		    	url = UtilsPath.getFavAddUrl(mContext, null, id, type);
			}

		    ControlHttp.getInstance(mContext).getRequest(url, uid, null, new CallbackRequest() {
				@Override
				public String requestSuccess(int uid, String json) {
					switch (uid) {
					case 12:
						// The flag changes only after the request succeeds, and
						// notifyDataSetChanged then redraws the star.
						item.setFav(true);
						notifyDataSetChanged();
						UtilsToast.makeToast(mContext, "Add FAV Success").show();
						break;
					case 13:
						item.setFav(false);
						notifyDataSetChanged();
						UtilsToast.makeToast(mContext, "Del FAV Success").show();
						break;
					default:
						break;
					}
					return null;
				}
				
				@Override
				public String requestFail(int uid, String failMsg, String type) {
					// On failure the item's favourite flag is left unchanged.
					UtilsToast.makeToast(mContext, "Add ro del FAV Fail").show();
					return null;
				}
			});
		}
	}
}
