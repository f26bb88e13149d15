/*
 * Drives a TV screen with two modes: a live mode, with a category indicator above a channel list,
 * and an EPG mode, with a date indicator above an event list, all fed from the channel, category
 * and EPG data held in ControlHttp. Clicks, row selections, D-pad keys and indicator changes
 * become Handler messages. handleMessage then either sends play requests to the host through
 * mCallBack or calls refresh, which rebuilds the lists. The playing channel is kept in
 * cur_play_position as a packed category and index pair. CurId and offChannelInfo hold the last
 * channel prepared for play: the first tags EPG loads and the second is saved on pause, while
 * tvstate decides which handlers act.
 */
package com.example.magnum.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.adapter.TVChannelContentAdapter;
import com.example.magnum.adapter.TVEventContentAdapter;
import com.example.magnum.adapter.TVIndicatorAdapter;
import com.example.magnum.control.ControlHttp;
import com.example.magnum.control.TVState;
import com.example.magnum.data.EventPlayData;
import com.example.magnum.entity.EntityChannelList;
import com.example.magnum.entity.EntityEvent;
import com.example.magnum.entity.EntityParentList;
import com.example.magnum.entity.Title;
import com.example.magnum.utils.DLog;
import com.example.magnum.utils.Utils;
import com.example.magnum.utils.UtilsPath;
import com.example.magnum.utils.UtilsToast;
import com.nornerel.widget.ScrollIndicatorView;
import com.nornerel.widget.bridge.ColorBar;
import com.nornerel.widget.bridge.OnTransitionTextListener;
import com.nornerel.widget.imp.Indicator;

import java.util.HashMap;
import java.util.List;

/**
 * Fragment owning both modes; it receives focus changes and item selections from both indicators
 * and pre-IME keys from the category indicator, all handled by the methods at the end of the
 * class.
 */
