/*
 * Shows TV-series categories in a scrolling indicator above a ViewPager whose pages are 7-column
 * grids of up to 14 items each. Choosing a category posts a delayed REFRESH_DATA message, and
 * handleMessage answers it by calling refresh. refresh runs structure(), then rebuilds every grid
 * from mCurrentCatogoryContent into the map that the pager adapter reads. The selected grid item
 * is zoomed to 1.15 and framed by focusView. While the pager scrolls (state 1), that zoom is
 * deferred into mNewView and applied once scrolling goes idle. onPageSelected carries the selected
 * position from one page to the next.
 */
package com.example.magnum.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.adapter.TVIndicatorAdapter;
import com.example.magnum.adapter.TVMovieAdapter;
import com.example.magnum.adapter.TVViewPagerAdapter;
import com.example.magnum.control.ControlHttp;
import com.example.magnum.control.TVState;
import com.example.magnum.entity.EntityParentList;
import com.example.magnum.entity.Title;
import com.example.magnum.utils.DLog;
import com.example.magnum.utils.Utils;
import com.nornerel.widget.GridViewTV;
import com.nornerel.widget.ScrollIndicatorView;
import com.nornerel.widget.TVFocusView;
import com.nornerel.widget.bridge.ColorBar;
import com.nornerel.widget.bridge.OnTransitionTextListener;
import com.nornerel.widget.bridge.TVEffectNoDrawBridge;
import com.nornerel.widget.imp.Indicator;

import java.util.HashMap;
import java.util.Map;

