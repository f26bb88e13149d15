/*
 * Shows one page of movie or series posters, each with a favorite marker, taken from a larger
 * list. The constructor copies at most PAGE_SIZE entries for the given page into its own list, and
 * getView binds each entry to a recycled poster row, loading the image with Picasso. Tapping the
 * marker sends an add or delete request through ControlHttp. On success the entry's favorite flag
 * is flipped and the list is redrawn, so the marker follows the server's result.
 */
package com.example.magnum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.magnum.R;
import com.example.magnum.control.ControlHttp;
import com.example.magnum.entity.EntityParentList;
import com.example.magnum.imple.CallbackRequest;
import com.example.magnum.utils.Utils;
import com.example.magnum.utils.UtilsPath;
import com.example.magnum.utils.UtilsToast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

//todo 电影界面的Adapter

public class TVMovieAdapter  extends BaseAdapter{

    private Context mContext;
    private List<EntityParentList> mList;    //对应一页里面的数据
    public  static  final int PAGE_SIZE  =14;
    private  int page;
    private  int type;   //Movie的类型 value = 1 MOVIE  = 2 TVSeries
    private ViewHold mViewHold;

    public TVMovieAdapter(Context con,List<EntityParentList> list,int pa,int ty) {
        this.mContext = con;
        page =  pa;
        type = ty;
        this.mList = new ArrayList<EntityParentList>();

        // Slices the source list for the page. For page 2 the range is 28 to 41, and with a
        // 35-item source only items 28 to 34 (seven) are copied. A page past the end gives an
        // empty adapter.
        int startIndex = pa * PAGE_SIZE;
        int endIndex = startIndex + PAGE_SIZE;

        for (int i = startIndex; i < list.size() && i < endIndex; i++)
            mList.add(list.get(i));

    }

    public int getPage() {
        return page;
    }
    /**
     * Changes only the stored number; the items copied in the constructor are not picked again.
     */
    public void setPage(int page) {
        this.page = page;
    }
    /**
     * Selected index kept for callers; getView does not read it.
     */
    private int selectionPosition = 0;

    public void setSelectPosition(int select){
        this.selectionPosition = select;
    }

    public int getSelectPosition(){
        return selectionPosition;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.tv_movie_item, parent, false);
            mViewHold = new ViewHold();
            mViewHold.poster = (ImageView) convertView.findViewById(R.id.tv_vod_movie_poster);
            mViewHold.fav = (ImageView) convertView.findViewById(R.id.tv_vod_movie_fav);
            convertView.setTag(mViewHold);
        } else
            mViewHold = (ViewHold) convertView.getTag();

        // Favorite entries show the marker. For type 2 its image is replaced with the series
        // favorite drawable, while other types keep the image from the layout.
        if(mList.get(position).getFav()){
            if( type == 2)
                mViewHold.fav.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tvs_fav));
            mViewHold.fav.setVisibility(View.VISIBLE);
        }
        else
            mViewHold.fav.setVisibility(View.GONE);

        // A new listener is bound on every bind, so a recycled row's marker acts on the entry it
        // now shows and not on the one it held before.
        if( mList !=null && mList.size() > 0 )
            mViewHold.fav.setOnClickListener(new MyOnClickListener(mContext,type,mList.get(position)));

        String imagURL = mList.get(position).getLogoUrl();
        // The poster is decoded at 138 by 204 dp in RGB_565, which uses half the bytes per pixel
        // of ARGB_8888, and the placeholder shows until the load finishes.
        if (!TextUtils.isEmpty(imagURL))
            Picasso
                .with(mContext)
                    .load(imagURL)
                    .resize(Utils.dipToPx(mContext, 138),Utils.dipToPx(mContext, 204))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.poster_default)
                    .into(mViewHold.poster);

        return convertView;
    }

    static class ViewHold {
        ImageView poster ,fav ;

    }

    /**
     * Click handler for one entry's favorite marker; it keeps the entry so the callback can update
     * that entry's flag.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private  Context mContext ;
        private EntityParentList item;
        private  int  type ;   //type 取值为  2 (电影) / 5 (剧集)
        private  String id = "null";
        public MyOnClickListener(Context con ,  int  mType ,EntityParentList  item) {
            mContext = con;
            // Adapter type 1 is sent as request type 2, and every other value is sent as 5.
            if(mType == 1)
                type = 2;
            else
                type = 5;
            this.item = item;
            id = item.getId();
        }


        @Override
        public void onClick(View v) {
            int mode = 0 ;
            String favUrl ;
            // The current flag picks the action: mode 13 with the delete URL when the entry is a
            // favorite, otherwise mode 12 with the add URL. The mode comes back as actionCode in
            // the callback.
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
                    // adapter; any other code changes nothing.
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
}
