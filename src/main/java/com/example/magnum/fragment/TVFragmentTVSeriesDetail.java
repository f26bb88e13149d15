/*
 * Drives a TV series detail screen: a season list, an episode list, a subtitle grid, the poster
 * and metadata, and play and favourite buttons. getData takes the detail, episode and subtitle
 * data held in static fields of ControlHttp and drops it when it belongs to another series.
 * onResume then starts loads of type 1002 (detail), 8 (episodes) and 10 (subtitles), and refresh,
 * given one of these types, copies the new data in and fills the views. curSeason, curEpisode and
 * curEpisodeList are shared by the list clicks, the play button and getNextPlayData. firstLoadSub
 * stops the first subtitle result of a screen or season from moving focus.
 */
package com.example.magnum.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.adapter.TVGridViewAdapter;
import com.example.magnum.adapter.TVSeriesEpisodeAdapter;
import com.example.magnum.adapter.TVSeriesSeasonAdapter;
import com.example.magnum.control.ControlHttp;
import com.example.magnum.control.TVState;
import com.example.magnum.data.TvSeriesPlayData;
import com.example.magnum.entity.EntityParentList;
import com.example.magnum.entity.EntitySubtitle;
import com.example.magnum.entity.EntityTvSeriesEpisodeList;
import com.example.magnum.entity.EntityTvServicesDetail;
import com.example.magnum.imple.CallbackRequest;
import com.example.magnum.utils.DLog;
import com.example.magnum.utils.UtilsPath;
import com.example.magnum.utils.UtilsToast;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class TVFragmentTVSeriesDetail extends BaseFragmentFour implements
		OnKeyListener {
	/**
	 * Must be set before onCreate, which reads its id without a null check; refresh also reads its
	 * category, language, year and favourite flag.
	 */
	public static EntityParentList parentInfo = null;
	private List<EntityParentList> mTVDetailData;
	private List<EntityTvSeriesEpisodeList> curEpisodeList;
	private List<EntitySubtitle> curSubtitles;
	/**
	 * Keyed by season number as a string, starting at "1", so season index curSeason is looked up
	 * as curSeason+1.
	 */
	private Map<String,List<EntityTvSeriesEpisodeList>> mEpisodeMapData;
	/**
	 * Keyed by episode id; each value is that episode's subtitle list, in the order the grid shows
	 * it.
	 */
	private Map<String,List<EntitySubtitle>> mSubtitlesMap;
	public static final int DIRECTION_DOWN = 0;
	public static final int DIRECTION_UP = 1;
	/**
	 * Zero-based index into the season list; curEpisode is a zero-based index into curEpisodeList.
	 */
	private int curSeason = 0;
	private int curEpisode = 0;
	/**
	 * Number of seasons, taken from the episode map's size in updateEpisodeData; getNextPlayData
	 * uses it to detect the last season.
	 */
	private int AllSeason = 0;
	

	private ListView mSeasonList, mEpisodeList;
	private ImageView mPoster;
	private Button mBTrailer, mBAddFav, mBPlay;
	private TextView mtv_title, mtv_genre, mtv_language, mtv_waati,
	mtv_synopsis,mdivider_f,mdivider_s;
	private GridView mSubtitlesGridView;
	private TVSeriesSeasonAdapter mSeasonAdapter;
	private TVSeriesEpisodeAdapter mEpisodeAdapter;
	private TVGridViewAdapter mSubtitlesAdapter;
	private ImageView fav;
	private ProgressBar mpSubtitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		curEpisodeList = null;
		// Set before super.onCreate; the same value goes to the subtitle adapter and to the
		// favourite add and delete URLs.
		mtype = 8;
		super.onCreate(savedInstanceState);
		mSeasonAdapter = new TVSeriesSeasonAdapter(mActivity, 0);
		// curEpisodeList is null here, so the adapter starts empty until updateCurEpisodeData
		// passes it a season's rows.
		mEpisodeAdapter = new TVSeriesEpisodeAdapter(mActivity, curEpisodeList);
		mSubtitlesAdapter = new TVGridViewAdapter(mActivity, curSubtitles, mtype);
		curSeason = 0;
		curEpisode = 0;
		AllSeason = 0;
		id = parentInfo.getId();
	}

	public List<EntitySubtitle> getCurSubtitles(){
		return curSubtitles;
	}
	@Override
	public void getData() {
		mTVDetailData = ControlHttp.mListTVDetail;
		mEpisodeMapData = ControlHttp.mMapEntityTvSeriesEpisode;
		mSubtitlesMap = ControlHttp.mMapSubtitlsTVseries;
		// The static cache holds one series; if it is empty or its first entry has another id, the
		// fields are nulled so that onResume reloads instead of showing another series.
		if (mTVDetailData.size() < 1 || !mTVDetailData.get(0).getId().equalsIgnoreCase(id)) {
			DLog.d("redline", " getData loaddata");
			mTVDetailData = null;
			mEpisodeMapData = null;
			curSubtitles = null;
		}

	}
	/**
	 * If Id's subtitles are cached, they fill the grid at once; otherwise the spinner shows and a
	 * type 10 load starts, finished by updateSubtitlesData. Focus moves only after the first
	 * result: to the grid when no subtitle is chosen, else to play.
	 */
	private void loadSubtitle(String Id){
		if(mSubtitlesMap != null && mSubtitlesMap.get(Id)!= null){
			curSubtitles = mSubtitlesMap.get(Id);
			mpSubtitle.setVisibility(View.INVISIBLE);
			mSubtitlesAdapter.setDataChanged(mSubtitlesMap.get(Id));
			if(firstLoadSub){
				firstLoadSub = false;
			}else{
				if(mSubtitlesAdapter.getSelectPos() == GridView.INVALID_POSITION){
					mSubtitlesGridView.requestFocusFromTouch();
				}else{
					mBPlay.requestFocusFromTouch();
				}
			}
		}else{
			mpSubtitle.setVisibility(View.VISIBLE);
			LoadData(10, Id);
		}
	}
	private boolean firstLoadSub = true;
	@Override
	public void onResume() {
		// Reset on every resume so the first subtitle result after returning does not take focus.
		firstLoadSub = true;
		// Pending requests are cancelled first so a late reply for another screen cannot land in
		// this one's data.
		ControlHttp.getInstance(getActivity()).CancelAllRequest();
		tvstate.setState(TVState.STATE_TVSERIES_DETAIL);
		curSubtitles = null;
		super.onResume();
		if (mTVDetailData == null) {
			LoadData(1002, id);
			LoadData(8, id);
		} else {
			if(mEpisodeMapData != null && mEpisodeMapData.size() > 0){
				updateDetailData();
				updateEpisodeData();
				// flag false makes refresh redraw the views from the cached data without copying
				// anything new.
				refresh(false, 0, null);
			}else{
				LoadData(8, id);
			}
		}
	}

	/**
	 * Steps one episode for the player and crosses seasons at the ends. Example with 3 seasons: at
	 * season 0, episode 9 of 10, DOWN moves to season 1, reads key "2" and returns its episode 0.
	 * At the first or last episode of the whole series null is returned with nothing changed. If
	 * the new season's list is missing or empty, null is returned too, but the season index has
	 * already moved.
	 */
	public TvSeriesPlayData getNextPlayData(int direction) {
		EntityTvSeriesEpisodeList mdata = null;
		TvSeriesPlayData data = null;
		if(curEpisodeList == null || curEpisodeList.size()<= 0){
		}else{
			switch (direction) {
			case DIRECTION_DOWN:
				if(curEpisode < curEpisodeList.size()-1){
					curEpisode ++;
					mdata = curEpisodeList.get(curEpisode);
				}else{
					// AllSeason-1 is the last zero-based season; DOWN past its last episode stops
					// here.
					if(curSeason != AllSeason -1){
						curSeason ++;
						curEpisodeList = mEpisodeMapData.get(String.valueOf(curSeason+1));
						if(curEpisodeList!= null && curEpisodeList.size()>0){
							curEpisode = 0;
							mdata = curEpisodeList.get(curEpisode);
						}
					}else{
						return data;
					}
				}
				break;
			case DIRECTION_UP:
				if(curEpisode > 0){
					curEpisode --;
					mdata = curEpisodeList.get(curEpisode);
				}else{
					if(curSeason != 0){
						curSeason --;
						curEpisodeList = mEpisodeMapData.get(String.valueOf(curSeason+1));
						if(curEpisodeList!= null && curEpisodeList.size()>0){
							curEpisode = curEpisodeList.size()-1;
							mdata = curEpisodeList.get(curEpisode);
						}
					}else{
						return data;
					}
				}	
				break;
			default:
				break;
			}
			if (mdata != null) {
				// The detail's lists follow the episode played: after BACK, ENTER on an episode row
				// reads curEpisodeList, so the rows must be this season's.
				mSeasonAdapter.setSelectPosition(curSeason);
				mEpisodeAdapter.changeData(curEpisodeList);
				mEpisodeAdapter.setSelectPosition(curEpisode);
			}
		}
		// A null mdata, from an empty list or any branch above that found nothing, gives null.
		data = getCombinedData(mdata);
		return data;
	}

	/**
	 * A subtitle is attached only when one is selected and this episode's list is already in
	 * mSubtitlesMap. If one is selected but not loaded, a load starts and the data is returned
	 * without a subtitle. A null info gives null.
	 */
	private TvSeriesPlayData getCombinedData(EntityTvSeriesEpisodeList info){
		TvSeriesPlayData mplayData=null;
		if(info == null){
		}else{
			mplayData = new TvSeriesPlayData();
			mplayData.setParentData(parentInfo);
			mplayData.setSpecialData(info);
			// INVALID_POSITION means no subtitle was chosen in the grid.
			int pos = mSubtitlesAdapter.getSelectPos();
			String curId = info.getId();
			// The subtitle popup during playback lists curSubtitles: this episode's list.
			curSubtitles = mSubtitlesMap.get(curId);
			if(pos == GridView.INVALID_POSITION || mSubtitlesMap.get(curId) == null){
				if(pos != GridView.INVALID_POSITION){
					loadSubtitle(curId);
				}
			}else{
				// pos is a grid position in this episode's own list.
				mplayData.setSubtitle(mSubtitlesMap.get(curId).get(pos).getLink());
				mplayData.setSubtitleLanguage(mSubtitlesMap.get(curId).get(pos).getLanguage());
			}
		}
		
		return mplayData;
	}
	
	/**
	 * getCombinedData never returns null for a non-null info, so mplayData can be read below. The
	 * play data goes to the host through mCallBack.
	 */
	private void callbackClick(EntityTvSeriesEpisodeList info) {
		DLog.d("redline","vod callbackClick to play id = "+info.getId()+
				" channel name = "+info.getName());
		TvSeriesPlayData mplayData = getCombinedData(info);
		mCallBack.onFragmentMessage(3,
				2, mplayData);
		DLog.d("redline","vod callbackClick to play url = "+mplayData.getLink()+
				"subtilte = "+mplayData.getSubtitle());
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getCreateViewId() {
		return R.layout.tv_series;
	}

	@Override
	public void initView(View mRootView) {
		mSeasonList = (ListView) mRootView.findViewById(R.id.lv_season);
		mEpisodeList = (ListView) mRootView.findViewById(R.id.lv_episode);
		mPoster = (ImageView) mRootView.findViewById(R.id.iv_tv_img);
		mBTrailer = (Button) mRootView.findViewById(R.id.btn_trailer);
		mBAddFav = (Button) mRootView.findViewById(R.id.btn_add_fav);
		fav = (ImageView) mRootView.findViewById(R.id.tv_vod_movie_fav);
		mBPlay = (Button) mRootView.findViewById(R.id.btn_play);
		mpSubtitle = (ProgressBar) mRootView.findViewById(R.id.sub_loading);
		// the img src in the play button markup is a drawable resource id
		android.text.Html.ImageGetter imgGetter = new android.text.Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				drawable = getActivity().getResources().getDrawable(
						Integer.parseInt(source));
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		};
		String mplay =  getActivity().getString(R.string.play);
		StringBuffer sb = new StringBuffer();
		// The markup is the play icon followed by the localized play text, and becomes one Spanned
		// for the button.
		sb.append("<img src=\"").append(R.drawable.black_play).append("\"/>")
		.append(
		           "<font color=\"ffffff\">" + mplay
		                   + "</font>");
		Spanned span = Html.fromHtml(sb.toString(), imgGetter, null);
		mBPlay.setText(span);
        
		mtv_title = (TextView) mRootView.findViewById(R.id.tv_title);
		mdivider_f = (TextView) mRootView.findViewById(R.id.textView3);
		mdivider_f.setVisibility(View.INVISIBLE);
		mdivider_s = (TextView) mRootView.findViewById(R.id.textView5);
		mdivider_s.setVisibility(View.INVISIBLE);
		mtv_genre = (TextView) mRootView.findViewById(R.id.tv_genre);
		mtv_language = (TextView) mRootView.findViewById(R.id.tv_language);
		mtv_waati = (TextView) mRootView.findViewById(R.id.tv_waati);
		mtv_synopsis = (TextView) mRootView.findViewById(R.id.tv_synopsis);
		mSubtitlesGridView = (GridView) mRootView.findViewById(R.id.tv_subtitles_gridview);
		mSubtitlesGridView.setAdapter(mSubtitlesAdapter);
		mSeasonList.setAdapter(mSeasonAdapter);
		mEpisodeList.setAdapter(mEpisodeAdapter);

		// Selection here follows the D-pad highlight only; the chosen subtitle is set by clicks
		// and kept apart as the adapter's select position.
		mSubtitlesGridView.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				DLog.d("redline", "onItemSelected = " + position);
				((TVGridViewAdapter) parent.getAdapter()).setFocusPos(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		mSubtitlesGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicking the chosen subtitle again clears the choice to INVALID_POSITION, which
				// getCombinedData treats as no subtitle; any other click chooses that position.
				if(((TVGridViewAdapter) parent.getAdapter()).getSelectPos() == position){
					((TVGridViewAdapter) parent.getAdapter()).setSelectPos(GridView.INVALID_POSITION);
				}else{
					((TVGridViewAdapter) parent.getAdapter()).setSelectPos(position);
				}
				mBPlay.requestFocusFromTouch();
			}

			
		});
		mSubtitlesGridView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				DLog.d("redline", "onItemSelected = " + hasFocus);
				// When the grid gains or loses focus, the adapter gets the grid's current
				// selection so its highlight matches.
				mSubtitlesAdapter.setFocusPos(mSubtitlesGridView
						.getSelectedItemPosition());
				mSubtitlesAdapter.setFocus(hasFocus);

			}
		});

		mSeasonList.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				((TVSeriesSeasonAdapter) parent.getAdapter())
						.setFocusPostion(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		mSeasonList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A different season resets the episode to 0 so the index is valid in the new
				// list. Clicking the same season keeps the current episode.
				if(curSeason != position){
					curEpisode = 0;
					mEpisodeList.setSelection(0);
					mEpisodeAdapter.setSelectPosition(0);
				}
				curSeason = position;
				// Reads the episode adapter's select position, set to 0 just above when the season
				// changed, to choose whose subtitles to load.
				updateCurEpisodeData();
				((TVSeriesSeasonAdapter) parent.getAdapter())
						.setSelectPosition(curSeason);
				mEpisodeList.requestFocusFromTouch();
			}

		});

		mSeasonList.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mSeasonAdapter.setFocus(hasFocus);
			}
		});
		mEpisodeList.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				((TVSeriesEpisodeAdapter) parent.getAdapter())
						.setFocusPostion(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		mEpisodeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The grid is cleared before the load so the previous episode's subtitles are not
				// shown while the new ones load.
				curEpisode = position;
				mSubtitlesAdapter.clearData();
				loadSubtitle(curEpisodeList.get(position).getId());
				((TVSeriesEpisodeAdapter) parent.getAdapter())
                .setSelectPosition(curEpisode);
			}
		});
		mEpisodeList.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mEpisodeAdapter.setFocus(hasFocus);
			}
		});
		mBPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing plays before an episode list is loaded.
				if (curEpisode != -1 && curEpisodeList != null && 
						curEpisodeList.size() > 0) {
						callbackClick(curEpisodeList.get(curEpisode));
				}
			}

		});

		mBTrailer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

		mBAddFav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is done until the detail data is loaded.
				EntityParentList temp = (mTVDetailData != null && mTVDetailData.size() > 0)
						? mTVDetailData.get(0) : null;
				
				if (temp != null) {
					int requestMode;
					String url;
					// The current favourite flag picks the request: 13 deletes, 12 adds. The reply
					// handler tells them apart by requestId and updates the flag and the star icon
					// only on success.
					if (parentInfo.getFav()) {
						requestMode = 13;
						url = UtilsPath.getFavDeleteUrl(getActivity(), null,
								id, mtype);

					} else {
						requestMode = 12;
						url = UtilsPath.getFavAddUrl(getActivity(), null, id,
								mtype);
					}
					ControlHttp.getInstance(getActivity()).getRequest(url,
							requestMode, null, new CallbackRequest() {

								@Override
								public String requestSuccess(int requestId,
										String tag) {
									switch (requestId) {
									case 13:
										parentInfo.setFav(false);
										fav.setVisibility(View.GONE);
										UtilsToast.makeToast(getActivity(),
												"Del FAV Success").show();
										break;
									case 12:
										parentInfo.setFav(true);
										fav.setVisibility(View.VISIBLE);
										UtilsToast.makeToast(getActivity(),
												"Add FAV Success").show();
										break;
									}
									return null;
								}

								@Override
								public String requestFail(int requestId,
										String failMsg, String tag) {
									// One message covers both modes; the favourite flag and icon
									// stay unchanged.
									UtilsToast.makeToast(getActivity(),
											"Add ro del FAV Fail").show();
									return null;
								}
							});
				}
			}
		});

	}
	public void updateDetailData(){
		mTVDetailData = ControlHttp.mListTVDetail;
	}
	/**
	 * Needs mEpisodeMapData loaded and a list under key curSeason+1; firstLoadSub is set again so
	 * the new season's first subtitle result leaves focus where it is.
	 */
	public void updateCurEpisodeData(){
		// season keys in the episode map start at 1
		curEpisodeList = mEpisodeMapData.get(String.valueOf(curSeason+1));
		DLog.d("redline", " curEpisodeList.size = "+curEpisodeList.size()+
				 "curSeason = "+curSeason);
		mEpisodeAdapter.changeData(curEpisodeList);
		mSubtitlesAdapter.clearData();
		// The episode adapter's select position picks the episode whose subtitles are loaded; a
		// season click resets it to 0 beforehand.
		int pos = mEpisodeAdapter.getSelectPosition();
		firstLoadSub = true;
		loadSubtitle(curEpisodeList.get(pos).getId());
	}
	public void updateEpisodeData(){
		mEpisodeMapData = ControlHttp.mMapEntityTvSeriesEpisode;
		if(mEpisodeMapData != null && mEpisodeMapData.size()>0){
			// The season count is the number of map entries, read as keys "1" to AllSeason.
			AllSeason = mEpisodeMapData.size();
			mSeasonAdapter.changeData(AllSeason);
			updateCurEpisodeData();
		}
	}
	
	/**
	 * Runs after a type 10 load. It shows the subtitles of the current episode, read from
	 * curEpisode rather than from the id that was requested.
	 */
	public void updateSubtitlesData(){
		mSubtitlesMap = ControlHttp.mMapSubtitlsTVseries;
		if(null == curEpisodeList){
		}else{
			int size = curEpisodeList.size();
			int pos = curEpisode;
			// A negative position covers an episode not chosen yet.
			if(size <= 0 || pos > size || pos < 0){
			}else{
				String curId = curEpisodeList.get(pos).getId();
				curSubtitles = mSubtitlesMap.get(curId);
				// With no subtitles for this episode, focus goes straight to play, except on the
				// first result.
				if(curSubtitles == null || curSubtitles.size() <= 0){
					if(!firstLoadSub){
						mBPlay.requestFocusFromTouch();
					}
				}else{
					mSubtitlesAdapter.setDataChanged(curSubtitles);
					if(!firstLoadSub){
						if(mSubtitlesAdapter.getSelectPos() == GridView.INVALID_POSITION){
						    mSubtitlesGridView.requestFocusFromTouch();
						}else{
							mBPlay.requestFocusFromTouch();
						}
					}
				}
				// Only the first result after a resume or season change is kept from moving focus;
				// later ones may move it.
				if(firstLoadSub){
					firstLoadSub = false;
				}
			}
		}
	}

	@Override
	public void refresh(boolean flag, int type, String tag) {

		DLog.d("redline", "enter refresh tv detail flag = " + flag);
		// Nothing is done unless working is set. flag true means new data of the given type is to
		// be copied in first.
		if (working) {
			if(flag){
				if(type == 1002){
					updateDetailData();
				}else if(type == 8){
					updateEpisodeData();
				}else if(type == 10){
				      mpSubtitle.setVisibility(View.INVISIBLE);
					updateSubtitlesData();
				}
			}
			// Views are filled only once detail data exists; the first entry is cast to
			// EntityTvServicesDetail for the poster, title and synopsis.
			if(mTVDetailData!= null && mTVDetailData.size() >0){
				EntityTvServicesDetail temp = (EntityTvServicesDetail) mTVDetailData
						.get(0);
				if (!TextUtils.isEmpty(temp.getLogoUrl())) {
					// Picasso loads the logo URL into the poster and shows poster_default until it
					// arrives.
					Picasso.with(mActivity).load(temp.getLogoUrl()).placeholder(R.drawable.poster_default)
					.into(mPoster);
				}

				mtv_title.setText(temp.getName());
				mtv_synopsis.setText(temp.getDescription());
				
				// The text "null" in any case counts as missing, like a real null, so it is never
				// shown.
				if(parentInfo.getCategory() != null && !parentInfo.getCategory().equalsIgnoreCase("null")){
					mtv_genre.setText(parentInfo.getCategory());
				}
				if(parentInfo.getLanguage() != null && !parentInfo.getLanguage().equalsIgnoreCase("null")){
					// Each divider is shown only when the field after it, language or year, has a
					// value.
					mdivider_f.setVisibility(View.VISIBLE);
					mtv_language.setText(parentInfo.getLanguage());
				}else{
					mdivider_f.setVisibility(View.INVISIBLE);
				}
				if(parentInfo.getYear() != null && !parentInfo.getYear().equalsIgnoreCase("null")){
				    mtv_waati.setText(parentInfo.getYear());
					mdivider_s.setVisibility(View.VISIBLE);
				}else{
				    mdivider_s.setVisibility(View.INVISIBLE);
				}
				// The star icon mirrors parentInfo's favourite flag, which the favourite button
				// updates.
				if(parentInfo.getFav()){
					fav.setVisibility(View.VISIBLE);
				}else{
					fav.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events switch focus: right from the season list to the episode list, left
		// back again. Returning false lets the default handling still run.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
				DLog.d("redline", "onKey v = " + v);
				if (v == mSeasonList) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
						mEpisodeList.requestFocusFromTouch();
					}
				} else if (v == mEpisodeList) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
						mSeasonList.requestFocusFromTouch();
					}
				}
				
			}
		return false;
	}
}
