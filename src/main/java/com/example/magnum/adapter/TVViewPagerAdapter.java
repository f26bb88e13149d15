/*
 * Pager adapter whose pages are GridViewTV views, looked up by position in a map that the owner
 * shares with it.
 */
package com.example.magnum.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nornerel.widget.GridViewTV;

import java.util.Map;

/**
 * Pages of poster grids, read by index from the owner's map. The owner rebuilds the map with new
 * grids before notifyDataSetChanged, so every page is dropped and instantiated again then.
 */
public class TVViewPagerAdapter extends PagerAdapter {
	private Map<Integer, GridViewTV> mPages;

	public TVViewPagerAdapter(Context context, Map<Integer, GridViewTV> pages) {
		mPages = pages;
	}

	@Override
	public int getCount() {
		// Pages are keyed 0 to count - 1; a missing key would give a null page in instantiateItem.
		return mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, so identity decides.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridViewTV page = mPages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page from the pager; the grid stays in the map.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
