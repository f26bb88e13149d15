/*
 * Adapter for a fixed home grid of seven cells. Labels, icons and underline colours come from
 * three resource arrays indexed by position, so each array needs at least seven entries.
 * setDataSelectChanged marks one cell as selected and redraws; -1 selects none.
 */
package com.example.magnum.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.magnum.R;

public class TVHomeGridViewAdapter extends BaseAdapter {

    private String TAG = "MyGridViewAdapter";
    private Context mContext;
    private String[] text;
    private int count = 7;

    viewHolder vHolder = null;
	private TypedArray colorTypedArray;
	private TypedArray imageTypedArray;
	private int selected = -1;

	public TVHomeGridViewAdapter(Context context) {
		super();
		this.mContext = context;
		
		text = this.mContext.getResources().getStringArray(R.array.default_home_text);
		// Both typed arrays are kept for the adapter's lifetime and read on every bind.
		imageTypedArray = this.mContext.getResources().obtainTypedArray(R.array.default_home_images);
		colorTypedArray = this.mContext.getResources().obtainTypedArray(R.array.default_home_line_color);
	}

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; a cell has no separate data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDataSelectChanged(int selected) {
    	  this.selected = selected;
    	  notifyDataSetChanged();
	}
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            vHolder = new viewHolder();
            // Inflated with a null root, so layout_ attributes on the item layout's root are not
            // applied here.
            convertView = View.inflate(mContext, R.layout.relativelayout_main_item, null);
            vHolder.imageView = (ImageView) convertView.findViewById(R.id.main_item_image);
            vHolder.textView = (TextView) convertView.findViewById(R.id.main_item_textview);
            vHolder.lineView = convertView.findViewById(R.id.main_item_line);
            convertView.setTag(vHolder);
        } else {
            vHolder = (viewHolder) convertView.getTag();
        }

        // The selected cell sets its label's selected state and colours its underline from the
        // colour array, or transparent if the entry has no colour. Every other cell clears both,
        // which resets a recycled view that was previously the selected one.
        if(selected == position)
        {
        	vHolder.textView.setSelected(true);
        	vHolder.lineView.setBackgroundColor(colorTypedArray.getColor(position, Color.TRANSPARENT));
        }
        else{
        	vHolder.lineView.setBackgroundColor(Color.TRANSPARENT);
        	vHolder.textView.setSelected(false);
        }
        
        vHolder.textView.setText(text[position]);
        vHolder.imageView.setImageDrawable(imageTypedArray.getDrawable(position));
        
        return convertView;
    }

    class viewHolder {
    	ImageView imageView;
        TextView textView;
        View lineView;
    } 
}
