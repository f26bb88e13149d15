/*
 * Lists the episodes of a series as numbered rows with two separate marks: a colored line under
 * the selected episode and a lighter background on the focused row. The focus background shows
 * only while the list has focus. Each setter changes an index, the focus flag or the data and then
 * redraws. getView casts every item to EntityTvSeriesEpisodeList, so any list passed in must hold
 * only that type.
 */
package com.example.magnum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.entity.EntityTvSeriesEpisodeList;

import java.util.List;

/**
 * @TODO TV Series  剧集列表 Adapter
 */

public class TVSeriesEpisodeAdapter extends BaseAdapter {

    private Context mContext ;
    /**
     * Wildcard list; null is allowed and gives zero rows.
     */
    private List<?> mListData;
    private ViewHold mViewHold ;
    private int selectPosition ;
    private int FocusPosition;
    /**
     * Set from the list's focus state through setFocus; while it is false the focus background is
     * never drawn.
     */
    private  boolean isFocus = false;

    public TVSeriesEpisodeAdapter(Context mContext, List<?> list) {
        this.mContext = mContext;
        this.mListData = list;
        selectPosition = 0;
    }

    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        return mListData != null ?  mListData.get(position) : null ;
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    /**
     * Replaces the list reference and redraws; passing null empties the list.
     */
    public void changeData(List<?>  newData){
        this.mListData = newData;
        this.notifyDataSetChanged();
    }

    public void setSelectPosition(int position){
        this.selectPosition = position;
        this.notifyDataSetChanged();
    }

    public int getSelectPosition(){
        return selectPosition;
    }
    public  void setFocusPostion(int  pos){
        FocusPosition = pos;
        this.notifyDataSetChanged();
    }
    public int getFocusPostion(){
        return  FocusPosition;
    }
    public  void  setFocus(boolean  hasfocus ){
        this.isFocus = hasfocus;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate( R.layout.lv_episode_item, parent, false);
            mViewHold = new ViewHold();
            mViewHold.mTextView = (TextView) convertView.findViewById(R.id.tv_episode_item);
            mViewHold.mLine_view = convertView.findViewById(R.id.v_view);
            convertView.setTag(mViewHold);
        } else
            mViewHold = (ViewHold) convertView.getTag();

        // Both branches set a color so a recycled row drops the selection line it had before.
        if( selectPosition == position){
            mViewHold.mLine_view.setBackgroundColor(0xff87b03f);
        }else{
            mViewHold.mLine_view.setBackgroundColor(0x00000000);
        }

        // The focus background needs both a matching index and the focus flag.
        if(position == FocusPosition && isFocus == true){
            convertView.setBackgroundColor(0xff1c1c1c);
        }else {
            convertView.setBackgroundColor(0xff111111);

        }

        // Labels are 1-based, so the item at position 0 named "Pilot" shows "1.Pilot".
        mViewHold.mTextView.setText((position+1)+ "."+ ((EntityTvSeriesEpisodeList)mListData.get(position)).getName());

        return convertView;
    }

    static class ViewHold {
        TextView mTextView ;
        View mLine_view;
    }



}
