/*
 * Shows the seasons of a series as rows labeled with the localized season word and a 1-based
 * number; the adapter holds no data beyond a count. Selection and focus marks work as in the
 * episode list: a line color for the selected season and a background for the focused row, drawn
 * only while the list has focus. Each setter stores its value and redraws.
 */
package com.example.magnum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.magnum.R;

/**
 * @TODO TV Series  季列表 Adapter
 */

public class TVSeriesSeasonAdapter extends BaseAdapter {

    private Context mContext ;
    private ViewHold mViewHold ;
    private int selectPosition ;
    private int FocusPosition;
    /**
     * Number of rows; changeData replaces it and redraws.
     */
    private  int mcount;
    private boolean  isFocus = false;

    public TVSeriesSeasonAdapter(Context mContext, int mcount) {
        this.mContext = mContext;
        this.mcount = mcount;
        selectPosition = 0;
    }

    @Override
    public int getCount() {
        return  mcount;
    }

    @Override
    public Object getItem(int position) {
        // Each item is its own index, boxed as an Integer.
        return  position;
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }


    public void changeData(int mcount ){
        this.mcount = mcount;
        this.notifyDataSetChanged();
    }

    public void setSelectPosition(int position){
        this.selectPosition = position;
        this.notifyDataSetChanged();
    }

    public  void  setFocusPostion(int  pos){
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

        // Both branches set a color so a recycled row loses the selection line.
        if( selectPosition == position){
            mViewHold.mLine_view.setBackgroundColor(0xff87b03f);
        }else{
            mViewHold.mLine_view.setBackgroundColor(0x00000000);
        }

        // The focus background needs both the matching index and the focus flag; otherwise the
        // default background is restored on recycled rows.
        if(position == FocusPosition && isFocus == true){
            convertView.setBackgroundColor(0xff1c1c1c);
        }else {
            convertView.setBackgroundColor(0xff111111);

        }

        // For position 2 the label is the season string, a space, and 3.
        mViewHold.mTextView.setText(mContext.getString(R.string.season) + " " + (position+1));
        return convertView;
    }

    class ViewHold {
        TextView mTextView ;
        View mLine_view;
    }

}
