/*
 * Shows video-on-demand items as a paged grid under a scrolling category indicator on a TV screen.
 * A category picked on the indicator is debounced through mHandler into refresh, which builds one
 * GridViewTV per page of up to fourteen items, stores each in map by page index and tells the
 * ViewPager adapter to redraw. The selected item is zoomed and framed by focusView. While the
 * pager scrolls, state is FOCUS_INVISIBLE and a newly selected item waits in mNewView until the
 * scroll goes idle. mCurPage, mOldView and map are shared by refresh, the grid listeners and the
 * page listener, and the color keys and labels send language, search and favourite actions to
 * mCallBack or favView.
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

public class TVFragmentVod extends BaseFragmentFour implements View.OnFocusChangeListener, View.OnKeyListener,
		Indicator.OnItemSelectedListener {

	private ScrollIndicatorView indicator;
	private TVIndicatorAdapter mAdapterCatogory;
	/**
	 * A float, so the division in refresh is done in floating point and Math.ceil counts a partly
	 * filled last page; fourteen items fill two rows of the seven columns set in
	 * setGridViewParams.
	 */
	private static final float PAGE_COUNT = 14.0F;
	private ViewPager viewPager;
	private TVViewPagerAdapter adapter;
	/**
	 * Page index to grid for the current category. The same map is given to TVViewPagerAdapter in
	 * initView, and refresh clears and refills it before calling notifyDataSetChanged.
	 */
	private Map<Integer, GridViewTV> map;
	private TVFocusView focusView;
	/**
	 * Reuses the message codes as values: FOCUS_INVISIBLE while the pager is scrolling,
	 * FOCUS_VISIBLE once it is idle.
	 */
	private int state = FOCUS_VISIBLE;
	/**
	 * Set in onPageSelected and carried to the next page as its default selection.
	 */
	private int lastSelectPosition = 0;
	/**
	 * Set in onPageSelected when the carried position was clamped; read when the scroll goes idle.
	 */
	private boolean needChange = false;
	private int mCurPage = 0;
	private TextView mPage;
	/**
	 * Number of grid pages for the current category, 0 when it has no items.
	 */
	private int PageCount = 0;
	
	/**
	 * Item selected during a page scroll, waiting for the idle state to take the zoom.
	 */
	private View mNewView;
	/**
	 * Item view currently zoomed and framed; the next selection shrinks it back.
	 */
	private View mOldView;
	
	
	/**
	 * Message codes for mHandler, handled in handleMessage.
	 */
	private static final int FOCUS_VISIBLE = 0;
	private static final int FOCUS_INVISIBLE = 1;
	private static final int REFRESH_DATA = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, and passed to each TVMovieAdapter as its type argument.
		mtype = 1;
		super.onCreate(savedInstanceState);
		mContentMap = new HashMap<>();
		currentCatogory = 0;
		mOldView = null;
		map = new HashMap<Integer, GridViewTV>();
		// Created here; initTab attaches it to the indicator once the views exist.
		mAdapterCatogory = new TVIndicatorAdapter(mActivity, mCurrentCatogory, 1);
	}

	public void setAdapterData() {
		mAdapterCatogory.setData(ControlHttp.mCategoryVod);
	}

	@Override
	public void getData() {
		mcontentList = ControlHttp.mListVodList;
		mCatogoryData = ControlHttp.mCategoryVod;
	}

	@Override
	public void onResume() {
		
		tvstate.setState(TVState.STATE_VOD);
		super.onResume();
		DLog.d("redline", "vod onResume");
		Title mtitle = new Title(mActivity.getString(R.string.tl_vod), cur_lang);
		mCallBack.onFragmentMessage(1, 0, mtitle);

	}

	@Override
	public boolean handleMessage(Message msg) {
		// REFRESH_DATA calls refresh with flag false and type -1, so the data is not reloaded, the
		// pager goes back to page one and focus is not moved.
		switch (msg.what) {
		case FOCUS_VISIBLE:
			focusView.setVisibility(View.VISIBLE);
			break;
		case FOCUS_INVISIBLE:
			focusView.setVisibility(View.INVISIBLE);
			break;
		case REFRESH_DATA:
			refresh(false, -1, null);
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs for the indicator. When it loses focus the last item is zoomed again and the frame
		// shown, and a pending hide is removed so it cannot hide the frame afterwards. When it
		// gains focus the item shrinks and the frame hides after 250 ms.
		indicator.setEnable(hasFocus);
		if (!hasFocus) {
			startAnimation(mOldView, null);
			mHandler.removeMessages(FOCUS_INVISIBLE);
			mHandler.sendEmptyMessage(FOCUS_VISIBLE);
		} else {
			startAnimation(null, mOldView);
			mHandler.sendEmptyMessageDelayed(FOCUS_INVISIBLE,250);
		}
	}

	@Override
	public int getCreateViewId() {
		return R.layout.tv_fragment_vod;
	}

	@Override
	public void initView(View rootView) {
		
		mLangColor = rootView.findViewById(R.id.tv_lang_c);
		mSearchColor = rootView.findViewById(R.id.tv_search_c);
		mFavAddColor = rootView.findViewById(R.id.tv_favl_c);
		mFavDelColor = rootView.findViewById(R.id.tv_favd_c);
		
		mLangColor.setOnClickListener(this);
		mSearchColor.setOnClickListener(this);
		mFavAddColor.setOnClickListener(this);
		mFavDelColor.setOnClickListener(this);
		
		mLangTextView = (TextView) rootView.findViewById(R.id.tv_language_name);
		mSearchTextView = (TextView) rootView.findViewById(R.id.tv_search_name);
		mFavAddTextView = (TextView) rootView.findViewById(R.id.tv_favourite_list_name);
		mFavDelTextView = (TextView) rootView.findViewById(R.id.tv_add_to_favourite);
		
		mLangTextView.setOnClickListener(this);
		mSearchTextView.setOnClickListener(this);
		mFavAddTextView.setOnClickListener(this);
		mFavDelTextView.setOnClickListener(this);
		
		
		indicator = (ScrollIndicatorView) rootView.findViewById(R.id.tv_vod_indicator);
		focusView = (TVFocusView) rootView.findViewById(R.id.mainUpView1);
		// The bridge moves the frame between items in 200 ms, drawing the vod drawable around the
		// item with the given padding.
		focusView.setEffectBridge(new TVEffectNoDrawBridge());
	    ((TVEffectNoDrawBridge)focusView.getEffectBridge()).setTranDurAnimTime(200);
		focusView.setUpRectResource(R.drawable.vod);
		focusView.setDrawUpRectPadding(new Rect(40,20,40,22));

		viewPager = (ViewPager) rootView.findViewById(R.id.myviewpager);
		adapter = new TVViewPagerAdapter(mActivity, map);
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyListener());
		indicator.setOnFocusChangeListener(this);
		indicator.setOnItemSelectListener(this);
		
		mPage = (TextView) rootView.findViewById(R.id.tv_vod_page_text);
		initTab(getResources());
	}

	private void setGridViewParams(GridView gview) {
		// The negative vertical spacing pulls the rows 12 dp closer together, so zoomed items can
		// overlap the row next to them.
		int space = Utils.dipToPx(getActivity(), 12);
		gview.setVerticalSpacing(-space);
		gview.setNumColumns(7);
		gview.setGravity(Gravity.CENTER);
		int l = Utils.dipToPx(getActivity(), 28);
		int t = Utils.dipToPx(getActivity(), 55);
		int r = Utils.dipToPx(getActivity(), 25);
		gview.setPadding(l, t, r, 0);
	}

	private void initTab(Resources res) {
		indicator.setScrollBar(new ColorBar(mActivity, R.color.vod_color, 5));
		int selectColor = res.getColor(R.color.vod_color);
		int unSelectColor = res.getColor(R.color.ghost_color);
		int unSelectSize = Utils.dipToPx(getActivity(), 25);
		// Both sizes are equal, so changing tabs changes only the text color.
		int selectSize = unSelectSize;
		indicator.setOnTransitionListener(new OnTransitionTextListener(selectSize, unSelectSize, selectColor,
				unSelectColor));
		indicator.setAdapter(mAdapterCatogory);
	}

	/**
	 * Sends the clicked item to the host as message type 7 with first argument 0.
	 */
	private void callbackClick(EntityParentList data) {
		if (mCallBack != null) {
			int messageType = 7;
			DLog.d("redline", "callbackClick type = " + messageType+" id = "+data.getId());
			mCallBack.onFragmentMessage(0, messageType, data);
		} else {
			DLog.e("-------mCallBack == null");
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		DLog.d("redline", "onKey MyKeyListener");
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			DLog.d("redline", "onKey v = "+v);
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				indicator.setFocusable(true);
				break;
			case KeyEvent.KEYCODE_PROG_RED:
				DLog.d("redline"," onKey add or del");
				if(favView != null){
					favView.performClick();;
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
	public void onClick(View view) {
		DLog.d("redline", " onClick = "+view);
		// Only the language (10) and search (9) cases set an action for mCallBack; the favourite
		// cases act here and leave it at -1, and both need a non-empty VOD list.
		int action = -1;
		switch (view.getId()) {
		case R.id.tv_lang_c:
		case R.id.tv_language_name:
			action = 10;
			break;
		case R.id.tv_search_c:
		case R.id.tv_search_name:
			action = 9;
			break;
		case R.id.tv_favd_c:
		case R.id.tv_add_to_favourite:
			DLog.d("redline", " onKey add or del");
			if(favView != null && ControlHttp.mListVodList.size() > 0){
				favView.performClick();;
			}
			break;	
		case R.id.tv_favl_c:
		case R.id.tv_favourite_list_name:
			// open the favourite list through the base fragment's handler
			if (ControlHttp.mListVodList.size() > 0) {
				mHandler.sendEmptyMessage(SWITCH_FAV);
			}
			break;
		default:
			break;
		}
		if (mCallBack != null && action != -1) {
			mCallBack.onFragmentMessage(action, 1, 0);
		}
	}

	@Override
	public void refresh(boolean flag, int type, String tag) {
		DLog.d("redline", "enter refresh vod flag = "+flag);
		if (type == 11){
			return;
		}
		if (flag) {
			updateData();
		}
		if(working){
			// Type SWITCH_LANGUAGE starts over from the first page and first category and drops
			// cached content.
			if (type == SWITCH_LANGUAGE) {
				mCurPage = 0;
				currentCatogory = 0;
				mContentMap.clear();
			}
			structure();
			if (type == FINISH_SEARCH) {
				indicator.requestFocusFromTouch();
			}
			if(type != -1){
				mAdapterCatogory.setData(mCurrentCatogory);
			}
			if(mCurrentCatogoryContent != null && mCurrentCatogoryContent.size() > 0){
				PageCount = (int) Math.ceil(mCurrentCatogoryContent.size() / PAGE_COUNT);
			}else{
				PageCount = 0;
			}
			
			DLog.d("redline", " refresh tvs PageCount = "+PageCount);
			// Type -1 (the debounced indicator refresh) and type 0 go back to page one; other
			// types keep mCurPage. The pager is moved to mCurPage once its pages are rebuilt.
			if (type == -1 || type == 0) {
				mCurPage = 0;
			}
			// Old grids are taken out of the pager before map is emptied and refilled.
			viewPager.removeAllViews();
			map.clear();
			for (int i = 0; i < PageCount; i++) {
				GridViewTV movieGridView = new GridViewTV(mActivity);
				setGridViewParams(movieGridView);
				// Each adapter gets the whole category list and its page index i.
				TVMovieAdapter madapter = new TVMovieAdapter(mActivity, mCurrentCatogoryContent, i, mtype);
				movieGridView.setAdapter(madapter);
				// A transparent selector leaves the highlight to focusView and the zoom
				// animation.
				movieGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				movieGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						DLog.d("redline", "parent = "+parent+"vod onItemSelected position = " + position);
						// Remembers the selected item's favourite icon, which the red key and the
						// favourite color buttons click.
						favView = (ImageView)view.findViewById(R.id.tv_vod_movie_fav);
						((TVMovieAdapter) parent.getAdapter()).setSelectPosition(position);
						
						if (state == FOCUS_INVISIBLE) {
							mNewView = view;
						} else {
							if (null != view && mOldView != view) {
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
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						EntityParentList data = (EntityParentList) parent.getAdapter()
								.getItem(position);
						DLog.d("redline", "vod onItemClick id = " + data.getId());
						if (data.getId() != null) {
							callbackClick(data);
						}
					}
				});;
				movieGridView.setOnKeyListener(this);
				map.put(i, movieGridView);
			}
			adapter.notifyDataSetChanged();
			// Jumps to mCurPage without a scroll animation.
			viewPager.setCurrentItem(mCurPage, false);
			// Focus goes into the grids after a search ends, for type 0, and after a data reload.
			if((type == FINISH_SEARCH) || (type == 0) || (flag)){
				viewPager.requestFocusFromTouch();;
			}
			mPage.setText((mCurPage+1)+"/"+PageCount);
		}
	}

	/**
	 * Points the lists at the latest ControlHttp data and empties the content cache, so structure
	 * rebuilds it.
	 */
	public void updateData() {
		DLog.d("redline", "vod ->vod updateData ");
		mcontentList = ControlHttp.mListVodList;
		mContentMap.clear();
		mCatogoryData = ControlHttp.mCategoryVod;
	}

	/**
	 * Zooms curview to 1.15 and returns oldview to normal size, each over 300 ms; either may be
	 * null.
	 */
	private void startAnimation(View curview, View oldview) {
		if (curview != null) {
			curview.animate().scaleX(1.15f).scaleY(1.15f).setDuration(300).start();
		}
		if (oldview != null) {
			oldview.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
		}
	}

	@Override
	public void onItemSelected(View selectItemView, int select, int preSelect) {
		DLog.d("redline", " indicator onItemSelected select =" + select);
		mCurPage = 0;
		currentCatogory = select;
		mHandler.removeMessages(REFRESH_DATA);
		mHandler.sendEmptyMessageDelayed(REFRESH_DATA, 250);
	}

	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int scrollState) {
			// The host gets message 6 with false when the pager is idle and true while it moves.
			DLog.d("redline", "onPageScrollStateChanged scrollState = "+scrollState+" needChange = "+needChange + " lastSelectPosition = "+lastSelectPosition);
			
			if(scrollState == ViewPager.SCROLL_STATE_IDLE){
				mCallBack.onFragmentMessage(6, 1, false);
				if (needChange) {
					DLog.d("redline", "onPageScrollStateChanged exc");
					if (null != mNewView && mOldView != mNewView) {
						focusView.setFocusView(mNewView, mOldView, 1.0f);
					}			
				}
				// Only a view selected during this scroll takes over the zoom.
				if (mNewView != null) {
					startAnimation(mNewView, mOldView);
					mOldView = mNewView;
					mNewView = null;
				}
				state = FOCUS_VISIBLE;
			}else{
				mCallBack.onFragmentMessage(6, 1, true);
				state = FOCUS_INVISIBLE;
			}
			

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			DLog.d("redline", "onPageScrolled position = "+position+" positionOffset ="+positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			// Reads the selection of the page being left, so it must run before mCurPage is moved
			// to position below.
			lastSelectPosition = ((TVMovieAdapter)map.get(mCurPage).getAdapter()).getSelectPosition();
			int curCount = ((TVMovieAdapter)map.get(position).getAdapter()).getCount();
			// A page holding fewer than PAGE_COUNT items is short, so a carried-over position past
			// its end is clamped to its last item; 5 items give index 4. needChange then makes the
			// idle scroll state move the focus frame onto that item.
			if (curCount < PAGE_COUNT && lastSelectPosition > curCount - 1) {
				needChange = true;
				lastSelectPosition = curCount - 1;
			} else {
				needChange = false;
			}
			DLog.d("redline", "onPageSelected position = " + position+" lastSelectPosition = "+lastSelectPosition);
			// The page being left loses focus and selection before mCurPage changes.
			GridViewTV fromGridView = map.get(mCurPage);
			fromGridView.clearFocus();
			fromGridView.setSelection(-1);
			mCurPage = position;
			GridViewTV toGridView = map.get(mCurPage);
			// The carried position is applied only when the indicator does not hold focus.
			if(!indicator.isFocused()){
				toGridView.setSelection(-1);
				toGridView.setDefualtSelect(lastSelectPosition);
			}
			mPage.setText((mCurPage+1)+"/"+PageCount);
		}
	}

}
