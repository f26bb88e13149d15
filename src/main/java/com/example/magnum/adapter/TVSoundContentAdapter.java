/*
 * Lists the songs or radio items of one column on the music screen. The playing item gets an
 * accent color and a play or pause icon, the selected row gets a highlight while the list has
 * focus, and favorites show a marker that toggles on the server. setData swaps the list and the
 * column together. The play position is one int that packs column and row, so an item shows as
 * playing only when both the current column and its row match. Favorite clicks go through
 * ControlHttp and, on success, flip the item's flag and redraw.
 */
package com.example.magnum.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.control.ControlHttp;
import com.example.magnum.entity.EntityParentList;
import com.example.magnum.imple.CallbackRequest;
import com.example.magnum.utils.DLog;
import com.example.magnum.utils.UtilsPath;
import com.example.magnum.utils.UtilsToast;

import java.util.List;

//todo  音乐界面的  对应的歌曲列表的Adapter
public class TVSoundContentAdapter extends BaseAdapter{
    private Context mContext;
    private List<EntityParentList> mList;
	private int  SelectPostion;
	private int playPostion;
	/**
	 * Accent color for the playing row: the music color for type 3, the radio color for any other
	 * type.
	 */
	private int lcolor;
	private  int bcolor;
	private int hcolor;
	private int type;
	/**
	 * Column index of the list now shown; getView combines it with the row to compare against
	 * playPostion.
	 */
	private  int  column;
	private boolean  isFocus = false;
	/**
	 * When true the playing row shows the pause icon; when false it shows the play icon.
	 */
	private boolean state = false;
	viewHolder vHolder = null;

	public TVSoundContentAdapter(Context context,List<EntityParentList> list,int type){
		mContext = context;
		mList = list;
		column = 0;
		playPostion = 0;
		bcolor = context.getResources().getColor(R.color.default_bg);
		hcolor = context.getResources().getColor(R.color.focus_bg);
		this.type = type;
		if(type == 3) {
			lcolor = context.getResources().getColor(R.color.music_color);

		}else {
			lcolor = context.getResources().getColor(R.color.radio_color);
		}
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
    /**
     * Sets the list and its column in one call so the play match uses the right column, then
     * redraws.
     */
    public void setData(List<EntityParentList> changeData, int cl){
     this.mList = changeData;
     this.column = cl;
     this.notifyDataSetChanged();
   }
    /**
     * pos must already be packed as (column << 16) + row, the form getView compares against.
     */
    public void setPlayPostion(int pos ,boolean state){
    	playPostion = pos;
    	this.state = state;
 		this.notifyDataSetChanged();
    }
    
    public int getPlayPostion(){
    	return playPostion;
    }
    
    public void setSelectPostion(int pos){
    	SelectPostion = pos;
    	this.notifyDataSetChanged();
    }
    
    public int getSelectPostion(){
    	return SelectPostion;
    }
    public void  setFocus(boolean  hasfocus ){
        this.isFocus = hasfocus;
        this.notifyDataSetChanged();
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			vHolder = new viewHolder();
			convertView = View.inflate(mContext, R.layout.music_list_centent_item,null);
			vHolder.music_item_handle = (LinearLayout) convertView.findViewById(R.id.music_item_handle);
			vHolder.no = (TextView) convertView.findViewById(R.id.tv_music_list_item_num);
			vHolder.name = (TextView) convertView.findViewById(R.id.tv_music_list_item_songName);
			vHolder.divider = (TextView) convertView.findViewById(R.id.tv_music_list_item);
			vHolder.fav = (ImageView) convertView.findViewById(R.id.tv_music_fav);
			vHolder.play = (ImageView) convertView.findViewById(R.id.tv_music_play);
			convertView.setTag(vHolder);
		} 
		else
		{
			vHolder = (viewHolder) convertView.getTag();
			}

		if(mList.get(position).getFav())
			vHolder.fav.setVisibility(View.VISIBLE);
		else
			vHolder.fav.setVisibility(View.GONE);

	    // 播放位置按 (列号 << 16) + 行号 编码
	    if((column << 16) + position== playPostion){
	     	// For example, column 2 and row 5 pack to 2 × 65536 + 5 = 131077, so a row with the
	     	// same index in another column never matches.
	     	vHolder.no.setTextColor(lcolor);
			vHolder.name.setTextColor(lcolor);
			vHolder.divider.setTextColor(lcolor);
			vHolder.play.setVisibility(View.VISIBLE);
			DLog.d("redline", " playpostion = "+playPostion + " state = "+state);
			if( state)
				vHolder.play.setBackgroundResource(R.drawable.tv_music_pause);
			else
			vHolder.play.setBackgroundResource(R.drawable.tv_music_play);
		}else{
			// Resets the icon and all three text colors so a recycled row that was playing loses
			// its marks.
			vHolder.play.setVisibility(View.GONE);
			vHolder.no.setTextColor(Color.WHITE);
			vHolder.name.setTextColor(Color.WHITE);
			vHolder.divider.setTextColor(Color.WHITE);
		}

		// The highlight needs both the selected index and list focus; otherwise the default
		// background is restored.
		if(position == SelectPostion&& isFocus == true){
			convertView.setBackgroundColor(hcolor);
		}else {
			convertView.setBackgroundColor(bcolor);

		}
		 // A new listener is bound on every bind, so a recycled row's marker acts on the item it
		 // now shows.
		 if( mList !=null && mList.size() > 0 )
	        	vHolder.fav.setOnClickListener(new MyOnClickListener(mContext,type,mList.get(position)));
		// Numbers are 1-based and zero-padded to three digits, so position 6 shows "007"; numbers
		// past 999 print with more digits.
		String  noFormat = String.format("%03d", position+1);
		vHolder.no.setText(noFormat);
		vHolder.name.setText(mList.get(position).getName());
		vHolder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		return convertView;
	}

