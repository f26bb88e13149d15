/*
 * Shows the detail screen for one video-on-demand item: poster, title, genre, language, year,
 * synopsis and a grid of subtitles to pick from. The item comes from the static parentInfo, which
 * must be set before the fragment is created because onCreate reads its id. Detail and subtitles
 * are read from shared caches on ControlHttp: a detail list whose first entry must carry this id,
 * and a subtitle map keyed by id. onResume draws at once when both are cached; otherwise it
 * requests whatever is missing. refresh with flag true re-reads the cache for the given type and
 * redraws. The play button sends a VodPlayData with the chosen subtitle through mCallBack, and the
 * favourite button toggles the item's favourite state on the server.
 */
package com.example.magnum.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.adapter.TVGridViewAdapter;
import com.example.magnum.control.ControlHttp;
import com.example.magnum.control.TVState;
import com.example.magnum.data.VodPlayData;
import com.example.magnum.entity.EntityParentList;
import com.example.magnum.entity.EntitySubtitle;
import com.example.magnum.entity.EntityVodDetail;
import com.example.magnum.imple.CallbackRequest;
import com.example.magnum.utils.DLog;
import com.example.magnum.utils.UtilsPath;
import com.example.magnum.utils.UtilsToast;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class TVFragmentVodDetail extends BaseFragmentFour {

	private ImageView mPoster;
	private Button mBPlay;
	private Button mBTrailer;
	private Button mBAddFav;
	private TextView mtv_title;
	private TextView mdivider_f;
	private TextView mdivider_s;
	private TextView mtv_genre;
	private ImageView fav;
	private TextView mtv_language;
	private TextView mtv_waati;
	private TextView mtv_synopsis;

	/**
	 * Detail list from the cache; its first entry describes this item, and the field is null until
	 * a matching entry is cached.
	 */
	private List<EntityParentList> mVodDetailData;
	private List<EntitySubtitle> curSubtitles;
	private Map<String, List<EntitySubtitle>> mSubtitlesMap;

	private GridView mSubtitlesGridView;
	private TVGridViewAdapter mSubtitlesAdapter;

	/**
	 * Static and shared across instances, so the caller assigns it before creating the fragment;
	 * the favourite handlers also flip its fav flag.
	 */
	public static EntityParentList parentInfo = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the type is in place when the base class runs; the adapter
		// and the favourite URLs also use it.
		mtype = 1001;
		super.onCreate(savedInstanceState);
		// curSubtitles is still null here. The adapter starts empty and is filled later through
		// setDataChanged.
		mSubtitlesAdapter = new TVGridViewAdapter(mActivity,
				curSubtitles, mtype);
		// Throws if parentInfo was not set beforehand.
		id = parentInfo.getId();
	}

    /**
     * Returns the list the adapter shows; it is null until subtitles for this id are cached.
     */
    public List<EntitySubtitle> getCurSubtitles() {
        return curSubtitles;
    }

    @Override
    public void getData(){
    	mVodDetailData = ControlHttp.mListVodDetail;
    	// The cache holds one detail list, so an empty list or a first entry with another id
    	// (compared ignoring case) counts as missing. For example, cached id "42" against fragment
    	// id "57" gives null, and onResume then requests type 1001.
    	if(mVodDetailData.size()<1 || !mVodDetailData.get(0).getId().equalsIgnoreCase(id))
    		mVodDetailData = null;
    	// With no entry for this id, curSubtitles is null, so onResume requests the subtitles.
    	curSubtitles = ControlHttp.mMapSubtitlsVod.get(id);
    	mSubtitlesAdapter.setDataChanged(curSubtitles);
	}
	
	@Override
	public void onResume() {
		// Cancels pending requests before this screen sets its state and starts its own loads.
		ControlHttp.getInstance(getActivity()).CancelAllRequest();
		tvstate.setState(TVState.STATE_VOD_DETAIL);
		super.onResume();
		// With both pieces cached, refresh(false, ...) skips re-reading and only redraws the
		// views.
		if (mVodDetailData != null && curSubtitles != null) {
			updateDetailData();
			updateSubtitlesData();
			refresh(false, 0, null);
		} else {
			// Only the missing piece is requested; the other stays as cached.
			if (mVodDetailData == null) {
				// request the vod detail
				LoadData(1001, id);
			}
			if(curSubtitles == null){
				// request the subtitles
				LoadData(9, id);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getCreateViewId() {
		return R.layout.vod_colonia;
	}

	private void callbackClick(EntityParentList info) {
		DLog.d("redline", "vod callbackClick to play id = " + info.getId()
				+ " channel name = " + info.getName());
		VodPlayData mplayData = new VodPlayData();
		mplayData.setParentData(parentInfo);
		mplayData.setSpecialData(info);
		// pos indexes curSubtitles, so it must be the same list the adapter displays.
		int pos = mSubtitlesAdapter.getSelectPos();
		if(pos != GridView.INVALID_POSITION){
			mplayData.setSubtitle(curSubtitles.get(pos).getLink());
			mplayData.setSubtitleLanguage(curSubtitles.get(pos).getLanguage());
		}
		// Message type 3, section 1 carries the play data to the host.
		mCallBack.onFragmentMessage(3, 1, mplayData);
	}

	@Override
	public void initView(View mView) {
		mSubtitlesGridView = (GridView) mView
				.findViewById(R.id.vod_subtitles_gridview);
		mPoster = (ImageView) mView.findViewById(R.id.iv_tv_img);
		mBTrailer = (Button) mView.findViewById(R.id.btn_trailer);
		mBAddFav = (Button) mView.findViewById(R.id.btn_add_fav);
		mBPlay = (Button) mView.findViewById(R.id.btn_play);
		mtv_title = (TextView) mView.findViewById(R.id.tv_title);
		mdivider_f = (TextView) mView.findViewById(R.id.textView3);
		mdivider_f.setVisibility(View.INVISIBLE);
		mdivider_s = (TextView) mView.findViewById(R.id.textView5);
		mdivider_s.setVisibility(View.INVISIBLE);
		mtv_genre = (TextView) mView.findViewById(R.id.tv_genre);
		fav = (ImageView) mView.findViewById(R.id.tv_vod_movie_fav);
		mtv_language = (TextView) mView.findViewById(R.id.tv_language);
		mtv_waati = (TextView) mView.findViewById(R.id.tv_waati);
		mtv_synopsis = (TextView) mView.findViewById(R.id.tv_synopsis);

		mSubtitlesGridView.setAdapter(mSubtitlesAdapter);

		// Moving through the grid changes only the highlighted cell (focus position), not the
		// chosen subtitle.
		mSubtitlesGridView
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						DLog.d("redline", "onItemSelected = " + position);
						((TVGridViewAdapter) parent.getAdapter())
								.setFocusPos(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// Clicking the chosen cell again sets the selection back to INVALID_POSITION, and any
		// other cell becomes the new choice.
		mSubtitlesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// clicking the selected subtitle again deselects it
				if (((TVGridViewAdapter) parent.getAdapter())
						.getSelectPos() == position) {
					((TVGridViewAdapter) parent.getAdapter())
							.setSelectPos(GridView.INVALID_POSITION);
				} else {
					((TVGridViewAdapter) parent.getAdapter())
							.setSelectPos(position);
				}
				// Moves focus to Play after a choice.
				mBPlay.requestFocusFromTouch();
			}
		});
		// When the grid gains or loses focus, the highlight is synced to the grid's current
		// selected item.
		mSubtitlesGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				DLog.d("redline", "onItemSelected = " + hasFocus);
				mSubtitlesAdapter
						.setFocusPos(mSubtitlesGridView.getSelectedItemPosition());
				mSubtitlesAdapter.setFocus(hasFocus);

			}
		});

		mBPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Play does nothing until the detail has loaded.
				if (mVodDetailData != null && mVodDetailData.size() > 0)
					callbackClick(mVodDetailData.get(0));
			}
		});

		mBAddFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EntityParentList temp = (mVodDetailData != null && mVodDetailData.size() > 0)
						? mVodDetailData.get(0) : null;

				if (temp != null) {
					int requestMode;
					String url;
					// The current flag on parentInfo decides the request: mode 13 removes the
					// favourite and mode 12 adds it. The callback switches on the same code to
					// update the flag and the star icon.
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
								public String requestSuccess(
										int requestTypeCode, String json) {
									switch (requestTypeCode) {

									case 12:
										parentInfo.setFav(true);
										fav.setVisibility(View.VISIBLE);
										UtilsToast.makeToast(getActivity(),
												"Add FAV Success").show();
										break;
									case 13:
										parentInfo.setFav(false);
										fav.setVisibility(View.GONE);
										UtilsToast.makeToast(getActivity(),
												"Del FAV Success").show();
										break;

									default:
										break;
									}
									return null;
								}

								@Override
								public String requestFail(
										int requestTypeCode, String myError,
										String json) {
									// One message covers failures for both add and delete, and the
									// flag and icon are left unchanged.
									UtilsToast.makeToast(getActivity(),
											"Add ro del FAV Fail").show();
									return null;
								}
							});
				}
			}
		});

	}

	public void updateDetailData() {
		mVodDetailData = ControlHttp.mListVodDetail;
	}
	
	/**
	 * When the map has no entry for this id, the adapter keeps its previous list.
	 */
	public void updateSubtitlesData() {
		mSubtitlesMap = ControlHttp.mMapSubtitlsVod;
		curSubtitles = mSubtitlesMap.get(id);
		if(curSubtitles != null)
			mSubtitlesAdapter.setDataChanged(curSubtitles);
	}

	@Override
	public void refresh(boolean flag,int type,String tag) {
		DLog.d("redline", "enter refresh sound flag = " + flag);
		// Nothing is re-read or drawn while working is false.
		if(!working)
			return;
		if (flag) {
			if(type == 1001)
				updateDetailData();
			else if(type == 9)
				updateSubtitlesData();
		}
		if (mVodDetailData != null && mVodDetailData.size() > 0) {
			// The first entry must be an EntityVodDetail, or this cast throws.
			EntityVodDetail temp = (EntityVodDetail) mVodDetailData.get(0);
			// The poster loads only for a non-empty URL, with a placeholder shown while it loads.
			if (!TextUtils.isEmpty(temp.getLogoUrl()))
				Picasso.with(mActivity).load(temp.getLogoUrl())
						.placeholder(R.drawable.poster_default)
						.into(mPoster);

			mtv_title.setText(temp.getName());
			// A literal "null" string, in any case, counts as absent; for genre the previous text
			// then stays.
			if (parentInfo.getCategory() != null
					&& !parentInfo.getCategory().equalsIgnoreCase("null")){
				mtv_genre.setText(parentInfo.getCategory());
			}
			// Language and year also show or hide their divider. For example, a language of "NULL"
			// hides the first divider and leaves the text unchanged.
			if (parentInfo.getLanguage() != null&&!parentInfo.getLanguage().equalsIgnoreCase("null")) {
				mdivider_f.setVisibility(View.VISIBLE);
				mtv_language.setText(parentInfo.getLanguage());
			}
			else
				mdivider_f.setVisibility(View.INVISIBLE);
			if (parentInfo.getYear() != null&&!parentInfo.getYear().equalsIgnoreCase("null")) {
				mtv_waati.setText(parentInfo.getYear());
				mdivider_s.setVisibility(View.VISIBLE);
			}
			else
				mdivider_s.setVisibility(View.INVISIBLE);
			mtv_synopsis.setText(temp.getDescription());

		}

	}

}