public class TVFragmentTvseries extends BaseFragmentFour implements View.OnClickListener, View.OnFocusChangeListener,
		View.OnKeyListener, Indicator.OnItemSelectedListener {
	/**
	 * Items per page; it is a float so the division in refresh is not truncated before Math.ceil.
	 */
	private static final float PAGE_COUNT = 14f;
	private ScrollIndicatorView indicator;
	private TVFocusView focusView;
	private ViewPager viewPager;
	private View mNewView, mOldView;
	/**
	 * Set to 1 while the pager is dragging or settling and 0 when it is idle; grid selections made
	 * while it is 1 are only remembered, not animated.
	 */
	private int state = 0;
	private int lastSelectPosition = 0;
	/**
	 * Set by onPageSelected when the carried-over position had to be clamped; read when scrolling
	 * goes idle to move the focus frame.
	 */
	private boolean needChange = false;
	private int mCurPage = 0;
	/**
	 * Page index to grid; the same map instance is handed to TVViewPagerAdapter, so clearing and
	 * refilling it here changes the pager's pages.
	 */
	private Map<Integer, GridViewTV> map;
	private TVIndicatorAdapter mAdapterCatogory;
	private TVViewPagerAdapter adapter;
	private TextView mPage;
	/**
	 * Handler codes for this fragment, offset from BASE so they form their own numeric range.
	 */
	private static final int BASE = 0x9000;
	private static final int FOCUS_VISIBLE = BASE + 0;
	private static final int FOCUS_INVISIBLE = BASE + 1;
	private static final int REFRESH_DATA = BASE + 2;
	private int PageCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate runs, and later passed to every TVMovieAdapter.
		mtype = 2;
		super.onCreate(savedInstanceState);
		mContentMap = new HashMap<>();
		currentCatogory = 0;
		mOldView = null;
		map = new HashMap<Integer, GridViewTV>();
		mAdapterCatogory = new TVIndicatorAdapter(mActivity, mCurrentCatogory,
				2);
	}

	public void setAdapterData() {
		mAdapterCatogory.setData(ControlHttp.mCategoryTvservices);
	}
	
	@Override
	public void getData(){		
		mcontentList = ControlHttp.mListTvServices;
		mCatogoryData = ControlHttp.mCategoryTvservices;
	}

	@Override
	public void onResume() {
		// The TV state is set before super.onResume runs.
		tvstate.setState(TVState.STATE_TVSERIES);
		super.onResume();
		DLog.d("redline","tvseries onResume" );
		Title mtitle = new Title(mActivity.getString(R.string.tl_tvseries), cur_lang);
		mCallBack.onFragmentMessage(1, 0, mtitle);		    	
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case FOCUS_VISIBLE:
			focusView.setVisibility(View.VISIBLE);
			break;
		case FOCUS_INVISIBLE:
			focusView.setVisibility(View.INVISIBLE);
			break;
		case REFRESH_DATA:
			refresh(false, REFRESH_DATA, null);
			break;
		default:
			break;
		}
		// Every message, including the three handled above, is also passed to the base class.
		return super.handleMessage(msg);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Called when the category indicator gains or loses focus. On loss, the last grid item is
		// zoomed again and the frame is shown at once; a pending hide is removed first so it
		// cannot fire afterwards. On gain, the item shrinks and the frame hides after 250 ms.
		indicator.setEnable(hasFocus);
		if (!hasFocus) {
			startAnimation(mOldView, null);
			mHandler.removeMessages(FOCUS_INVISIBLE);
			mHandler.sendEmptyMessage(FOCUS_VISIBLE);
		} else {
			startAnimation(null, mOldView);
			mHandler.sendEmptyMessageDelayed(FOCUS_INVISIBLE, 250);
		}
	}

	@Override
	public int getCreateViewId() {
		return R.layout.tv_fragment_vod;
	}

	@Override
	public void initView(View view) {
		mLangColor = view.findViewById(R.id.tv_lang_c);
		mSearchColor= view.findViewById(R.id.tv_search_c);
		mFavAddColor = view.findViewById(R.id.tv_favl_c);
		mFavDelColor= view.findViewById(R.id.tv_favd_c);
		mLangColor.setOnClickListener(this);
		mSearchColor.setOnClickListener(this);
		mFavAddColor.setOnClickListener(this);
		mFavDelColor.setOnClickListener(this);
		mLangTextView = (TextView) view.findViewById(R.id.tv_language_name);
		mSearchTextView = (TextView) view.findViewById(R.id.tv_search_name);
		mFavAddTextView= (TextView) view.findViewById(R.id.tv_favourite_list_name);
		mFavDelTextView = (TextView) view.findViewById(R.id.tv_add_to_favourite);
		mLangTextView.setOnClickListener(this);
		mSearchTextView.setOnClickListener(this);
		mFavAddTextView.setOnClickListener(this);
		mFavDelTextView.setOnClickListener(this);
		indicator = (ScrollIndicatorView) view
				.findViewById(R.id.tv_vod_indicator);
		focusView = (TVFocusView) view.findViewById(R.id.mainUpView1);
		focusView.setEffectBridge(new TVEffectNoDrawBridge());
		((TVEffectNoDrawBridge) focusView.getEffectBridge())
				.setTranDurAnimTime(200);
		focusView.setUpRectResource(R.drawable.tvs);
		focusView.setDrawUpRectPadding(new Rect(40, 20, 40, 22));
		viewPager = (ViewPager) view.findViewById(R.id.myviewpager);
		adapter = new TVViewPagerAdapter(mActivity, map);
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyListener());
		indicator.setOnFocusChangeListener(this);
		indicator.setOnItemSelectListener(this);
		mPage = (TextView) view.findViewById(R.id.tv_vod_page_text);
		initTab(getResources());
	}

	private void setGridViewParams(GridView gview) {
		int space = Utils.dipToPx(getActivity(), 12);
		// A negative vertical spacing makes the rows overlap by 12 dp.
		gview.setVerticalSpacing(-space);
		gview.setNumColumns(7);
		gview.setGravity(Gravity.CENTER);
		int l = Utils.dipToPx(getActivity(), 28);
		int t = Utils.dipToPx(getActivity(), 55);
		int r = Utils.dipToPx(getActivity(), 25);
		gview.setPadding(l, t, r, 0);
	}

	private void initTab(Resources res) {
		indicator.setScrollBar(new ColorBar(mActivity, R.color.tvs_color, 5));
		int selectColor = res.getColor(R.color.tvs_color);
		int unSelectColor = res.getColor(R.color.ghost_color);
		int unSelectSize = Utils.dipToPx(getActivity(), 25);
		// Both states use the same text size, so only the color changes on selection.
		int selectSize = unSelectSize;
		indicator.setOnTransitionListener(new OnTransitionTextListener(
				selectSize, unSelectSize, selectColor,
				unSelectColor));
		indicator.setAdapter(mAdapterCatogory);
	}

	private void callbackClick(EntityParentList item){
		if(mCallBack != null){
			// Message type 8 carries the clicked item to the host.
			int messageType = 8;
			DLog.d("redline","callbackClick type = "+messageType+" id = "+item.getId());
			mCallBack.onFragmentMessage(0,messageType,item);
		}else{
			DLog.e("-------mCallBack == null");
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		DLog.d("redline","onKey tvs MyKeyListener");
		// Only key-down events are acted on. The method returns false, so the grid still handles
		// the key itself.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {				
			DLog.d("redline","onKey v = "+v);
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// DPAD_DOWN makes the indicator focusable, and any unlisted key makes it
				// unfocusable again.
				indicator.setFocusable(true);
				break;
			case KeyEvent.KEYCODE_PROG_RED:
				DLog.d("redline"," onKey add or del");
				if(favView != null){
					favView.performClick();
				}
				break;
			default:
				indicator.setFocusable(false);
				break;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// -1 means no message is sent: language sends type 10 and search sends type 9. The two
		// favourite buttons act locally, and only when the series list is not empty.
		int type = -1;
		DLog.d("redline"," onClick = "+v);
		switch(v.getId()){
		case R.id.tv_language_name:
		case R.id.tv_lang_c: 
			type = 10;
			break;
		case R.id.tv_search_name:
		case R.id.tv_search_c:
			type = 9;
			break;
		case R.id.tv_favourite_list_name:
		case R.id.tv_favl_c:
			if(ControlHttp.mListTvServices.size()>0){
				mHandler.sendEmptyMessage(SWITCH_FAV);
			}
			break;
		case R.id.tv_add_to_favourite:
		case R.id.tv_favd_c:
			DLog.d("redline"," onKey add or del");
			if(favView != null && ControlHttp.mListTvServices.size()>0){
				favView.performClick();
			}
			break;
         default:
            	break;
		}

		if (mCallBack != null&&type != -1) {
			mCallBack.onFragmentMessage(type, 2, 0);
		}
	}

	@Override
	public void refresh(boolean all, int type, String tag) {
		DLog.d("redline","enter refresh tvseries flag = "+all);
		// Type 11 is ignored entirely, before any data update.
		if (type == 11)
			return;
		if(all){
			updateData();
		}
		// When working is false, the data may still be reloaded, but no views are rebuilt.
		if(!working){
			return;
		}
		// SWITCH_LANGUAGE resets the page, the category and the cached content.
		if (type == SWITCH_LANGUAGE) {
			mCurPage = 0;
			currentCatogory = 0;
			mContentMap.clear();
		}
		structure();
		// REFRESH_DATA comes from an indicator selection, so the indicator's own data is left
		// alone to keep its current selection.
		if(type != REFRESH_DATA){
			mAdapterCatogory.setData(mCurrentCatogory);
		}
		
		if (mCurrentCatogoryContent != null && mCurrentCatogoryContent.size() > 0) {
			// For example, 30 items give 30 / 14 = 2.14, and the ceiling is 3 pages; an empty or
			// null list gives 0.
			PageCount = (int) Math.ceil(mCurrentCatogoryContent.size() / PAGE_COUNT);
		} else {
			PageCount = 0;
		}
		DLog.d("redline"," refresh tvs PageCount = "+PageCount);
		// Codes -1 and 0 start at the first page. Other codes keep mCurPage. The pager is moved
		// to mCurPage once its pages are rebuilt.
		if(type == -1 || type == 0)
			mCurPage = 0;
		// Old page views and map entries are removed first, so no grid from the previous category
		// stays in the pager.
		viewPager.removeAllViews();
		map.clear();
		for(int i=0;i<PageCount;i++){
			GridViewTV movieGridView = new GridViewTV(mActivity);
			setGridViewParams(movieGridView);
			// Each adapter receives the whole list plus its page index i.
			TVMovieAdapter madapter = new TVMovieAdapter(mActivity, mCurrentCatogoryContent, i,mtype);
			movieGridView.setAdapter(madapter);
			movieGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			movieGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					DLog.d("redline","parent = "+parent+"vod onItemSelected position = "+position);
					// Remembers the fav icon of the selected item for the red key and the
					// favourite button.
					favView = (ImageView) view.findViewById(R.id.tv_vod_movie_fav);
					((TVMovieAdapter) parent.getAdapter()).setSelectPosition(position);
					// During a scroll only the newest view is stored; MyListener applies the zoom
					// once the pager is idle.
					if (state == 1) {
						mNewView = view;
					} else {
						if (view != null && mOldView != view) {
							focusView.setFocusView(view, mOldView, 1.0f);
						}
						startAnimation(view, mOldView);
						mOldView = view;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			movieGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					EntityParentList temp = (EntityParentList)parent.getAdapter().getItem(position);
					DLog.d("redline","vod onItemClick id = "+temp.getId());
					// Items with a null id are not reported.
					if(temp.getId()!=null){
						callbackClick(temp);
					}
				}
			});
			movieGridView.setOnKeyListener(this);
			map.put(i, movieGridView);
		}
		adapter.notifyDataSetChanged();
		// Jumps without smooth scrolling to the page kept in mCurPage, or to page 0 for types -1
		// and 0.
		viewPager.setCurrentItem(mCurPage, false);
		// Focus is pulled into the pager only after a search finishes, for type 0, or for a full
		// refresh.
		if (type == FINISH_SEARCH||type == 0||all)
			viewPager.requestFocusFromTouch();
		// Shows the page as current/total, for example "1/3".
		mPage.setText(((mCurPage + 1) + "/" + PageCount));
	}

	/**
	 * Points the base-class fields at the latest series lists and drops the cached per-category
	 * content so it is built again.
	 */
	public void updateData() {
		DLog.d("redline","vod->tvseries updateData ");
		mcontentList = ControlHttp.mListTvServices;
		mContentMap.clear();
		mCatogoryData = ControlHttp.mCategoryTvservices;
	}

	/**
	 * Zooms curview to 1.15 and returns oldview to 1.0, each over 300 ms; either may be null.
	 */
	private void startAnimation(View curview, View oldview) {
		if (curview != null) {
			curview.animate().scaleX(1.15f).scaleY(1.15f).setDuration(300)
					.start();
		}
		if (oldview != null) {
			oldview.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300)
					.start();
		}
	}

	@Override
	public void onItemSelected(View selectItemView, int select,
			int preSelect) {
		DLog.d("redline"," indicator onItemSelected select ="+select);
		// A new category always starts at page 0. Any pending refresh is cancelled first, so
		// quickly moving across categories triggers one refresh, 250 ms after the last move.
		mCurPage = 0;
		currentCatogory = select;
		mHandler.removeMessages(REFRESH_DATA);
		mHandler.sendEmptyMessageDelayed(REFRESH_DATA, 250);
	}

	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int scrollState) {
			DLog.d("redline","onPageScrollStateChanged scrollState = "+scrollState+" needChange = " + needChange + " lastSelectPosition = " + lastSelectPosition);
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				// Tells the host whether the pager is scrolling: message 6 with false when idle,
				// true otherwise.
				mCallBack.onFragmentMessage(6, 2, false);
				if (needChange) {
					DLog.d("redline","onPageScrollStateChanged exc");
					if (mNewView != null && mOldView != mNewView) {
						focusView.setFocusView(mNewView, mOldView, 1.0f);
					}
				}
				// Only a view selected during this scroll takes over the zoom.
				if (mNewView != null) {
					startAnimation(mNewView, mOldView);
					mOldView = mNewView;
					mNewView = null;
				}
				state = 0;
			} else {
				mCallBack.onFragmentMessage(6, 2, true);
				state = 1;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			DLog.d("redline","onPageScrolled position = "+position+" positionOffset ="+positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			// mCurPage still holds the page being left here, so this reads the position selected
			// on that page.
			lastSelectPosition = ((TVMovieAdapter) map.get(mCurPage)
					.getAdapter()).getSelectPosition();
			int curCount = ((TVMovieAdapter) map.get(position).getAdapter())
					.getCount();
			// A short page, normally the last one, may not hold the previous position. Clamp a
			// position past its end to its last item: with 30 items, page 3 has 2, so it becomes 1.
			if (curCount < PAGE_COUNT && lastSelectPosition > curCount - 1) {
				needChange = true;
				lastSelectPosition = curCount - 1;
			} else {
				needChange = false;
			}
			DLog.d("redline","onPageSelected position = "+position+" lastSelectPosition = "+lastSelectPosition);
			// The old page loses focus and selection before mCurPage moves to the new page.
			GridViewTV fromGridView = map.get(mCurPage);
			fromGridView.clearFocus();
			fromGridView.setSelection(-1);
			mCurPage = position;
			GridViewTV toGridView = map.get(mCurPage);
			// The carried-over position is applied only when the indicator does not hold focus.
			if (!indicator.isFocused()) {
				toGridView.setSelection(-1);
				toGridView.setDefualtSelect(lastSelectPosition);
			}
			// Updates the page counter after mCurPage has moved.
			mPage.setText(((mCurPage + 1) + "/" + PageCount));
		}

	}
}
