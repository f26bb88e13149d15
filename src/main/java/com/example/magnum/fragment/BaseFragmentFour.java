/*
 * Abstract base for the content-browsing fragments. It loads one data type, filters the content by
 * language, search key, favourites and category, and turns UI events into refreshes. onCreateView
 * builds the Handler and inflates the subclass layout, and onResume then calls getData and usually
 * LoadData. LoadData either calls refresh at once or starts ControlLoadData with this fragment as
 * the CallbackRequest, and requestSuccess and requestFail finish that round trip. Subclasses call
 * structure() to compute mCurrentCatogoryContent, which is cached per category name in
 * mContentMap. setState and setCallback must run before onResume, because onResume reads tvstate
 * and LoadData reads mCallBack.
 */
package com.example.magnum.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.magnum.R;
import com.example.magnum.control.ControlHttp;
import com.example.magnum.control.ControlLoadData;
import com.example.magnum.control.TVState;
import com.example.magnum.entity.EntityParentList;
import com.example.magnum.imple.CallbackRequest;
import com.example.magnum.imple.IFCallback;
import com.example.magnum.utils.DLog;
import com.example.magnum.utils.Utils;
import com.example.magnum.utils.UtilsPath;
import com.example.magnum.utils.UtilsToast;
import com.example.magnum.widget.NiftyDialogBuilder;

import java.util.HashMap;
import java.util.List;