public class TVFragmentTelevision extends BaseFragmentFour implements
		View.OnFocusChangeListener, Indicator.OnItemSelectedListener,
		Indicator.onKeyPreImeListener {



	public static final int ENTER_EPG = 5;

	public static  final int EXIT_EPG = 6;

	/**
	 * Message code that makes handleMessage call LoadData for the EPG of the channel in CurId;
	 * startGetEpg posts it.
	 */
	public static final int GET_EPG = 8;

	/**
	 * Message codes for deferred play requests; each post first removes any pending message of the
	 * same code, so only the latest request is delivered.
	 */
	private static final int START_PLAY_CHANNEL = 3;

	private static final int START_PLAY_EVENT = 4;

	/**
	 * Directions for getNextPlayData: DOWN moves to the next index and UP to the previous, each
	 * wrapping at the ends of the category.
	 */
	public static int DIRECTION_DOWN = 0;

	public static int DIRECTION_UP = 1;

	private ListView event_list;

	private LinearLayout tv_view_epg;

	private TVIndicatorAdapter mAdapterEventDate;

	/**
	 * Events of the selected channel for the date at curEventColumn; null while nothing is loaded,
	 * as set on entering EPG mode or changing channel.
	 */
	private List<EntityEvent> mEventContentList;

	/**
	 * Date keys of the channel's EPG, used to pick one event list out of ControlHttp.mMapEpg.
	 */
	private List<String> mEventDateList;

	private ScrollIndicatorView epg_indicator;

	private ListView channel_list;

	private TVEventContentAdapter mEventAdapter;

	private TVChannelContentAdapter mContentAdapter;

	private ProgressBar loading;

	private TextView epg_text;

	private LinearLayout videoB;

	private TVIndicatorAdapter mAdapterCatogory;

	private ScrollIndicatorView indicator;

	/**
	 * Index into mEventDateList of the date shown; -1 means no date is chosen yet, so the next EPG
	 * result selects today's date.
	 */
	private int curEventColumn;

	/**
	 * Channel id and category name joined by a dot, set whenever channel data is built for play
	 * and saved by onPause; stays null until a channel is built.
	 */
	private String offChannelInfo = null;

	/**
	 * Channel id and EPG link joined by a dot; the part before the first dot keys ControlHttp's
	 * EPG maps, and the whole string is the tag EPG results must match.
	 */
	private String CurId = null;

	/**
	 * Registered on both indicators, so v is always one of them; an indicator is enabled only
	 * while it holds focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		ScrollIndicatorView vv = (ScrollIndicatorView) v;
		vv.setEnable(hasFocus);
	}

	/**
	 * Builds play data for event pos of the channel selected in channel_list; the channel is
	 * copied, numbered pos+1 in its category, and CurId and offChannelInfo are updated as a side
	 * effect.
	 */
	private EventPlayData getEventDisPlayData(int pos) {
		int cpos = channel_list.getSelectedItemPosition();
		EntityChannelList channeldata = new EntityChannelList(
				(EntityChannelList) mCurrentCatogoryContent.get(cpos));
		channeldata.setChannelId(String.valueOf(cpos + 1));
		EntityEvent eventdata = mEventContentList.get(pos);
		CurId = channeldata.getId() + "." + channeldata.getEpgLink();
		offChannelInfo = channeldata.getId() + "."
				+ mCurrentCatogory.get(currentCatogory);
		EventPlayData mdata = new EventPlayData();
		mdata.setChannel(channeldata);
		mdata.setEvent(eventdata);
		return mdata;
	}

	/**
	 * Removing a pending GET_EPG first folds repeated calls into a single load.
	 */
	public void startGetEpg() {
		mHandler.removeMessages(GET_EPG);
		mHandler.sendEmptyMessage(GET_EPG);
	}

	/**
	 * Copies the channel at pos in the category shown and sets its displayed number: in search
	 * mode the stored channel id plus one, otherwise pos+1 (pos 4 gives 5). CurId and
	 * offChannelInfo are updated as a side effect.
	 */
	private EntityParentList getDisPlayData(int pos) {
		EntityChannelList mdata = new EntityChannelList(
				(EntityChannelList) mCurrentCatogoryContent.get(pos));
		DLog.d("getDisPlayData searchMode = " + searchMode
				+ mCurrentCatogoryContent.get(pos).getChannelId());
		if (searchMode) {
			int cid = Integer.valueOf(mCurrentCatogoryContent.get(pos)
					.getChannelId());
			mdata.setChannelId("" + (cid + 1));
		} else {
			mdata.setChannelId(String.valueOf(pos + 1));
		}
		CurId = mdata.getId() + "." + mdata.getEpgLink();
		offChannelInfo = mdata.getId() + "."
				+ mCurrentCatogory.get(currentCatogory);
		return mdata;
	}

	/**
	 * Steps the playing channel within the category shown and returns it, or null when the
	 * category is empty. With size 5, DOWN from index 4 gives (4+1)%5 = 0 and UP from 0 gives 4;
	 * any other direction keeps the index. The new index is selected and marked as playing.
	 */
	public EntityParentList getNextPlayData(int direction) {

		int pos;
		EntityParentList channel = null;
		if (mCurrentCatogoryContent != null
				&& mCurrentCatogoryContent.size() > 0) {
			int size = mCurrentCatogoryContent.size();
			// play position: category in the high 16 bits, channel index in the low 16 bits
			pos = cur_play_position & 0x0000ffff;
			if (direction == DIRECTION_DOWN) {
				pos = (pos + 1) % size;
			} else if (direction == DIRECTION_UP) {
				if (pos == 0) {
					pos = size - 1;
				} else {
					--pos;
				}
			}
			// Example: category 2, index 3 gives (2<<16)+3 = 131075.
			cur_play_position = (currentCatogory << 16) + pos;
			DLog.d("redline", "pos = " + pos + " size=" + size);
			channel_list.setSelection(pos);
			mContentAdapter.setPlayPostion(cur_play_position);
			channel = getDisPlayData(pos);
		}
		return channel;
	}

	/**
	 * Maps a channel number in the category shown to its channel; numbers below 1 or above the
	 * category size return null and change nothing.
	 */
	public EntityParentList getChannelByNumber(int number) {
		EntityParentList channel = null;
		int pos = number - 1;
		if (pos >= 0 && mCurrentCatogoryContent != null) {
			int size = mCurrentCatogoryContent.size();
			if (size > 0 && pos < size) {
				// The number counts in the category shown, and is 1-based, so number 1 maps to
				// index 0.
				cur_play_position = (currentCatogory << 16) + pos;
				channel_list.setSelection(pos);
				mContentAdapter.setPlayPostion(cur_play_position);
				channel = getDisPlayData(pos);
			}
		}
		return channel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		offinfo = UtilsPath.getOffLiveInfo();
		mtype = 0;
		super.onCreate(savedInstanceState);
		// A fresh content cache on each creation; updateData and the category resets in refresh
		// clear it.
		mContentMap = new HashMap<>();
		currentCatogory = 0;
		curEventColumn = -1;
		// The value -1 marks that nothing is playing yet. curEventColumn -1 marks that no date
		// column has been chosen.
		cur_play_position = -1;
		mAdapterCatogory = new TVIndicatorAdapter(mActivity, mCurrentCatogory,
				0);
		mContentAdapter = new TVChannelContentAdapter(mActivity,
				mCurrentCatogoryContent);
		// The date and event lists are still null here, so both adapters start empty and later
		// data arrives through setData.
		mAdapterEventDate = new TVIndicatorAdapter(mActivity, mEventDateList, 0);
		mEventAdapter = new TVEventContentAdapter(mActivity, mEventContentList);
	}

	@Override
	public int getCreateViewId() {
		return R.layout.tv_fragment_live;
	}

	/**
	 * Takes the channel list and categories straight from ControlHttp's static fields rather than
	 * loading them.
	 */
	@Override
	public void getData() {
		mcontentList = ControlHttp.mListChannel;
		mCatogoryData = ControlHttp.mCategoryListChannel;

	}

	/**
	 * Every resume returns to live mode with the video area shown, whatever mode was left, and
	 * posts the screen title to the host as message 1.
	 */
	@Override
	public void onResume() {
		tvstate.setState(TVState.STATE_LIVE);
		videoB.setVisibility(View.VISIBLE);
		super.onResume();
		Log.d("redline", "live onResume");
		Title mtitle = new Title(mActivity.getString(R.string.tl_television),
				cur_lang);
		mCallBack.onFragmentMessage(1, 0, mtitle);
	}

	@Override
	public void onPause() {
		Log.d("redline", "tv onpause");
		// Stores the last built channel; onCreate reads offinfo back from the same store.
		saveOffInfo(offChannelInfo);
		super.onPause();
	}

	/**
	 * Gives focus back to the list of the current mode: channels in live mode, events otherwise.
	 */
	public void returnBack() {
		if (tvstate.getState() == TVState.STATE_LIVE) {
			channel_list.requestFocusFromTouch();
		} else {
			event_list.requestFocusFromTouch();
		}
	}

	/**
	 * Switches the category indicator to the playing channel's category, taken from the high 16
	 * bits; 131075 >> 16 gives 2.
	 */
	public void goCurrentPlayCatogory() {
		int playCatogory = cur_play_position >> 16;
		if (playCatogory != currentCatogory) {
			indicator.setCurrentItem(playCatogory);
		}
	}

	/**
	 * Action 3 asks the host for full-screen play and action 2 for play in the window; the channel
	 * is the payload.
	 */
	private void callbackClick(boolean isFullScreen, EntityParentList info) {
		DLog.d("redline", "channel callbackClick to play id = " + info.getId()
				+ " channel name = " + info.getName() + " isfull = "
				+ isFullScreen);
		int action = 2;
		if (isFullScreen) {
			action = 3;
		}
		mCallBack.onFragmentMessage(action, 0, info);
	}

	/**
	 * Sends event playback to the host as action 3 with argument 10 and the channel and event
	 * pair.
	 */
	private void callbackEventClick(EventPlayData info) {
		String id = info.channel.getId();
		String name = info.channel.getName();
		EntityEvent event = info.event;
		DLog.d("redline", "event callbackClick to play channel id = " + id
				+ " channel name = " + name + " start time = start_ut");
		int action = 3;
		mCallBack.onFragmentMessage(action, 10, info);
	}

	/**
	 * The channel is built at once, so CurId and offChannelInfo change now, but play is delivered
	 * through the handler; arg1 0 means full screen and handleMessage turns it back into a
	 * boolean.
	 */
	private void HandlePlayChannel(boolean isFull, int pos) {
		Message msg = new Message();
		EntityParentList mdata = getDisPlayData(pos);
		mHandler.removeMessages(START_PLAY_CHANNEL);
		msg.what = START_PLAY_CHANNEL;
		msg.obj = mdata;
		if (isFull) {
			msg.arg1 = 0;
		} else {
			msg.arg1 = 1;
		}
		mHandler.sendMessage(msg);
	}

	private void HandlePlayEvent(int pos) {
		Message msg = new Message();
		EventPlayData mdata = getEventDisPlayData(pos);
		mHandler.removeMessages(START_PLAY_EVENT);
		msg.what = START_PLAY_EVENT;
		msg.obj = mdata;
		msg.arg1 = 0;
		mHandler.sendMessage(msg);
	}

	private void saveOffInfo(String info) {
		UtilsPath.setOffLiveInfo(info);
	}

	/**
	 * Binds views and listeners; the four colour keys and their labels share onClick, and the
	 * adapters built in onCreate are attached here, so onCreate must have run first.
	 */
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
		mSearchTextView = (TextView) rootView
				.findViewById(R.id.tv_search_name);
		mFavAddTextView = (TextView) rootView
				.findViewById(R.id.tv_favourite_list_name);
		mFavDelTextView = (TextView) rootView
				.findViewById(R.id.tv_add_to_favourite);
		mLangTextView.setOnClickListener(this);
		mSearchTextView.setOnClickListener(this);
		mFavAddTextView.setOnClickListener(this);
		mFavDelTextView.setOnClickListener(this);
		loading = (ProgressBar) rootView.findViewById(R.id.epg_loading);
		epg_text = (TextView) rootView.findViewById(R.id.tv_epg_mode);
		tv_view_epg = (LinearLayout) rootView.findViewById(R.id.tv_view_epg);
		videoB = (LinearLayout) rootView.findViewById(R.id.tv_view_back);
		indicator = (ScrollIndicatorView) rootView
				.findViewById(R.id.tv_indicator);
		epg_indicator = (ScrollIndicatorView) rootView
				.findViewById(R.id.epg_indicator);
		indicator.setOnKeyPreImeListener(this);
		event_list = (ListView) rootView.findViewById(R.id.epg_event_list);
		event_list.setAdapter(mEventAdapter);
		channel_list = (ListView) rootView.findViewById(R.id.tv_channel_list);
		channel_list.setAdapter(mContentAdapter);
		event_list
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						((TVEventContentAdapter) parent.getAdapter())
								.setSelectPostion(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// The event play marker packs column plus row into the high bits, so column 2, row 3 gives
		// 5<<16 = 327680. Only events whose start, in seconds, is not after now are played; later
		// ones show a toast.
		event_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((TVEventContentAdapter) parent.getAdapter())
						.setPlayPostion((TVFragmentTelevision.this.curEventColumn + position) << 16);
				EntityEvent mevent = (EntityEvent) parent.getAdapter().getItem(
						position);
				if (mevent.getStart() <= System.currentTimeMillis() / 1000) {
					HandlePlayEvent(position);
				} else {
					UtilsToast.makeToast(getActivity(),
							R.string.not_begin).show();
				}
			}
		});

		event_list.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mEventAdapter.setFocus(hasFocus);
			}
		});

		// On the first selection, while nothing plays, a channel starts at once: defaultpos if it
		// is above zero, which is then reset to 0 so it applies once, else the selected row.
		channel_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				favView = (ImageView) view
						.findViewById(R.id.tv_channel_fav);
				((TVChannelContentAdapter) parent.getAdapter())
						.setSelectPostion(position);
				DLog.d("redline", "channel onItemSelected pos" + position);
				if (cur_play_position == -1) {
					int pos = position;
					DLog.d("redline", "111 channel onItemSelected"
							+ defaultpos);
					if (defaultpos > 0) {
						pos = defaultpos;
						cur_play_position = defaultpos + (currentCatogory << 16);
						channel_list.setSelection(defaultpos);
						((TVChannelContentAdapter) parent.getAdapter())
								.setSelectPostion(defaultpos);
						defaultpos = 0;
					} else {
						cur_play_position = (currentCatogory << 16) + position;
					}
					((TVChannelContentAdapter) parent.getAdapter())
							.setPlayPostion(cur_play_position);
					HandlePlayChannel(true, pos);
				}
				// CurId follows the selected row even when nothing is played; in EPG mode the old
				// events are cleared and an EPG load is posted for the new channel.
				CurId = ((EntityParentList) parent.getAdapter().getItem(
						position)).getId()
						+ "."
						+ ((EntityChannelList) parent.getAdapter().getItem(
								position)).getEpgLink();
				if (tvstate.getState() == TVState.STATE_EPG) {
					mEventContentList = null;
					curEventColumn = -1;
					mEventAdapter.setData(mEventContentList, curEventColumn);
					mEventAdapter.notifyDataSetChanged();
					mHandler.sendEmptyMessage(GET_EPG);
					loading.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// A click on the channel already playing asks for full screen; a click on another makes it
		// the playing channel in the window. With 65540 playing, category 1 row 4 gives full
		// screen and row 5 switches.
		channel_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DLog.d("redline", "live onItemClick arg2 = " + position);
				if (tvstate.getState() == TVState.STATE_EPG && mEventContentList != null && mEventContentList.size() > 0) {
					event_list.requestFocusFromTouch();
				}
				boolean isFullScreen = true;
				if (cur_play_position != (currentCatogory << 16) + position) {
					cur_play_position = (currentCatogory << 16) + position;
					isFullScreen = false;
				}
				((TVChannelContentAdapter) parent.getAdapter())
						.setPlayPostion(cur_play_position);
				HandlePlayChannel(isFullScreen, position);
			}
		});

		channel_list.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mContentAdapter.setFocus(hasFocus);
			}
		});

		// Left and right step the date indicator, whose selection listener then reloads the
		// events; Back returns focus to the channel list. Returning false lets the list handle
		// other keys.
		event_list.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					epg_indicator.setCurrentItem(curEventColumn - 1, true);
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					epg_indicator.setCurrentItem(curEventColumn + 1, true);
					return true;
				case KeyEvent.KEYCODE_BACK:
					channel_list.requestFocusFromTouch();
					return true;
				default:
					break;
				}
				return false;
			}
		});

		// Left and right step the category, red toggles the selected row's favourite through its
		// icon, and Down on the last row wraps to the first; red and other keys still fall through
		// to the list.
		channel_list.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					indicator.setCurrentItem(currentCatogory - 1, true);
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					indicator.setCurrentItem(currentCatogory + 1, true);
					return true;
				case KeyEvent.KEYCODE_PROG_RED:
					DLog.d("redline", " onKey add or del");
					if (favView != null) {
						favView.performClick();
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// wrap around from the last channel to the first
					if (channel_list.getSelectedItemPosition() == (mContentAdapter
							.getCount() - 1)) {
						channel_list.setSelection(0);
						return true;
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		initTab(getResources());
	}

	/**
	 * Both indicators get the same bar, text colours, text size and listeners, so onItemSelected
	 * and onFocusChange tell them apart by view.
	 */
	private void initTab(Resources res) {
		indicator.setScrollBar(new ColorBar(mActivity, R.color.tv_color, 5));
		int selectColor = res.getColor(R.color.tv_color);
		int unSelectColor = res.getColor(R.color.ghost_color);
		// Selected and unselected text share one 25 dp size, so only colour marks the selection.
		int unSelectSize = Utils.dipToPx(getActivity(), 25);
		int selectSize = unSelectSize;
		indicator.setOnTransitionListener(new OnTransitionTextListener(
				selectSize, unSelectSize, selectColor, unSelectColor));
		indicator.setAdapter(mAdapterCatogory);
		indicator.setOnItemSelectListener(this);
		indicator.setOnFocusChangeListener(this);

		epg_indicator.setScrollBar(new ColorBar(mActivity,
				R.color.tv_color, 5));
		epg_indicator.setOnTransitionListener(new OnTransitionTextListener(
				selectSize, unSelectSize, selectColor, unSelectColor));
		epg_indicator.setAdapter(mAdapterEventDate);
		epg_indicator.setOnItemSelectListener(this);
		epg_indicator.setOnFocusChangeListener(this);
	}

	/**
	 * Rereads the channel data from ControlHttp and drops the per-category content cache so it is
	 * built again.
	 */
	public void updateData() {
		DLog.d("redline", "live updateData ");
		mcontentList = ControlHttp.mListChannel;
		mContentMap.clear();
		mCatogoryData = ControlHttp.mCategoryListChannel;
	}

	/**
	 * Mode 11 is ignored and mode 1003 applies EPG data. Other modes rebuild the category content
	 * through structure, then restore the play marker, the indicator, focus and selection as each
	 * mode needs.
	 */
	@Override
	public void refresh(boolean isFirst, int refreshMode, String tag) {
		if (refreshMode == 11) {
			return;
		} else if (refreshMode == 1003) {
			// rid is the channel id part of CurId; a CurId of 12.abc gives rid 12.
			String rid = CurId.substring(0, CurId.indexOf("."));
			Log.d("redline", " falg =" + isFirst + " rid = " + rid
					+ " curId = " + CurId);
			// Together the two tests accept a first result only when tag equals rid and a later
			// one only when tag equals the whole CurId, so results for a channel no longer
			// selected are dropped.
			if(!isFirst || tag.equalsIgnoreCase(rid)) {
				if(isFirst || tag.equalsIgnoreCase(CurId)) {
					// Outside the EPG modes the host is told through message 13 with rid; in EPG
					// mode the lists are filled here.
					if((mCallBack != null) && (tvstate.getState() != TVState.STATE_EPG) && (tvstate.getState() != TVState.STATE_EPG_FULL)) {
						mCallBack.onFragmentMessage(13, 0, rid);
					} else if(tvstate.getState() == TVState.STATE_EPG) {
						if (ControlHttp.mMapEpg.get(rid) != null) {
							mEventDateList = ControlHttp.mMapEpgColumn.get(rid);
							if (mEventDateList != null && mEventDateList.size() > 0 && curEventColumn == -1) {
								String key = Utils.getdate(System.currentTimeMillis());
								// select today's column, falling back to the first one
								curEventColumn = 0;
								for(int i = 0;i < mEventDateList.size();i++) {
									if(mEventDateList.get(i).equalsIgnoreCase(key)) {
										curEventColumn = i;
										break;
									}
								}
								epg_indicator.setDefualtSelect(curEventColumn);
								mAdapterEventDate.setData(mEventDateList);
							}
							// The events shown are those stored under the chosen date key for this
							// channel.
							mEventContentList = ControlHttp.mMapEpg.get(rid).get(mEventDateList.get(curEventColumn));
							Log.d("redline", " mEventContentList size = "+mEventContentList.size());
							mEventAdapter.setData(mEventContentList,curEventColumn);
							mEventAdapter.notifyDataSetChanged();
						} else {
							// No EPG for the channel: the date and event lists are emptied and
							// column 0 is selected.
							curEventColumn = 0;
							mEventDateList = null;
							epg_indicator.setDefualtSelect(curEventColumn);
							mAdapterEventDate.setData(mEventDateList);
							mEventContentList = null;
							mEventAdapter.notifyDataSetChanged();
						}
						loading.setVisibility(View.GONE);
					}
				}
			}
			return;
		}
		// On the first refresh the data is reread; an empty channel list is reported to the host
		// as message 12 and nothing is built.
		if (isFirst) {
			updateData();
			if (mcontentList == null || mcontentList.size() == 0) {
				if (mCallBack != null) {
					mCallBack
							.onFragmentMessage(
									12,
									0, null);
				}
				return;
			}
		}
		// Nothing past here runs unless working is set.
		if (!working) {
			return;
		}
		// Modes SWITCH_LANGUAGE, ENTER_SEARCH and EXIT_SEARCH reset to the first category and clear
		// the cached content. ENTER_SEARCH also enters search and EXIT_SEARCH also leaves it.
		if (refreshMode == SWITCH_LANGUAGE
				|| refreshMode == ENTER_SEARCH
				|| refreshMode == EXIT_SEARCH) {
			currentCatogory = 0;
			offinfo = offChannelInfo;
			mContentMap.clear();
			if (refreshMode == ENTER_SEARCH) {
				mContentAdapter.enterSearch();
			} else if (refreshMode == EXIT_SEARCH) {
				mContentAdapter.exitSearch();
			}
		}
		// Runs after the reset, so in those modes it sees category 0 and an empty cache.
		structure();
		if (refreshMode == SWITCH_LANGUAGE
				|| refreshMode == ENTER_SEARCH
				|| refreshMode == EXIT_SEARCH) {
			// A defaultpos of -1 clears the play marker; any other value marks that index of the
			// category shown as playing.
			if (defaultpos == -1) {
				mContentAdapter.setPlayPostion(-1);
			} else {
				cur_play_position = defaultpos + (currentCatogory << 16);
				mContentAdapter.setPlayPostion(cur_play_position);
			}
		}
		mContentAdapter.setData(mCurrentCatogoryContent, currentCatogory);
		// Mode ONLY_REFRESH_CONTENT comes from the category indicator itself, so the indicator is not
		// reset. Entering search (ENTER_SEARCH) also does not pull focus to the channel list.
		if (refreshMode != ONLY_REFRESH_CONTENT) {
			indicator.setDefualtSelect(currentCatogory);
			mAdapterCatogory.setData(mCurrentCatogory);
			if (refreshMode != ENTER_SEARCH) {
				channel_list.requestFocusFromTouch();
			}
		}
		// After a category change, language switch or search exit, the list lands on the playing
		// row when the playing channel is in this category, else on row 0; a language switch or
		// search exit with defaultpos -1 also lands on row 0.
		if (refreshMode == ONLY_REFRESH_CONTENT
				|| refreshMode == SWITCH_LANGUAGE
				|| refreshMode == EXIT_SEARCH) {
			int playCatogory = cur_play_position >> 16;
			DLog.d("redline", " playCatogory = " + playCatogory
					+ " currentCatogory = " + currentCatogory);
			if (playCatogory == currentCatogory) {
				int playPos = cur_play_position & 0x0000ffff;
				DLog.d("redline", " playPos = " + playPos);
				if ((refreshMode == SWITCH_LANGUAGE || refreshMode == EXIT_SEARCH)
						&& defaultpos == -1) {
					channel_list.setSelection(0);
				} else {
					channel_list.setSelection(playPos);
				}
			} else {
				channel_list.setSelection(0);
			}
		}
	}

	/**
	 * Selections are debounced: each cancels the pending refresh and posts a new one, 250 ms for
	 * categories and 100 ms for dates, so only the last of a fast run of moves rebuilds a list.
	 */
	@Override
	public void onItemSelected(View selectItemView, int select, int preSelect) {
		DLog.d("redline", " indicator onItemSelected select =" + select
				+ " view = " + selectItemView);
		if (indicator.getTagView() == selectItemView) {
			if (select != currentCatogory) {
				currentCatogory = select;
				mHandler.removeMessages(ONLY_REFRESH_CONTENT);
				mHandler.sendEmptyMessageDelayed(ONLY_REFRESH_CONTENT, 250);
			}
		} else if (epg_indicator.getTagView() == selectItemView) {
			if(curEventColumn != select) {
				curEventColumn = select;
				mHandler.removeMessages(ONLY_REFRESH_EPG_CONTENT);
				mHandler.sendEmptyMessageDelayed(ONLY_REFRESH_EPG_CONTENT, 100);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		DLog.d("redline", " handleMessage tv msg.what = " + msg.what);
		boolean isHandle = true;
		switch (msg.what) {
		case ONLY_REFRESH_CONTENT:
			refresh(false, ONLY_REFRESH_CONTENT, null);
			break;
		case ONLY_REFRESH_EPG_CONTENT:
			// Passing CurId as tag with isFirst false meets the tag test in refresh, so the new
			// date's events are shown from data already held in ControlHttp.
			refresh(false, 1003, CurId);
			break;
		case START_PLAY_CHANNEL:
			// Channel plays are dropped in EPG mode, and event plays are dropped outside it.
			if (tvstate.getState() != TVState.STATE_EPG) {
				callbackClick(
						msg.arg1 == 0,
						(EntityParentList) msg.obj);
			}
			break;
		case START_PLAY_EVENT:
			if (tvstate.getState() == TVState.STATE_EPG) {
				callbackEventClick((EventPlayData)msg.obj);
			}
			break;
		case GET_EPG:
			// LoadData gets mode 1003 and CurId, the same mode and tag that refresh checks.
			LoadData(1003, CurId);
			break;		
		// Moves the selection ten rows, clamped to the list, and keeps the selected row at the
		// same pixel offset from the top; row 25 of 30 goes to 29. A selected row off screen has
		// no child, so the offset is 0.
		case PAGE_DOWN:
			// page down
			if (mCurrentCatogoryContent.size() > 0) {
				int index = channel_list.getSelectedItemPosition();
				int firstVisibleIndex = channel_list.getFirstVisiblePosition();
				View child = channel_list.getChildAt(index - firstVisibleIndex);
				int top = 0;
				if (child != null) {
					top = child.getTop();
				}
				DLog.d("redline", "index = " + index + " top = " + top);
				channel_list
						.setSelectionFromTop(
								Math.min(index + 10,
										mCurrentCatogoryContent.size() - 1), top);
			}
			break;
		case PAGE_UP:
			// page up
			if (mCurrentCatogoryContent.size() > 0) {
				int index = channel_list.getSelectedItemPosition();
				int firstVisibleIndex = channel_list.getFirstVisiblePosition();
				View child = channel_list.getChildAt(index - firstVisibleIndex);
				int top = 0;
				if (child != null) {
					top = child.getTop();
				}
				DLog.d("redline", "index = " + index + " top = " + top);
				// Row 4 goes to max(4-10, 0) = 0.
				channel_list.setSelectionFromTop(Math.max(index - 10, 0), top);
			}
			break;
		// Entering EPG mode hides the video, clears old events and posts an EPG load; the label
		// names the mode the next switch leads to.
		case SWITCH_EPG:
			// toggle between live view and EPG view
			if(tvstate.getState() != TVState.STATE_EPG) {
				tvstate.setState(TVState.STATE_EPG);
				videoB.setVisibility(View.GONE);
				tv_view_epg.setVisibility(View.VISIBLE);
				mEventContentList = null;
				mEventDateList = null;
				curEventColumn = -1;
				mEventAdapter.setData(mEventContentList, curEventColumn);
				mEventAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(GET_EPG);
				loading.setVisibility(View.VISIBLE);
				epg_text.setText("LIVE");
			} else {
				tvstate.setState(TVState.STATE_LIVE);
				videoB.setVisibility(View.VISIBLE);
				tv_view_epg.setVisibility(View.GONE);
				channel_list.requestFocusFromTouch();
				epg_text.setText("EPG");			
			}
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle ? true : super.handleMessage(msg);
	}

	/**
	 * Language and search clicks go to the host as actions 10 and 9; favourite-list and
	 * favourite-toggle clicks are handled here, and only when channels exist.
	 */
	@Override
	public void onClick(View v) {
		DLog.d("redline", " onClick = " + v);
		int action = -1;
		switch (v.getId()) {
		case R.id.tv_language_name:
		case R.id.tv_lang_c:
			action = 10;
			break;
		case R.id.tv_search_name:
		case R.id.tv_search_c:
			action = 9;
			break;
		case R.id.tv_favourite_list_name:
		case R.id.tv_favl_c:
			if(ControlHttp.mListChannel.size() > 0) {
				mHandler.sendEmptyMessage(SWITCH_FAV);
			}
			break;
		case R.id.tv_add_to_favourite:
		case R.id.tv_favd_c:
			DLog.d("redline", " onKey add or del");
			// favView is the favourite icon of the row last selected in channel_list, so the
			// toggle applies to that channel.
			if (favView != null && ControlHttp.mListChannel.size() > 0) {
				favView.performClick();
			}
			break;
		default:
			break;
		}
		if (mCallBack != null && action != -1) {
			mCallBack.onFragmentMessage(action, 0, 0);
		}
	}

	/**
	 * Up from the category indicator, outside search and with channels present, jumps to the last
	 * channel; Back from the date indicator returns focus to the channel list. Returning true
	 * consumes the key.
	 */
	@Override
	public boolean onKeyPreIme(View view, int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP
				&& !searchMode
				&& (mContentAdapter != null && mContentAdapter.getCount() > 0)) {
			view.clearFocus();
			channel_list.requestFocusFromTouch();
			channel_list.setSelection(mContentAdapter.getCount() - 1);
		} else if(view == epg_indicator && keyCode == KeyEvent.KEYCODE_BACK) {
			channel_list.requestFocusFromTouch();
		} else {
			return false;
		}
		return true;
	}
}