	/**
	 * Same favorite toggle as in the movie list, except the adapter's type is sent unchanged.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private  Context mContext ;
		private EntityParentList item;
		private  int  type ;   //type 取值为  3 音乐 / 其他为电台
		private  String id = "null";
		public MyOnClickListener(Context con ,  int  mType ,EntityParentList  item) {
			mContext = con;
			type = mType;
			this.item = item;
			id = item.getId();
		}


		@Override
		public void onClick(View v) {
			int mode = 0 ;
			String favUrl ;
			// Mode 13 with the delete URL when the item is already a favorite, otherwise mode 12
			// with the add URL; the mode returns as actionCode.
			if (item.getFav()) {
				mode = 13;
				favUrl = UtilsPath.getFavDeleteUrl(mContext,null,id,type);
				} else {
				mode = 12;
				favUrl = UtilsPath.getFavAddUrl(mContext,null,id,type);
			}
			ControlHttp.getInstance(mContext).getRequest(favUrl, mode, null, new CallbackRequest() {
				@Override
				public String requestSuccess(int actionCode, String body) {
					// Sets the flag to match whichever action succeeded and redraws the outer
					// adapter so the marker updates.
					switch (actionCode) {
						case 13: {
							item.setFav(false);
							notifyDataSetChanged();
							UtilsToast.makeToast(mContext,"Del FAV Success").show();
						}
						break;
						case 12: {
							item.setFav(true);
							notifyDataSetChanged();
							UtilsToast.makeToast(mContext,"Add FAV Success").show();
						}
						break;
					}
					return null;
				}
				@Override
				public String requestFail(int actionCode, String body, String tips) {
					UtilsToast.makeToast(mContext,"Add ro del FAV Fail").show();
					return null;
				}
			});
		}
	}

	class viewHolder{
		LinearLayout music_item_handle;
		TextView no;
		TextView name;
		TextView divider;
		ImageView fav;
		ImageView play;
	}

}