public abstract class BaseFragmentFour extends SimpleFragment implements
		Handler.Callback, View.OnClickListener,CallbackRequest {
	private View mView;

	public FragmentActivity mActivity;
	protected IFCallback mCallBack;
	/**
	 * Passed as the id argument to LoadData from onResume and from the reload dialog; by default
	 * it is the literal four-letter string.
	 */
	protected String id = "null";
	/**
	 * Data type this fragment loads; onCreate reads it for the language filter, so a subclass must
	 * set it before then.
	 */
	protected int mtype = -1;
	public Handler mHandler;
	protected String searchKey = null;
	protected boolean searchMode = false;
	public boolean favState = false;
	protected boolean working = false;
	/**
	 * When set and mtype is 0, the next structure() selects the category and the defaultpos
	 * matching it, then clears it so it applies once.
	 */
	protected String offinfo = null;
	protected int defaultpos = 0;
	protected int cur_play_position = -1;

	public TVState tvstate;
	protected List<EntityParentList> mcontentList;

	protected int currentCatogory = -1;
	protected List<EntityParentList> mCurrentCatogoryContent;
	protected List<EntityParentList> mContentLangList;
	protected List<String> mCurrentCatogory;
	protected List<String> mCatogoryData;
	/**
	 * Cache of filtered content lists keyed by category name; cleared on EXIT_SEARCH and
	 * SWITCH_FAV so stale lists are not reused.
	 */
	protected HashMap<String, List<EntityParentList>> mContentMap;

	protected String cur_lang;

	/**
	 * Message codes for handleMessage, for example SWITCH_LANGUAGE is 0x8001 (32769); some of them
	 * are also passed to refresh as its dataType.
	 */
	public static final int BASE = 0x8000;
	public static final int SWITCH_LANGUAGE = BASE+1;
	public static final int ENTER_SEARCH = BASE+2;
	public static final int EXIT_SEARCH = BASE+3;
	public static final int SWITCH_FAV = BASE+4;
	public static final int SWITCH_CATEGORY = BASE+5;
	public static final int ONLY_REFRESH_CONTENT = BASE+6;
	public static final int PAGE_DOWN = BASE+7;
	public static final int PAGE_UP = BASE+8;

	public static final int FINISH_SEARCH = BASE + 9;
	public static final int SWITCH_EPG = BASE+10;
	public static final int ONLY_REFRESH_EPG_CONTENT = BASE+11;
	protected ImageView favView;
	protected TextView mSearchTextView;
	protected TextView mLangTextView;
	protected TextView mFavAddTextView;
	protected TextView mFavDelTextView;
	protected View mSearchColor, mLangColor, mFavAddColor, mFavDelColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		cur_lang = UtilsPath.getLanguageFilter(mtype);
	}

	@Override
	public void onResume() {
		working = true;
		getData();
		searchKey = null;
		searchMode = false;
		// A fragment entering the home or a detail state skips loading; any other state reloads
		// its data type on every resume.
		if (tvstate.getState() != TVState.STATE_VOD_DETAIL
				&& tvstate.getState() != TVState.STATE_TVSERIES_DETAIL
				&& tvstate.getState() != TVState.STATE_HOME) {
			LoadData(mtype, id);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		working = false;
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int createViewId = getCreateViewId();
		mHandler = new Handler(this);
		mView = inflater.inflate(createViewId, container, false);
		initView(mView);
		return mView;
	}

	abstract public void initView(View v);

	abstract public void getData();

	abstract public int getCreateViewId();

	abstract public void refresh(boolean reload, int dataType, String tag);

	public void setCallback(IFCallback cb) {
		mCallBack = cb;
	}

	public void setState(TVState state) {
		tvstate = state;
	}

	/**
	 * When ControlHttp.haveRequestData is false, refresh runs straight away. Otherwise dataTypes
	 * 9, 10 and 1003 go to the shared load without the (6, 9, true) callback message, and 0 to 4,
	 * 8, 1001 and 1002 load and send it. Any other type loads nothing but still sends the message.
	 * Example: dataType 3 starts ControlLoadData and messages; 10 loads silently; 5 only messages.
	 * If loadData returns false, refresh runs at once.
	 */
	public void LoadData(int dataType, String id) {
		boolean NeedStopKey=true;

		if (!ControlHttp.haveRequestData(dataType, id)) {
			refresh(false, dataType, id);
		} else {
			switch (dataType) {
			case 9:
			case 10:
			case 1003:
				NeedStopKey = false;
				// fall through
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 8:
			case 1001:
			case 1002:
				if (!ControlLoadData.loadData(mActivity, dataType, id, this)) {
					refresh(false, dataType, id);
				}
				break;
			default:
				break;
			}
			if (NeedStopKey) {
				mCallBack.onFragmentMessage(6, 9, true);
			}
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		DLog.d("redline", " handleMessage bf msg.what = " + msg.what);

		// Only SWITCH_LANGUAGE, ENTER_SEARCH, EXIT_SEARCH, SWITCH_FAV and FINISH_SEARCH are
		// handled here; the other codes fall to default. The method always returns false.
		switch (msg.what) {

		case SWITCH_LANGUAGE:
			cur_lang = UtilsPath.getLanguageFilter(mtype);
			refresh(false, SWITCH_LANGUAGE, null);
			break;


		case ENTER_SEARCH:
			// msg.obj must be a String, since it is cast directly into the search key.
			searchKey = (String) msg.obj;
			searchMode = true;
			mSearchTextView.setText(mActivity.getString(R.string.exit_search));
			refresh(false, ENTER_SEARCH, null);

			break;
		case EXIT_SEARCH:
			searchMode = false;
			searchKey = null;
			mContentMap.clear();
			mSearchTextView.setText(mActivity.getString(R.string.search));
			refresh(false, EXIT_SEARCH, null);
			break;
		case SWITCH_FAV:
			mContentMap.clear();
			favState = !favState;
			if (favState) {
				mFavAddTextView.setText(mActivity
						.getString(R.string.go_normal_list));
			} else {
				mFavAddTextView.setText(mActivity.getString(R.string.go_fav_list));
			}

			// The favourite toggle refreshes with dataType 0 rather than with its own code.
			refresh(false, 0, null);
			break;
		case FINISH_SEARCH:
			refresh(false, FINISH_SEARCH, null);
			break;
		default:
			break;
		}
		return false;
	}



	/**
	 * Shows a retry dialog: OK reruns LoadData with this fragment's mtype and id, and Cancel only
	 * dismisses.
	 */
	protected void showReload() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(mActivity);
		dialogBuilder.withTitle("warning").withTitleColor("#FFFFFF")
				.withDividerColor("#11000000")
				.withMessage("loading failed, click ok to reload")
				.withMessageColor("#FFFFFFFF")
				.withDuration(500).clearCustomView().withButton1Text("OK")
				.withButton2Text("Cancel")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(v.getContext(), "loading again",
								Toast.LENGTH_SHORT).show();
						LoadData(mtype, id);
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						Toast.makeText(v.getContext(), "loading cancel",
								Toast.LENGTH_SHORT).show();
					}
				}).show();
	}

	/**
	 * Synchronized on the fragment. A cached list is reused only when one exists for the category
	 * name and no search is active. Otherwise the list is rebuilt: first filtered by search key,
	 * language and favourites, then by the selected category. currentCatogory must already be a
	 * valid index into mCatogoryList, because it is read before any check.
	 */
	private synchronized void getCurrentCatogoryContentList(
			List<String> mCatogoryList, List<EntityParentList> mContentList,
			HashMap<String, List<EntityParentList>> history) {
		if (mContentList == null) {
			return;
		}
		String tempKey = mCatogoryList.get(currentCatogory);

		DLog.d("redline", "structure catogorysize = " + mCatogoryList.size()+ "currentCatogory = " + currentCatogory 
				+"lang = "+cur_lang +"searchKey = "+searchKey);
		mCurrentCatogoryContent = history.get(tempKey);
		// A search result is always recomputed, since searchKey bypasses the cache.
		if (mCurrentCatogoryContent == null||searchKey!=null) {
			List<EntityParentList> mSearchList = null;
			mContentLangList = Utils.getFilterData(mContentList, searchKey,
					null, cur_lang,favState);
			DLog.d("redline", "mContentLangList size = "+mContentLangList.size());
			mCurrentCatogory = Utils.getCategory(mContentLangList,favState);
			DLog.d("redline", "mCurrentCatogory size = "+mCurrentCatogory.size());
			if (mCurrentCatogory.size() == 0) {
				DLog.d("redline", "mCurrentCatogory favState = "+favState);
				if(favState){
					UtilsToast.makeToast(mActivity, "no fav item").show();
				}else{
				UtilsToast.makeToast(mActivity, "sorry,can not find no item").show();
				}
			}else if (currentCatogory > mCurrentCatogory.size() - 1) {
				currentCatogory = 0;
				tempKey = mCatogoryList.get(currentCatogory);
			} 
			// offinfo has the form "<channel id>.<category>"
			if (mCurrentCatogory != null && offinfo != null && mtype ==
			 0){
				 int i;
				 int size = mCurrentCatogory.size();
				  // For "12.Sports" this gives mct "Sports" and mch "12"; for "a.b.Sports" mch is
				  // "a.b", since only the last dot splits.
				  String[] ct = offinfo.split("\\.");
				  String mct = ct[ct.length-1]; 
				  String mch = offinfo.substring(0,
						 offinfo.lastIndexOf("."));
				  DLog.d("redline", "off info category = " + mct+" channelid = "+mch);
				  // On devices whose model is X2 (case-insensitive) the category match is skipped
				  // and the first category is selected.
				  if (!Build.MODEL.equalsIgnoreCase("X2")) { 
					  for (i = 0; i < size; i++) { 
						  if(mCurrentCatogory.get(i).equalsIgnoreCase(mct)){ 
							  currentCatogory = i; tempKey = mCatogoryList.get(currentCatogory);
							  DLog.d("redline", "find off info category currentCatogory = "+currentCatogory);
							  break; } } if (i >= size){
						  
						  // No matching category was found, so the first one is used.
						  currentCatogory = 0; tempKey = mCatogoryList.get(currentCatogory);
						  
						  } 
					  } else { currentCatogory = 0; tempKey = mCatogoryList.get(currentCatogory); } 
			 }
			if (mContentLangList != null && mContentLangList.size() > 0) {


				DLog.d("redline", "currentCatogory = " + mCurrentCatogory.get(currentCatogory));
				mSearchList = Utils.getFilterData(mContentLangList, null,
						mCurrentCatogory.get(currentCatogory), null,favState);

			}
			
			if (mSearchList != null && offinfo != null && mtype ==
					 0){
				int i;
				int size = mSearchList.size();
				String[] ct = offinfo.split("\\.");
				String mct = ct[ct.length-1]; 
				String mch = offinfo.substring(0,
						offinfo.lastIndexOf("."));
				DLog.d("redline", "off info category = " + mct+" channelid = "+mch);
						 // Finds the channel id in the category's list; defaultpos becomes its
						 // index, or -1 if absent.
						 for(i=0;i<size;i++){
							 if(mSearchList.get(i).getId().equalsIgnoreCase(mch)){
								 defaultpos = i;
								 DLog.d("redline", "find off info id defaultpos = "+defaultpos);
								 break;
							 }
						 }
						if(i >= size)
							defaultpos = -1;
						offinfo = null;
					
			}
			
			
			
			if (mSearchList != null) {
				// Only non-empty, non-search results are cached, so search hits never overwrite
				// the category's normal list.
				if(mSearchList.size()>0&&searchKey== null){
					 
				history.put(tempKey, mSearchList);
				}
				mCurrentCatogoryContent = mSearchList;
				DLog.d("redline", "mCurrentCatogoryContent size = "+mCurrentCatogoryContent.size());
			} else {
				mCurrentCatogoryContent = null;
				DLog.d("redline", "mCurrentCatogoryContent size = 0");
			}

		}

	}

	/**
	 * mCatogoryData and mcontentList must be non-null here, because the logging calls size() on
	 * both.
	 */
	protected void structure() {
		DLog.d("redline", "structure ");
		DLog.d("redline", "mCatogoryData size =  "+mCatogoryData.size());
		DLog.d("redline", "mcontentList size =  "+mcontentList.size());
		DLog.d("redline", "structure ");
		getCurrentCatogoryContentList(mCatogoryData, mcontentList, mContentMap);
	}

	@Override
	public String requestSuccess(int dataType, String localPath) {
		refresh(true, dataType, localPath);
		if(11!=dataType&&mtype==dataType&&Utils.getStateDataType(tvstate.getState())==mtype)
		{
			mCallBack.onFragmentMessage(6, 9, false);
		}

		return null;
	}

	@Override
	public String requestFail(int dataType, String failMsg,String path) {
		if(11!=dataType&&mtype==dataType&&Utils.getStateDataType(tvstate.getState())==mtype)
		{
			mCallBack.onFragmentMessage(6, 9, false);
			showReload();
		}
		
		return null;
	}

}
