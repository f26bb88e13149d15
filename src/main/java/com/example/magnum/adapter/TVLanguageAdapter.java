/*
 * Lists language names as rows in an Android list and highlights one row: the one whose index was
 * last passed to setPostion. That row gets focus colors and every other row gets default colors.
 * Each row is inflated once and reused through a holder kept in the view's tag.
 */
package com.example.magnum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.magnum.R;

import java.util.List;

/**
 * @TODO 所有语言Adapter
 */
public class TVLanguageAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mListData;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until
     * setPostion is called, and an index outside the list highlights nothing.
     */
    private int mPosition;
    private ViewHold mViewHold;

    public TVLanguageAdapter(Context mContext, List<String> mListUI) {
        this.mContext = mContext;
        mListData = mListUI;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the new index and asks the list to redraw, so getView repaints both the old and the
     * new highlighted rows.
     */
    public void setPostion(int postion) {
        mPosition = postion;
        this.notifyDataSetChanged();
    }

    public int getPostion() {
        return mPosition;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tv_language_item, parent, false);
            mViewHold = new ViewHold();
            mViewHold.mTextView = (TextView) convertView.findViewById(R.id.text_item);
            mViewHold.mgb = (LinearLayout) convertView.findViewById(R.id.lang_bg);
            convertView.setTag(mViewHold);
        } else {
            mViewHold = (ViewHold) convertView.getTag();
        }

        // Both branches set both colors because a recycled row may still carry the other state's
        // colors.
        if (position == mPosition) {
            mViewHold.mgb.setBackgroundColor(mContext.getResources().getColor(R.color.focus_bg));
            mViewHold.mTextView.setTextColor(mContext.getResources().getColor(R.color.tv_color));
        } else {
            mViewHold.mgb.setBackgroundColor(mContext.getResources().getColor(R.color.default_bg));
            mViewHold.mTextView.setTextColor(mContext.getResources().getColor(R.color.ghost_color));
        }
        mViewHold.mTextView.setText(mListData.get(position));
        return convertView;
    }

    static class ViewHold {
        TextView mTextView;
        LinearLayout mgb;
    }
}
