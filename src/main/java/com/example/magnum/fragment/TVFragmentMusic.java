/*
 * Drives a TV music screen with a category list that has a custom scroll bar, a track list and a
 * poster image, all fed from ControlHttp's music lists through fields inherited from
 * BaseFragmentFour. Remote keys move focus between the two lists and wrap the track list at its
 * ends, while the colored buttons and their labels send action codes to mCallBack. Playback is
 * tracked in cur_play_position, which packs the category and the track index. The first track
 * selected after onResume starts playing, clicks play a track or toggle pause, and PlayNextAsyn
 * posts PLAY_NEXT so handleMessage advances through mHandler.
 */
package com.example.magnum.fragment;

import android.os.Bundle;
import android.os.Message;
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

public class TVFragmentMusic extends BaseFragmentFour implements View.OnKeyListener {

	private ListView mSoundListCatogory;
	private TVSoundContentAdapter mAdapterContent;
	private TVSoundCatogoryAdapter mAdapterCatogory;
	private ListView mSoundContentList;
	private ImageView mLogoView;
	private MBarListView mSoundList;
	/**
	 * True while the track at cur_play_position plays rather than pauses; reset on each resume and
	 * flipped by a second click on the same track.
	 */
	private boolean playing = false;
	/**
	 * Message code posted by PlayNextAsyn and consumed in handleMessage.
	 */
	public static final int PLAY_NEXT = 0x0100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so any use of mtype in the base onCreate already sees 3;
		// the same value goes to the content adapter.
		mtype = 3;
		super.onCreate(savedInstanceState);
		mContentMap = new HashMap<>();
		currentCatogory = 0;
		// Both adapters must exist before initView binds them to the lists; refresh later replaces
		// their data through setData.
		mAdapterCatogory = new TVSoundCatogoryAdapter(mActivity, mCurrentCatogory);
		mAdapterContent = new TVSoundContentAdapter(mActivity, mCurrentCatogoryContent, mtype);
	}

	public void setAdapterData()
	{
		// Loads the raw ControlHttp category list; refresh later replaces it with
		// mCurrentCatogory.
		mAdapterCatogory.setData(ControlHttp.mCategoryMusic);
	}
	
	@Override
	public void onClick(View v) {
		// Stays -1 for buttons that act locally, so only the language button (0x0A) and the search
		// button (0x09) forward an action; each colored button shares a case with its text label.
		int action = -1;
		DLog.d("redline", " onClick = " + v);
		switch (v.getId()) {
		case R.id.tv_favd_c:
		case R.id.tv_add_to_favourite:
			DLog.d("redline", " onKey add or del");
			// favView is set only once a track row has been selected, so the toggle acts on that
			// row.
			if (favView != null && ControlHttp.mListMusic.size() > 0) {
				favView.performClick();
			}
			break;
		case R.id.tv_lang_c:
		case R.id.tv_language_name:
			action = 0x0A;
			break;
		case R.id.tv_search_c:
		case R.id.tv_search_name:
			action = 0x09;
			break;
		case R.id.tv_favl_c:
		case R.id.tv_favourite_list_name:
			if (ControlHttp.mListMusic.size() > 0) {
				mHandler.sendEmptyMessage(SWITCH_FAV);
			}
			break;
		}
		
		if (mCallBack != null && action != -1) {
			// The second argument 4 is used in every message this fragment sends, including those
			// from callbackClick.
			mCallBack.onFragmentMessage(action, 4, 0);
		}
	}

	@Override
	public int getCreateViewId() {
		return R.layout.music;
	}

	@Override
	public void getData() {
		mcontentList = ControlHttp.mListMusic;
		mCatogoryData = ControlHttp.mCategoryMusic;
	}

	@Override
	public void onResume() {
		tvstate.setState(TVState.STATE_MUSIC);
		playing = false;
		super.onResume();
		Title mtitle = new Title(mActivity.getString(R.string.tl_music), cur_lang);
		mCallBack.onFragmentMessage(1, 0, mtitle);
		DLog.d("redline", "sound onResume");
		// -1 means nothing is playing, so the next track selection starts playback on its own.
		cur_play_position = -1;
		setAdapterData();
	}

	@Override
	public void onPause() {
		DLog.d("redline", "music onPause");
		super.onPause();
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
		
		mLangTextView = (TextView)rootView.findViewById(R.id.tv_language_name);
		mSearchTextView = (TextView)rootView.findViewById(R.id.tv_search_name);
		mFavAddTextView = (TextView)rootView.findViewById(R.id.tv_favourite_list_name);
		mFavDelTextView = (TextView)rootView.findViewById(R.id.tv_add_to_favourite);
		mLangTextView.setOnClickListener(this);
		mSearchTextView.setOnClickListener(this);
		mFavAddTextView.setOnClickListener(this);
		mFavDelTextView.setOnClickListener(this);
		
		mSoundList = (MBarListView) rootView.findViewById(R.id.lv_music_list);
		mSoundList.setScrollerBarWidth(5);
		mSoundList.setScrollerBarBackgroundColor(getActivity().getResources()
				.getColor(R.color.focus_bg));
		mSoundList.setScrollerBarColor(getActivity().getResources().getColor(
				R.color.music_color));
		mSoundList.setScrollheight(40, 0, 0, 0, 0);
		mSoundContentList = (ListView) rootView.findViewById(R.id.lv_music_centent_list);
		mLogoView = (ImageView) rootView.findViewById(R.id.iv_image);
		// Listeners attach to the inner ListView of MBarListView, so the view compared in onKey is
		// this inner list, not the wrapper.
		mSoundListCatogory = mSoundList.getListView();
		mSoundListCatogory.setAdapter(mAdapterCatogory);
		mSoundContentList.setAdapter(mAdapterContent);
		mSoundContentList.setOnKeyListener(this);
		mSoundListCatogory.setOnKeyListener(this);
		mSoundListCatogory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The track list returns to the top only when the category really changes;
				// reselecting the same category keeps its position.
				if (currentCatogory != position) {					
					mSoundContentList.setSelection(0);
				}
				currentCatogory = position;
				mSoundList.setPostion(position);		
				// Passing false skips updateData and rebuilds from the data already loaded.
				refresh(false, SWITCH_CATEGORY, null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {	
			}
		});
		mSoundListCatogory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mSoundList.setPostion(position);
			}
			
		});
		mSoundContentList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Remembers the selected row's favourite icon so the red key and the favourite
				// buttons act on that row.
				favView = (ImageView) view.findViewById(R.id.tv_music_fav);
				String logoUrl = ((EntityParentList)parent.getItemAtPosition(position)).getLogoUrl();
				((TVSoundContentAdapter)parent.getAdapter()).setSelectPostion(position);
				if (!TextUtils.isEmpty(logoUrl)) {
					Picasso.with(mActivity).load(logoUrl).placeholder(R.drawable.poster_default).into(mLogoView);
				} else {
					Picasso.with(mActivity).cancelRequest(mLogoView);
					mLogoView.setImageDrawable(null);
					mLogoView.setBackgroundResource(R.drawable.poster_default);
				}
				// first selection after resume starts playback automatically
				if (cur_play_position == -1) {
					// For example, category 2 and row 5 give (2 << 16) + 5 = 131077.
					cur_play_position = (currentCatogory << 16) + position;
					playing = true;
					((TVSoundContentAdapter)parent.getAdapter()).setPlayPostion(cur_play_position, playing);
					callbackClick((EntityParentList)parent.getAdapter().getItem(position), true);
				} 
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mSoundContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// play position packs category in the high 16 bits and item index in the low 16 bits
				if (cur_play_position != (currentCatogory << 16) + position) {
					// A different track, or the same index in another category, starts a new
					// playback.
					playing = true;
					cur_play_position = (currentCatogory << 16) + position;
					((TVSoundContentAdapter)parent.getAdapter()).setPlayPostion(cur_play_position, playing);
					callbackClick((EntityParentList)parent.getAdapter().getItem(position), true);
				} else {
					// Clicking the playing track again toggles between pause and resume without
					// reloading it.
					playing = !playing;
					((TVSoundContentAdapter)parent.getAdapter()).setPlayPostion(cur_play_position, playing);
					callbackClick((EntityParentList)parent.getAdapter().getItem(position), false);
				}
			    // Only a key-down event is sent to the clicked row; no matching key-up follows.
			    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
			    view.dispatchKeyEvent(event);
			}
		});
		mSoundContentList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mAdapterContent.setFocus(hasFocus);
			}
		});
	}
	
	private EntityParentList getCurDisPlayData(int pos) {
		// pos must be a valid index into mCurrentCatogoryContent; the entry is wrapped in a new
		// EntityParentList.
		return new EntityParentList(mCurrentCatogoryContent.get(pos));
	}
	
	/**
	 * 开始播放下一首
	 */
	public void PlayNextAsyn() {
		mHandler.sendEmptyMessage(PLAY_NEXT);
	}
	
	/**
	 * Takes the index from the low 16 bits and wraps it: with 4 tracks and index 3, (3 + 1) % 4 =
	 * 0 gives the first track. The new value uses the category shown now, and an empty or null
	 * list does nothing.
	 */
	private void PlayNext() {
		if (mCurrentCatogoryContent != null && mCurrentCatogoryContent.size() > 0) {
			int size = mCurrentCatogoryContent.size();
			int pos = cur_play_position & 0xFFFF;
			pos = (pos + 1) % size;
			cur_play_position = (currentCatogory << 16) + pos;
			DLog.d("redline", "pos = " + pos + " size=" + size);
			mSoundContentList.setSelection(pos);
			mAdapterContent.setPlayPostion(cur_play_position, true);
			callbackClick(getCurDisPlayData(pos), true);
		}
	}
	
	/**
	 * A new track sends action 0x04 with its entry. A toggle sends 0x08 when playing has just
	 * become true and 0x07 when it is false, with no entry.
	 */
	private void callbackClick(EntityParentList info, boolean isNew) {
		if (isNew) {
			DLog.d("redline", "music callbackClick to play id = " + info.getId() + " music name = " + info.getName());
			int action = 0x04;
			mCallBack.onFragmentMessage(action, 4, info);
		} else {
			DLog.d("redline", "music callbackClick to play id = " + info.getId() + " pause/resume " + playing);
			int action;
			if (playing) {
				action = 0x08;
			} else {
				action = 0x07;
			}
			mCallBack.onFragmentMessage(action, 4, null);
		}
	}
	
	@Override
	public void refresh(boolean flag, int type, String tag) {	
		DLog.d("redline", "enter refresh music flag = " + flag);
		// Type 11 is ignored completely, even when flag is set.
		if (type == 11) {
			return;
		}	
		if (flag) {
			updateData();
		}
		// SWITCH_LANGUAGE restarts at the first category and clears the cached per-category content
		// before structure() rebuilds it.
		if (working) {
			if (type == SWITCH_LANGUAGE) {
				currentCatogory = 0;
				mContentMap.clear();
			}
			structure();
			mAdapterCatogory.setData(mCurrentCatogory);
			// For ENTER_SEARCH and SWITCH_CATEGORY, the category is selected without taking focus.
			// Other types also move focus to it.
			if (type == ENTER_SEARCH 
					|| type == SWITCH_CATEGORY) {
				mSoundList.setDefualtSelectNotFocus(currentCatogory);
			} else {
				mSoundList.setDefualtSelect(currentCatogory);
			}
			if (type == FINISH_SEARCH) {
				// After a search finishes, focus moves to the track list.
				mSoundContentList.requestFocusFromTouch();
			}
			// Whatever branch ran above, the category is selected again without focus before the
			// content adapter receives that category's list.
			mSoundList.setDefualtSelectNotFocus(currentCatogory);
			mAdapterContent.setData(mCurrentCatogoryContent, currentCatogory);
		}
	}

	/**
	 * Drops the cached per-category content so the next structure() call rebuilds it from the
	 * fresh ControlHttp lists.
	 */
	public void updateData() {
		DLog.d("redline", "sound music updateData ");
		mcontentList = ControlHttp.mListMusic;
		mContentMap.clear();	
		mCatogoryData = ControlHttp.mCategoryMusic;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events are handled. Returning false always lets the list process the key
		// too.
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
				case KeyEvent.KEYCODE_DPAD_UP:
					// With 10 rows, Up on row 0 jumps to row 9 unless searchMode is set. Down on
					// row 9 always wraps to row 0.
					if (mSoundContentList.getSelectedItemPosition() == 0 && !searchMode) {
						mSoundContentList.setSelection(mAdapterContent.getCount() - 1);
					} 
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (mSoundContentList.getSelectedItemPosition() == mAdapterContent.getCount() - 1) {
						mSoundContentList.setSelection(0);
					}
					break;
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

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case PLAY_NEXT:
			PlayNext();
			break;
		default:
			break;
		}
		// PLAY_NEXT also falls through to super.handleMessage, whose result is returned.
		return super.handleMessage(msg);
	}

}
