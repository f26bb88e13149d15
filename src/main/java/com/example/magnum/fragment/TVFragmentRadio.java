/*
 * Shows radio stations on a two-list TV screen: a category list on the left and the selected
 * category's stations on the right, both taken from the shared ControlHttp radio lists. Selecting
 * a category calls refresh, which calls structure() from the base class and then hands
 * mCurrentCatogory and mCurrentCatogoryContent to the two adapters. Selecting or clicking a
 * station reports either a new station or a pause/resume toggle to the host through mCallBack,
 * keyed by a packed category-and-row value in cur_play_position. Key handling moves focus between
 * the lists, wraps the station selection at both ends and lets the red key click the selected
 * row's favourite icon.
 */
package com.example.magnum.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.adapter.TVSoundCatogoryAdapter;
import com.example.magnum.adapter.TVSoundContentAdapter;
import com.example.magnum.control.ControlHttp;
import com.example.magnum.control.TVState;
import com.example.magnum.entity.EntityParentList;
import com.example.magnum.entity.Title;
import com.example.magnum.utils.DLog;
import com.example.magnum.widget.MBarListView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class TVFragmentRadio extends BaseFragmentFour implements View.OnKeyListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mtype is set before super.onCreate runs, so any use of it in the base class's creation
		// already sees 4; the same value is passed to the content adapter.
		mtype = 4;
		super.onCreate(savedInstanceState);
		// The content map is created here and later emptied on a language switch or a data reload.
		mContentMap = new HashMap<>();
		currentCatogory = 0;
		// Both adapters start with the base class's current lists; refresh replaces their data
		// later.
		mAdapterCatogory = new TVSoundCatogoryAdapter(mActivity,
				mCurrentCatogory);
		mAdapterContent = new TVSoundContentAdapter(mActivity,
				mCurrentCatogoryContent, mtype);
	}

	public void setAdapterData() {
		// Runs on every resume, so the category adapter always starts from ControlHttp's radio
		// categories.
		mAdapterCatogory.setData(ControlHttp.mCategoryRadio);
	}

	@Override
	public void onClick(View v) {
		// Each colour key and its text label share a case; language and search only choose an
		// action code that is forwarded below, while the favourite cases act directly and leave
		// action at -1, so nothing is forwarded for them.
		int id = v.getId();
		int action = -1;
		DLog.d("redline", " onClick = " + v);
		switch (id) {
		case R.id.tv_lang_c:
		case R.id.tv_language_name:
			action = 10;
			break;
		case R.id.tv_search_c:
		case R.id.tv_search_name:
			action = 9;
			break;
		case R.id.tv_favl_c:
		case R.id.tv_favourite_list_name:
			// The switch to the favourite list is only posted when there is at least one radio
			// item.
			if (ControlHttp.mListRadio.size() > 0) {
				mHandler.sendEmptyMessage(SWITCH_FAV);
			}
			break;

		case R.id.tv_favd_c:
		case R.id.tv_add_to_favourite:
			DLog.d("redline", " onKey add or del");
			// favView is the favourite icon of the last selected station row; clicking it does the
			// add or remove for that row.
			if (favView != null && ControlHttp.mListRadio.size() > 0) {
				favView.performClick();
			}
			break;
		default:
			break;
		}
		// The second argument is 5, the same value callbackClick sends.
		if (mCallBack != null && action != -1) {
			mCallBack.onFragmentMessage(action, 5, 0);
		}
	}

	@Override
	public int getCreateViewId() {
		return R.layout.music;
	}

	@Override
	public void getData() {
		// These fields refer to the shared ControlHttp lists themselves, not to copies.
		mcontentList = ControlHttp.mListRadio;
		mCatogoryData = ControlHttp.mCategoryRadio;
	}

	@Override
	public void onResume() {
		// Set before super.onResume, so code run by the base class's onResume already sees
		// STATE_RADIO.
		tvstate.setState(TVState.STATE_RADIO);
		super.onResume();
		Title mtitle = new Title(mActivity.getString(R.string.tl_radio),
				cur_lang);
		// Action 1 sends the title with the current language; mCallBack is not null-checked here,
		// so it must be set before resume.
		mCallBack.onFragmentMessage(1, 0, mtitle);
		DLog.d("redline", "radio onResume");
		// Resetting to -1 makes the next station selection start playback on its own, in the
		// content list's selection listener.
		cur_play_position = -1;
		setAdapterData();
	}

	@Override
	public void onPause() {
		DLog.d("redline", "radio onPause");
		super.onPause();
	}

	private TVSoundCatogoryAdapter mAdapterCatogory;
	private ListView mSoundListCatogory;
	private ListView mSoundContentList;
	private MBarListView mSoundList;
	private ImageView mLogoView;
	private TVSoundContentAdapter mAdapterContent;
	/**
	 * Whether the station keyed by cur_play_position is playing; it flips on each repeat click of
	 * that row.
	 */
	private boolean playing = false;



	@Override
	public void initView(View view) {
		mLangColor = view.findViewById(R.id.tv_lang_c);
		mSearchColor = view.findViewById(R.id.tv_search_c);
		mFavAddColor = view.findViewById(R.id.tv_favl_c);
		mFavDelColor = view.findViewById(R.id.tv_favd_c);
		mLangColor.setOnClickListener(this);
		mSearchColor.setOnClickListener(this);
		mFavAddColor.setOnClickListener(this);
		mFavDelColor.setOnClickListener(this);
		
		mLangTextView = (TextView) view.findViewById(R.id.tv_language_name);
		mSearchTextView = (TextView) view.findViewById(R.id.tv_search_name);
		mFavAddTextView = (TextView) view.findViewById(R.id.tv_favourite_list_name);
		mFavDelTextView = (TextView) view.findViewById(R.id.tv_add_to_favourite);
		mLangTextView.setOnClickListener(this);
		mSearchTextView.setOnClickListener(this);
		mFavAddTextView.setOnClickListener(this);
		mFavDelTextView.setOnClickListener(this);

		mSoundList = (MBarListView) view.findViewById(R.id.lv_music_list);
		mSoundList.setScrollerBarWidth(5);
		mSoundList.setScrollerBarBackgroundColor(getActivity().getResources()
				.getColor(R.color.focus_bg));
		mSoundList.setScrollerBarColor(getActivity().getResources().getColor(
				R.color.radio_color));
		mSoundList.setScrollheight(40, 0, 0, 0, 0);
		mSoundContentList = (ListView) view
				.findViewById(R.id.lv_music_centent_list);
		mLogoView = (ImageView) view.findViewById(R.id.iv_image);

		// The category ListView sits inside MBarListView, so the adapter and listeners go on the
		// inner list while scroll-bar position updates go to the wrapper through setPostion.
		mSoundListCatogory = mSoundList.getListView();
		mSoundListCatogory.setAdapter(mAdapterCatogory);
		mSoundContentList.setAdapter(mAdapterContent);
		mSoundContentList.setOnKeyListener(this);
		mSoundListCatogory.setOnKeyListener(this);

		mSoundListCatogory
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The station list returns to row 0 only when the category actually
						// changes, so reselecting the same category keeps the current station row.
						if (currentCatogory != position) {
							mSoundContentList.setSelection(0);
						}
						currentCatogory = position;
						mSoundList.setPostion(position);
						// SWITCH_CATEGORY rebuilds the content list and reselects the category
						// without moving focus.
						refresh(false, SWITCH_CATEGORY, null);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mSoundListCatogory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSoundList.setPostion(position);
			}
		});

		mSoundContentList
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Kept so that the red key and the favourite buttons can click this row's
						// icon.
						favView = (ImageView) view.findViewById(R.id.tv_music_fav);

						String urlLogo = ((EntityParentList) parent
								.getItemAtPosition(position)).getLogoUrl();
						((TVSoundContentAdapter) parent.getAdapter())
								.setSelectPostion(position);

						// Without a logo URL, the pending Picasso load into mLogoView is cancelled
						// first, so a late image cannot replace the cleared one.
						if (!TextUtils.isEmpty(urlLogo)) {
							Picasso.with(mActivity).load(urlLogo)
									.placeholder(R.drawable.poster_default)
									.into(mLogoView);
						} else {
							Picasso.with(mActivity).cancelRequest(mLogoView);
							mLogoView.setImageDrawable(null);
							mLogoView
									.setBackgroundResource(R.drawable.poster_default);
						}

						// After this first automatic play the key is that of the row played, so a
						// later click on it is treated as pause or resume.
						if (cur_play_position == -1) {
							// For example, category 2 and row 3 pack to (2 << 16) + 3 = 131075;
							// the key stays unique while row positions stay below 65536.
							cur_play_position = (currentCatogory << 16) + position;
							playing = true;
							((TVSoundContentAdapter) parent.getAdapter())
									.setPlayPostion(cur_play_position, playing);
							callbackClick(
									(EntityParentList) parent
											.getAdapter().getItem(position),
									true);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// A click on a row other than the keyed one starts it through callbackClick with isNew
		// true; a click on the keyed row flips playing and sends pause or resume instead.
		mSoundContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (cur_play_position != ((currentCatogory << 16) + position)) {// 不是当前项
					playing = true;
					cur_play_position = (currentCatogory << 16) + position;// 记录category和item
					((TVSoundContentAdapter) parent.getAdapter())
							.setPlayPostion(cur_play_position, playing);
					callbackClick(
							(EntityParentList) parent.getAdapter()
									.getItem(position), true);
				} else {
					playing = !playing;
					((TVSoundContentAdapter) parent.getAdapter())
							.setPlayPostion(cur_play_position, playing);
					callbackClick(
							(EntityParentList) parent.getAdapter()
									.getItem(position), false);
				}
				// 向条目发送确认键
				KeyEvent mEnter = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DPAD_CENTER);
				view.dispatchKeyEvent(mEnter);

			}
		});

		mSoundContentList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mAdapterContent.setFocus(hasFocus);
			}
		});
	}

	

	/**
	 * A new station goes out as action 4 with its entity; otherwise action 8 is sent when playing
	 * has just become true and 7 when it became false, with no entity, so playing must be updated
	 * before this call.
	 */
	private void callbackClick(EntityParentList info, boolean isNew) {
		if (isNew) {
			DLog.d("redline", "music callbackClick to play id = " + info.getId()
					+ " music name = " + info.getName());
			int action = 4;
			mCallBack.onFragmentMessage(action, 5, info);
		} else {
			DLog.d("redline", "music callbackClick to play id = " + info.getId()
					+ " pause/resume " + playing);
			int action = playing ? 8 : 7;
			mCallBack.onFragmentMessage(action, 5, null);
		}
	}

	@Override
	public void refresh(boolean isLoad, int requestCode, String message) {
		DLog.d("redline", "enter refresh radio flag = " + isLoad);
		// Request code 11 is ignored entirely, even when isLoad is true.
		if (requestCode == 11) {
			return;
		}
		if (isLoad) {
			// A load first points the data at ControlHttp again and empties the content map.
			updateData();
		}
		// When working is false, only the data reload above takes place and no view is touched.
		if (working) {
			// SWITCH_LANGUAGE goes back to the first category and empties the content map.
			if (requestCode == SWITCH_LANGUAGE) {
				currentCatogory = 0;
				mContentMap.clear();
			}
			structure();
			mAdapterCatogory.setData(mCurrentCatogory);
			// ENTER_SEARCH and SWITCH_CATEGORY reselect the category without taking focus; every
			// other code also moves focus to it.
			if (requestCode == ENTER_SEARCH
					|| requestCode == SWITCH_CATEGORY) {
				mSoundList.setDefualtSelectNotFocus(currentCatogory);
			} else {
				mSoundList.setDefualtSelect(currentCatogory);
			}

			if (requestCode == FINISH_SEARCH) {
				// After a search finishes, focus moves to the station list.
				mSoundContentList.requestFocusFromTouch();
			}

			mAdapterContent.setData(mCurrentCatogoryContent, currentCatogory);
		}
	}

	/**
	 * Called from refresh when isLoad is true; clearing mContentMap drops anything built from the
	 * previous lists.
	 */
	public void updateData() {
		DLog.d("redline", "sound radio updateData ");
		mcontentList = ControlHttp.mListRadio;// 用来保存播放数据源
		mContentMap.clear();
		mCatogoryData = ControlHttp.mCategoryRadio;// 用来保存最原始的分类数据源
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events are handled, and every path returns false, so the lists still
		// process each key themselves.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			DLog.d("redline", "onKey v = " + v);
			if (v == mSoundListCatogory) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
					mSoundContentList.requestFocusFromTouch();
				}
			} else if (v == mSoundContentList) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
					mSoundListCatogory.requestFocusFromTouch();
				}
			}
			if (v == mSoundContentList) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// Wraps to the top: with 10 stations, pressing down on row 9 selects row 0.
					if (mSoundContentList.getSelectedItemPosition() == mAdapterContent.getCount() - 1) {
						mSoundContentList.setSelection(0);
						return false;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					// In searchMode the wrap to the last row is skipped, so pressing up on row 0
					// gets the list's default handling.
					if (mSoundContentList.getSelectedItemPosition() == 0
							&& !searchMode) {
						mSoundContentList.setSelection(mAdapterContent
								.getCount() - 1);
						return false;
					}
					break;
				// The red key clicks the favourite icon of the last selected row, if one was
				// stored.
				case KeyEvent.KEYCODE_PROG_RED:
					DLog.d("redline", " onKey add or del");
					if (favView != null) {
						favView.performClick();
					}
					break;
				default:
					break;
				}
			}
		}
		return false;
	}
}
