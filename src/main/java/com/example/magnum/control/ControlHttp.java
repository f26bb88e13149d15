/*
 * Fetches JSON over one shared Volley queue, parses each response according to an integer request
 * type, and keeps the results in static lists and maps that the rest of the app reads. getRequest
 * is the entry point: it sends a GET with a 30-second timeout and no retries. Its response
 * listener passes the body to one of the set...Data parsers and then calls requestSuccess on the
 * caller's callback; on error it calls requestFail instead. The parsers for channels, VOD, TV
 * series, music and radio (types 0 to 4) also rebuild matching category and language lists and
 * mark favourites from mMapFavGet, which setFavData fills and can also apply to a list that is
 * already loaded. getInstance must run before getRequest because it creates the queue;
 * haveRequestData and the get...List accessors read the caches afterwards.
 */
package com.example.magnum.control;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.magnum.MyApplication;
import com.example.magnum.R;
import com.example.magnum.entity.EntityChannelList;
import com.example.magnum.entity.EntityDevice;
import com.example.magnum.entity.EntityEvent;
import com.example.magnum.entity.EntityLogin;
import com.example.magnum.entity.EntityMusic;
import com.example.magnum.entity.EntityNotify;
import com.example.magnum.entity.EntityParentList;
import com.example.magnum.entity.EntityRadio;
import com.example.magnum.entity.EntityServers;
import com.example.magnum.entity.EntitySubtitle;
import com.example.magnum.entity.EntityTvSeriesEpisodeList;
import com.example.magnum.entity.EntityTvServicesDetail;
import com.example.magnum.entity.EntityTvServiesList;
import com.example.magnum.entity.EntityVodDetail;
import com.example.magnum.entity.EntityVodList;
import com.example.magnum.imple.CallbackRequest;
import com.example.magnum.utils.DLog;
import com.example.magnum.utils.MySharePre;
import com.example.magnum.utils.Utils;
import com.example.magnum.volley.MyStringRequest;
import com.example.magnum.volley.TTHurlStack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControlHttp {

	/**
	 * Singleton holder created by getInstance. The queue below is a separate static, so every
	 * caller that gets this instance sends through one queue.
	 */
	private static ControlHttp mControlHttp = null;
	/**
	 * Result of the last submission request (type 15). It is reset when that response or error
	 * arrives, then set true if any returned item carries an accepting message.
	 */
	public static boolean submitok = false;

	// login
	public static List<EntityLogin> mListLogin = new ArrayList<EntityLogin>();
	// servlist
	public static List<EntityServers> mListServers = new ArrayList<EntityServers>();
	public static List<EntityParentList> mListNull = new ArrayList<EntityParentList>();
	// search
	public static List<EntityParentList> mListSearchCache = new ArrayList<EntityParentList>();
	public static List<EntityParentList> mListFilterCategory = new ArrayList<EntityParentList>();
	// search
	public static List<EntityParentList> mListSearch = new ArrayList<EntityParentList>();
	// subtitles
	public static Map<String, List<EntitySubtitle>> mMapSubtitlsTVseries = new HashMap<String, List<EntitySubtitle>>();
	/**
	 * Both subtitle caches map the content id given to getRequest to its subtitle list;
	 * setSubtitlesData fills the TV series map above for its type 1 and this VOD map for any other
	 * type.
	 */
	public static Map<String, List<EntitySubtitle>> mMapSubtitlsVod = new HashMap<String, List<EntitySubtitle>>();
	// epg
	public static Map<String, Map<String, List<EntityEvent>>> mMapEpg = new HashMap<String, Map<String, List<EntityEvent>>>();
	/**
	 * mMapEpg above maps an id to day key to that day's events; this map keeps, for the same id,
	 * the day keys in the order the days first appear in the EPG response, an order the HashMap
	 * keys alone do not keep.
	 */
	public static Map<String, List<String>> mMapEpgColumn = new HashMap<String, List<String>>();

	/**
	 * Favourite ids per content type (0 channels, 1 VOD, 2 TV series, 3 music, 4 radio, matching
	 * the list parsers). Each inner map holds id to id and is used only as a set, through get(...)
	 * != null checks.
	 */
	public static Map<Integer, Map<String, String>> mMapFavGet = new HashMap<Integer, Map<String, String>>();
	/**
	 * Episodes of the last parsed series, grouped by the season string;
	 * setEntityTvSeriesEpisodeData clears it before each parse, so it holds one response at a
	 * time.
	 */
	public static Map<String, List<EntityTvSeriesEpisodeList>> mMapEntityTvSeriesEpisode = new HashMap<String, List<EntityTvSeriesEpisodeList>>();
	// vod detail
	public static List<EntityParentList> mListVodDetail = new ArrayList<EntityParentList>();
	// tv detail
	public static List<EntityParentList> mListTVDetail = new ArrayList<EntityParentList>();
	// vodlist
	public static List<EntityParentList> mListVodList = new ArrayList<EntityParentList>();
	// mListMusic
	public static List<EntityParentList> mListMusic = new ArrayList<EntityParentList>();
	// mListRadio
	public static List<EntityParentList> mListRadio = new ArrayList<EntityParentList>();
	// tvservices
	public static List<EntityParentList> mListTvServices = new ArrayList<EntityParentList>();
	// channel
	public static List<EntityParentList> mListChannel = new ArrayList<EntityParentList>();
	// notify
	public static List<EntityNotify> mListNotify = new ArrayList<EntityNotify>();
	// device
	public static List<EntityDevice> mListDevice = new ArrayList<EntityDevice>();

	/**
	 * Distinct category values per content type, in the order they are first met in the response,
	 * cleared and refilled in place by each list parser. addColumn may put the localized "all"
	 * entry at index 0. The order of these five matches the index used by getCategoryList.
	 */
	public static List<String> mCategoryListChannel = new ArrayList<String>();
	public static List<String> mCategoryVod = new ArrayList<String>();
	public static List<String> mCategoryTvservices = new ArrayList<String>();
	public static List<String> mCategoryMusic = new ArrayList<String>();
	public static List<String> mCategoryRadio = new ArrayList<String>();


	/**
	 * Distinct language values per content type, built the same way as the category lists and read
	 * through getLanguageList by TV state.
	 */
	public static List<String> mLanguageListChannel = new ArrayList<String>();
	public static List<String> mLanguageVod = new ArrayList<String>();
	public static List<String> mLanguageTvservices = new ArrayList<String>();
	public static List<String> mLanguageMusic = new ArrayList<String>();
	public static List<String> mLanguageRadio = new ArrayList<String>();


	/**
	 * Shared Volley queue, created once in getInstance with a TTHurlStack as its HTTP stack;
	 * getRequest and CancelAllRequest both rely on it having been created.
	 */
	private static RequestQueue queue;

	/**
	 * Creates the singleton and the queue on the first call, using the Context passed then to
	 * build the queue. Later calls ignore their argument and return the same instance.
	 */
	public static ControlHttp getInstance(Context mContext) {

		if (mControlHttp == null) {
			mControlHttp = new ControlHttp();

			// 使用之前自定义的HttpStack
			queue = Volley.newRequestQueue(mContext, new TTHurlStack());

		}
		return mControlHttp;
	}

	/**
	 * Cancels every pending request in the queue, because the filter accepts all of them. Volley
	 * then delivers no response or error to cancelled requests, so their callbacks are not called.
	 * Exceptions are swallowed, and a null queue makes this a no-op.
	 */
	public void CancelAllRequest() {
		try {
			if (queue != null)
				queue.cancelAll(new RequestQueue.RequestFilter() {
					@Override
					public boolean apply(Request<?> request) {
						return true;
					}
				});
		} catch (Exception e) {
		}
	}

	/**
	 * Maps an index to its category list: 0 channels, 1 VOD, 2 TV series, 3 music, 4 radio, the
	 * same indices as getDataList and the favourite types. Callers must pass 0 to 4. The returned
	 * object is the shared list itself; parsers clear and refill it in place, so a reference held
	 * by the caller reflects later responses.
	 */
	public List<String> getCategoryList(int fragType) {
		List<String> mList = null;
		switch (fragType) {
		case 0:
			mList = mCategoryListChannel;
			break;
		case 1:
			mList = mCategoryVod;
			break;
		case 2:
			mList = mCategoryTvservices;
			break;
		case 3:
			mList = mCategoryMusic;
			break;
		case 4:
			mList = mCategoryRadio;
			break;
		}
		DLog.d("redline", "getCategoryList = " + mList.size()
				+ " type = " + fragType);
		return mList;
	}

	/**
	 * Keyed by TV state: STATE_LIVE and STATE_EPG both return the channel languages, and an
	 * unknown state logs an error.
	 */
	public List<String> getLanguageList(int fragType) {
		List<String> mList = null;
		// This takes a TV state, a different numbering from getCategoryList and getDataList.
		switch (fragType) {
		case TVState.STATE_LIVE:
		case TVState.STATE_EPG:
			mList = mLanguageListChannel;
			break;
		case TVState.STATE_VOD:
			mList = mLanguageVod;
			break;
		case TVState.STATE_TVSERIES:
			mList = mLanguageTvservices;
			break;
		case TVState.STATE_MUSIC:
			mList = mLanguageMusic;
			break;
		case TVState.STATE_RADIO:
			mList = mLanguageRadio;
			break;
		default:
			DLog.e("redline", "no this state");
			break;
		}
		DLog.d("redline", "getLanguageList = " + mList.size() + " state = "
				+ fragType);
		return mList;
	}

	/**
	 * Returns the current parsed list for index 0 to 4. Unlike the category lists, the parsers
	 * replace these fields with new list objects, so a reference held from an earlier call keeps
	 * the old data after a refresh.
	 */
	public List<EntityParentList> getDataList(int fragType) {
		List<EntityParentList> mList = null;
		switch (fragType) {
		case 0:
			mList = mListChannel;
			break;
		case 1:
			mList = mListVodList;
			break;
		case 2:
			mList = mListTvServices;
			break;
		case 3:
			mList = mListMusic;
			break;
		case 4:
			mList = mListRadio;
			break;
		}
		DLog.d("redline", "getDataList = " + mList.size() + " type = "
				+ fragType);
		return mList;
	}

	/**
	 * Inserts the string resource R.string.all at index 0 only when at least two distinct values
	 * exist. For example, [News, Sports] becomes [all label, News, Sports], while [News] stays as
	 * it is. Parsers call this after their loop, once the count of distinct values is final.
	 */
	private void addColumn(List<String> mList) {
		if (mList.size() > 1) {
			String tempstr = MyApplication.mContext.getString(R.string.all);
			mList.add(0, tempstr);
			DLog.d("redline", "addColumn = " + tempstr);

		}
	}

	/**
	 * Parses type 6 responses: a JSON array of objects, each with a "pid" and a "servers" object
	 * whose key "1" gives the first connection server. The shared list is cleared and filled in
	 * place. On a parse error, the entries read before the failing item remain.
	 */
	private void setServerData(String mString) {
		mListServers.clear();
		try {
			DLog.d("json = " + mString);

			JSONArray jsonarray = new JSONArray(mString);

			for (int i = 0; i < jsonarray.length(); i++) {

				EntityServers entityServers = new EntityServers();
				JSONObject jsonObject = jsonarray.getJSONObject(i);
				String pid = jsonObject.getString("pid");
				entityServers.setPid(pid);

				JSONObject serJson = jsonObject.getJSONObject("servers");
				String ser1 = serJson.getString("1");
				entityServers.setConnServer1st(ser1);

				mListServers.add(entityServers);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses the account response (types 7 and 107) into EntityLogin items and assigns the result
	 * to mListLogin. The assignment happens even when parsing stopped early, in which case the
	 * list holds only the items read before the error.
	 */
	public List<EntityLogin> setLoginData(String mString) {
		List<EntityLogin> listLogin = new ArrayList<EntityLogin>();
		String json = mString;
		DLog.d("json = " + json);

		try {

			if (!TextUtils.isEmpty(json))
				json.length();
			DLog.e("json = " + json);
			// Text before the first '[' is dropped so that the array can parse. For "x[{...}]",
			// pos is 1 and parsing starts at "[". With no '[', pos is -1, Math.max turns it into
			// 0, and the whole string is tried.
			int pos = json.indexOf("[");
			String mjson = json.substring(Math.max(pos, 0));
			JSONArray jsonarray = new JSONArray(mjson);

			for (int i = 0; i < jsonarray.length(); i++) {

				EntityLogin entityLogin = new EntityLogin();
				JSONObject jsonObject = jsonarray.getJSONObject(i);
				String userCode = jsonObject.getString("userCode");
				DLog.e(userCode);
				String months = jsonObject.getString("months");
				DLog.e(months);
				String startDate = jsonObject.getString("startDate");
				DLog.e(startDate);
				String expireDate = jsonObject.getString("expireDate");
				DLog.e(expireDate);
				String userId = jsonObject.getString("userId");
				DLog.e(userId);
				String package1 = jsonObject.getString("package");
				DLog.e(package1);
				String status = jsonObject.getString("status");
				DLog.e(status);
				
				// The adult value becomes a switch: exactly "1" gives ON and anything else gives
				// OFF. Response type 16 in getRequest applies the same rule later to the stored
				// entry.
				String adultStatus = jsonObject.getString("adult");
				
				if(adultStatus!=null&&adultStatus.equals("1"))
				{
					entityLogin.setAdultStatus("ON");
				}else
				{
					entityLogin.setAdultStatus("OFF");
				}
				
				DLog.e(status);
				entityLogin.setUserCode(userCode);
				entityLogin.setMonths(months);
				entityLogin.setStartDate(startDate);
				entityLogin.setExpireDate(expireDate);
				entityLogin.setUserId(userId);
				entityLogin.setPackage(package1);
				entityLogin.setStatus(status);
				
				listLogin.add(entityLogin);
				DLog.e("entityLogin = " + entityLogin.getStartDate());


			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mListLogin = listLogin;
		return listLogin;
	}

	/**
	 * Builds the channel list (type 0) and its category and language lists. Empty input, or input
	 * of five characters or fewer, returns null before mListChannel is replaced. The previous
	 * channels therefore stay, while the category and language lists cleared above stay empty.
	 */
	private List<EntityParentList> setChannelListData(String json) {
		mCategoryListChannel.clear();
		mLanguageListChannel.clear();
		List<EntityParentList> listChannelList = new ArrayList<EntityParentList>();

		try {
			if (TextUtils.isEmpty(json) || json.length() <= 5) {
				return null;
			}
			// Favorites loaded before this list are applied while parsing; setFavData re-marks
			// the list when they arrive after it.
			Map<String, String> mapSort = mMapFavGet.get(0);

			DLog.e("json size" + json.length());
			JSONArray jsonarray = new JSONArray(json);
			for (int i = 0; i < jsonarray.length(); i++) {
				EntityChannelList entityChannelList = new EntityChannelList();
				JSONObject jsonObject = jsonarray.getJSONObject(i);
				String id = jsonObject.getString("id");
				String lang = jsonObject.getString("language");
				String category = jsonObject.getString("category");
				String logo = jsonObject.getString("logo");
				String name = jsonObject.getString("name");
				
				String link = jsonObject.getString("link");
				String dvr = jsonObject.getString("dvr");
				String epg = jsonObject.getString("epg");
				
				// DVR is on for "enabled" in any letter case; any other value means no DVR.
				if(dvr.equalsIgnoreCase("enabled"))
				{
					entityChannelList.setDvrFlag(true);
				}else
				{
					entityChannelList.setDvrFlag(false);
				}
				
				// The value "disabled" in any case clears the EPG link; any other value is stored
				// as the link itself.
				if(epg.equalsIgnoreCase("disabled"))
				{
					entityChannelList.setEpgLink(null);
				}else
				{
					entityChannelList.setEpgLink(epg);
				}
				
				// Marks the channel as a favourite when its id is in the type 0 set that
				// setFavData stored.
				if (mapSort != null && mapSort.get(id) != null) {
					DLog.d("-------------------------------set fav = " + id);
					entityChannelList.setFav(true);
				}
				
				DLog.d("redline", "epg = "+epg);
				
				entityChannelList.setId(id);
				
				entityChannelList.setLanguage(lang);

				// The contains check keeps each language once, in first-seen order. For example,
				// items with en, fr, en give [en, fr]. Each check scans the list, so the cost
				// grows with items times distinct values.
				if (!mLanguageListChannel.contains(lang)) {
					mLanguageListChannel.add(lang);
					DLog.e("-------------------------------language tele = "
							+ lang);
				}

				entityChannelList.setCategory(category);
				if (!mCategoryListChannel.contains(category)) {
					mCategoryListChannel.add(category);
					DLog.e("-------------------------------category tele = "
							+ category);
				}

				entityChannelList.setLogoUrl(logo);
				entityChannelList.setName(name);
				entityChannelList.setLink(link);
				

				listChannelList.add(entityChannelList);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Assigned only after the loop, so readers of mListChannel see either the old list or the
		// fully built new one, never one still being filled.
		mListChannel = listChannelList;

		addColumn(mCategoryListChannel);
		addColumn(mLanguageListChannel);
		DLog.e("mCategoryListChannel size = " + mCategoryListChannel.size());
		DLog.e("mLanguageListChannel size = " + mLanguageListChannel.size());
		DLog.e("listChannelList size = " + listChannelList.size());
		return listChannelList;
	}


	/**
	 * Builds the VOD list (type 1) from objects with id, language, category, picture and name,
	 * marking favourites from set 1. The block locks the list object held on entry, the same
	 * monitor setFavData takes for type 1. The new list is built locally and assigned to the field
	 * only after the block.
	 */
	private List<EntityParentList> setEntityVODListData(String json) {
		mCategoryVod.clear();
		mLanguageVod.clear();
		List<EntityParentList> listEntityVodList = new ArrayList<EntityParentList>();
		EntityVodList entityEntityVodList;
		synchronized (mListVodList) {

			try {
				// Read once, before the loop. Favourites stored by setFavData after this point
				// reach the list only through setFavData's own re-marking pass.
				Map<String, String> mapSort = mMapFavGet.get(1);

				DLog.e("json = " + json);
				JSONArray jsonarray = new JSONArray(json);
				for (int i = 0; i < jsonarray.length(); i++) {

					entityEntityVodList = new EntityVodList();
					JSONObject jsonObject = jsonarray.getJSONObject(i);
					String id = jsonObject.getString("id");
					String lang = jsonObject.getString("language");
					String category = jsonObject.getString("category");
					String logo = jsonObject.getString("picture");
					String name = jsonObject.getString("name");
	

					entityEntityVodList.setId(id);
					
					entityEntityVodList.setLanguage(lang);

					if (!mLanguageVod.contains(lang)) {
						mLanguageVod.add(lang);
						DLog.e("-------------------------------language vod = "
								+ lang);
					}

					entityEntityVodList.setCategory(category);
					if (!mCategoryVod.contains(category)) {
						mCategoryVod.add(category);
						DLog.e("-------------------------------category vod= "
								+ category);
					}
					entityEntityVodList.setLogoUrl(logo);
					entityEntityVodList.setName(name);

					if (mapSort != null && mapSort.get(id) != null) {
						DLog.d("-------------------------------set fav = " + id);
						entityEntityVodList.setFav(true);
					}

					listEntityVodList.add(entityEntityVodList);
					DLog.e("entityLogin = " + entityEntityVodList.toString());

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		DLog.e("listChannelList size = " + listEntityVodList.size());
		addColumn(mCategoryVod);
		addColumn(mLanguageVod);
		mListVodList = listEntityVodList;
		return listEntityVodList;
	}

	/**
	 * Parses VOD detail (type 1001): each item's id, name, picture, video and trailer links, and
	 * description. The result replaces mListVodDetail, as a partial list if an item fails to
	 * parse. Category, language and favourite data are not touched.
	 */
	private List<EntityParentList> setEntityVODDetailData(String json) {
		List<EntityParentList> listEntityVodDetail = new ArrayList<EntityParentList>();
		try {
			DLog.d("redline", "json = " + json);
			JSONArray jsonarray = new JSONArray(json);
			for (int i = 0; i < jsonarray.length(); i++) {
				EntityVodDetail entityEntityVodDetail = new EntityVodDetail();
				JSONObject jsonObject = jsonarray.getJSONObject(i);
				String id = jsonObject.getString("id");
				String name = jsonObject.getString("name");
				String picture = jsonObject.getString("picture");
				String videoLink = jsonObject.getString("videoLink");
				String trailerLink = jsonObject.getString("trailerLink");
				String description = jsonObject.getString("description");

				entityEntityVodDetail.setId(id);
				entityEntityVodDetail.setName(name);
				entityEntityVodDetail.setLogoUrl(picture);
				entityEntityVodDetail.setVideoLink(videoLink);
				entityEntityVodDetail.setTrailerLink(trailerLink);
				entityEntityVodDetail.setDescription(description);

				listEntityVodDetail.add(entityEntityVodDetail);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		DLog.e("listEntityVodDetail size = " + listEntityVodDetail.size());
		mListVodDetail = listEntityVodDetail;
		return listEntityVodDetail;
	}

	/**
	 * Parses TV series detail (type 1002) with the same fields as VOD detail except the video
	 * link; the result, partial on a JSON error, replaces mListTVDetail.
	 */
	private List<EntityParentList> setEntityTVDetailData(String json) {
		List<EntityParentList> listEntityTvServicesDetail = new ArrayList<EntityParentList>();
		try {
			JSONArray jsonarray = new JSONArray(json);
			for (int i = 0; i < jsonarray.length(); i++) {
				EntityTvServicesDetail entityEntityTvServicesDetail = new EntityTvServicesDetail();
				JSONObject jsonObject = jsonarray.getJSONObject(i);
				String id = jsonObject.getString("id");
				String name = jsonObject.getString("name");
				String picture = jsonObject.getString("picture");
				String trailerLink = jsonObject.getString("trailerLink");
				String description = jsonObject.getString("description");

				entityEntityTvServicesDetail.setId(id);
				entityEntityTvServicesDetail.setName(name);
				entityEntityTvServicesDetail.setLogoUrl(picture);
				entityEntityTvServicesDetail.setTrailerLink(trailerLink);
				entityEntityTvServicesDetail.setDescription(description);

				listEntityTvServicesDetail.add(entityEntityTvServicesDetail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DLog.e("listEntityTvServicesDetail size = "
				+ listEntityTvServicesDetail.size());
		mListTVDetail = listEntityTvServicesDetail;
		return listEntityTvServicesDetail;
	}

	/**
	 * Parses a series episode list (type 8) into mMapEntityTvSeriesEpisode, keyed by the "season"
	 * string. A body equal to "null" in any case returns null and leaves the map empty, since it
	 * was cleared first. The returned list belongs to the season of the last parsed episode, not
	 * all episodes: for seasons 1, 1, 2 the map is {1: two episodes, 2: one}, and the season 2
	 * list is returned.
	 */
	private List<EntityTvSeriesEpisodeList> setEntityTvSeriesEpisodeData(
			String json) {
		mMapEntityTvSeriesEpisode.clear();
		List<EntityTvSeriesEpisodeList> listEntityTvSeriesEpisodeList = null;
		try {
			if (json.equalsIgnoreCase("null"))
				return null;

			JSONArray jsonarray = new JSONArray(json);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonObject = jsonarray.getJSONObject(i);
				EntityTvSeriesEpisodeList entityTvSeriesEpisodeList = new EntityTvSeriesEpisodeList();
				String id = jsonObject.getString("id");
				String link = jsonObject.getString("link");
				String name = jsonObject.getString("name");
				String number = jsonObject.getString("number");
				String season = jsonObject.getString("season");

				// episodes are grouped per season
				listEntityTvSeriesEpisodeList = mMapEntityTvSeriesEpisode
						.get(season);
				if (listEntityTvSeriesEpisodeList == null) {
					listEntityTvSeriesEpisodeList = new ArrayList<EntityTvSeriesEpisodeList>();
					mMapEntityTvSeriesEpisode.put(season,
							listEntityTvSeriesEpisodeList);
				}

				entityTvSeriesEpisodeList.setId(id);
				entityTvSeriesEpisodeList.setName(name);
				entityTvSeriesEpisodeList.setNumber(number);
				entityTvSeriesEpisodeList.setSeason(season);
				entityTvSeriesEpisodeList.setLink(link);

				listEntityTvSeriesEpisodeList.add(entityTvSeriesEpisodeList);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		DLog.e("listEntityTvSeriesEpisodeList size = "
				+ (listEntityTvSeriesEpisodeList == null ? 0
						: listEntityTvSeriesEpisodeList.size()));
		return listEntityTvSeriesEpisodeList;
	}

	/**
	 * Builds the music list (type 3), with a link per item and favourites from set 3. The method
	 * is synchronized on the instance, and the block also locks the music list held on entry,
	 * which is the monitor setFavData takes for type 3. The new list is assigned to mListMusic
	 * after the block.
	 */
	private synchronized List<EntityParentList> setEntityMusicData(
			String json) {
		mCategoryMusic.clear();
		mLanguageMusic.clear();
		List<EntityParentList> listEntityMusic = new ArrayList<EntityParentList>();
		EntityMusic entityEntityMusic;

		synchronized (mListMusic) {

			try {
				Map<String, String> mapSort = mMapFavGet.get(3);
				JSONArray jsonarray = new JSONArray(json);
				for (int i = 0; i < jsonarray.length(); i++) {

					entityEntityMusic = new EntityMusic();
					JSONObject jsonObject = jsonarray.getJSONObject(i);
					String id = jsonObject.getString("id");
					String lang = jsonObject.getString("language");
					String category = jsonObject.getString("category");
					String logo = jsonObject.getString("picture");
					String name = jsonObject.getString("name");
					String link = jsonObject.getString("link");

					entityEntityMusic.setId(id);

					entityEntityMusic.setLanguage(lang);
					if (!mLanguageMusic.contains(lang)) {
						mLanguageMusic.add(lang);
						DLog.d("redline",
								"-------------------------------language music= "
										+ lang);
					}

					entityEntityMusic.setCategory(category);
					if (!mCategoryMusic.contains(category)) {
						mCategoryMusic.add(category);
						DLog.d("-------------------------------category music= "
								+ category);
					}

					entityEntityMusic.setLogoUrl(logo);
					entityEntityMusic.setName(name);
					entityEntityMusic.setLink(link);

					if (mapSort != null && mapSort.get(id) != null) {
						DLog.d("-------------------------------set fav = " + id);
						entityEntityMusic.setFav(true);
					}

					listEntityMusic.add(entityEntityMusic);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		DLog.d("listChannelList size = " + listEntityMusic.size());
		// Language is prepended before category here, unlike the other parsers; the two lists are
		// independent, so this order does not change the result.
		addColumn(mLanguageMusic);
		addColumn(mCategoryMusic);
		DLog.d("mCategoryMusic size = " + mCategoryMusic.size());
		DLog.d("mLanguageMusic size = " + mLanguageMusic.size());
		mListMusic = listEntityMusic;
		return listEntityMusic;
	}

	/**
	 * Builds the radio list (type 4) in the same shape as music, with favourites from set 4. It
	 * locks the radio list held on entry, which setFavData also locks for type 4.
	 */
	private List<EntityParentList> setEntityRadioData(String json) {
		mCategoryRadio.clear();
		mLanguageRadio.clear();
		List<EntityParentList> listEntityRadio = new ArrayList<EntityParentList>();
		EntityRadio entityEntityRadio;
		synchronized (mListRadio) {

			try {
				Map<String, String> mapSort = mMapFavGet.get(4);

				DLog.e("json = " + json);
				JSONArray jsonarray = new JSONArray(json);
				for (int i = 0; i < jsonarray.length(); i++) {

					entityEntityRadio = new EntityRadio();
					JSONObject jsonObject = jsonarray.getJSONObject(i);
					String id = jsonObject.getString("id");
					String lang = jsonObject.getString("language");
					String category = jsonObject.getString("category");
					String logo = jsonObject.getString("picture");
					String name = jsonObject.getString("name");
					String link = jsonObject.getString("link");

					entityEntityRadio.setId(id);
					
					entityEntityRadio.setLanguage(lang);

					if (!mLanguageRadio.contains(lang)) {
						mLanguageRadio.add(lang);
						DLog.e("-------------------------------language radio= "
								+ lang);
					}

					entityEntityRadio.setCategory(category);
					if (!mCategoryRadio.contains(category)) {
						mCategoryRadio.add(category);
						DLog.e("-------------------------------category radio= "
								+ category);
					}

					entityEntityRadio.setLogoUrl(logo);
					entityEntityRadio.setName(name);
					entityEntityRadio.setLink(link);
					

					if (mapSort != null && mapSort.get(id) != null) {
						DLog.d("-------------------------------set fav = " + id);
						entityEntityRadio.setFav(true);
					}

					listEntityRadio.add(entityEntityRadio);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		DLog.e("listChannelList size = " + listEntityRadio.size());
		addColumn(mCategoryRadio);
		addColumn(mLanguageRadio);
		mListRadio = listEntityRadio;
		return listEntityRadio;
	}

	/**
	 * Builds the TV series list (type 2), which carries a year instead of a link. Favourites come
	 * from set 2, and the lock is the TV series list held on entry, the same one setFavData locks
	 * for type 2.
	 */
	private List<EntityParentList> setEntityTvServiceListData(String json) {
		mCategoryTvservices.clear();
		mLanguageTvservices.clear();
		List<EntityParentList> listEntityTvServiesList = new ArrayList<EntityParentList>();
		EntityTvServiesList entityEntityTvServiesList;
		synchronized (mListTvServices) {

			try {
				Map<String, String> mapSort = mMapFavGet.get(2);
				DLog.d("json = " + json);
				JSONArray jsonarray = new JSONArray(json);
				for (int i = 0; i < jsonarray.length(); i++) {

					entityEntityTvServiesList = new EntityTvServiesList();
					JSONObject jsonObject = jsonarray.getJSONObject(i);
					String id = jsonObject.getString("id");
					String lang = jsonObject.getString("language");
					String category = jsonObject.getString("category");
					String logo = jsonObject.getString("picture");
					String name = jsonObject.getString("name");
					String year = jsonObject.getString("year");

					entityEntityTvServiesList.setId(id);
					
					entityEntityTvServiesList.setLanguage(lang);

					if (!mLanguageTvservices.contains(lang)) {
						mLanguageTvservices.add(lang);
						DLog.e("-------------------------------language tvservices= "
								+ lang);
					}

					entityEntityTvServiesList.setCategory(category);
					if (!mCategoryTvservices.contains(category)) {
						mCategoryTvservices.add(category);
						DLog.e("-------------------------------category tvservices= "
								+ category);
					}

					entityEntityTvServiesList.setLogoUrl(logo);
					entityEntityTvServiesList.setName(name);

					if (mapSort != null && mapSort.get(id) != null) {
						DLog.d("-------------------------------set fav = " + id);
						entityEntityTvServiesList.setFav(true);
					}
					entityEntityTvServiesList.setYear(year);
					listEntityTvServiesList.add(entityEntityTvServiesList);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		DLog.e("listEntityTvServiesList size = "
				+ listEntityTvServiesList.size());
		mListTvServices = listEntityTvServiesList;

		addColumn(mCategoryTvservices);
		addColumn(mLanguageTvservices);
		return listEntityTvServiesList;
	}

	/**
	 * Parses notifications (type 14) into id, detail and date. A null body or the text "null"
	 * returns null and keeps the previous mListNotify. Otherwise the new list, partial if an item
	 * failed, replaces it. When the request itself fails, getRequest clears the list instead.
	 */
	public List<EntityNotify> setNotifyData(String json) {
		List<EntityNotify> listNotify = new ArrayList<EntityNotify>();
		DLog.e("-----String setNotifyData= " + json);

		if (json == null || json.equalsIgnoreCase("null")) {
			listNotify = null;
		} else {
			try {
				JSONArray jsonarray = new JSONArray(json);

				for (int i = 0; i < jsonarray.length(); i++) {
					EntityNotify entityNotify = new EntityNotify();
					JSONObject jsonObject = jsonarray.getJSONObject(i);
					String id = jsonObject.getString("id");
					String detail = jsonObject.getString("detail");
					String date = jsonObject.getString("date");

					entityNotify.setDate(date);
					entityNotify.setDetail(detail);
					entityNotify.setId(id);
					listNotify.add(entityNotify);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			DLog.e("EntityNotify size = " + listNotify.size());
			mListNotify = listNotify;
		}
		return listNotify;
	}

	/**
	 * Static parser for devices (type 17). The local list shadows the field of the same name, so
	 * the class-qualified assignment below is what stores it. A null or "null" body returns null
	 * and keeps the previous field.
	 */
	public static List<EntityDevice> setmDeviceData(String json) {
		List<EntityDevice> mListDevice = new ArrayList<EntityDevice>();
		DLog.d("-----String setmDeviceData= " + json);

		if (json == null || json.equalsIgnoreCase("null")) {
			mListDevice = null;
		} else {
			try {
				JSONArray jsonarray = new JSONArray(json);

				for (int i = 0; i < jsonarray.length(); i++) {
					EntityDevice entityDevice = new EntityDevice();
					JSONObject jsonObject = jsonarray.getJSONObject(i);
					String id = jsonObject.getString("id");
					String brand = jsonObject.getString("brand");
					String model = jsonObject.getString("model");

					entityDevice.setModel(model);
					entityDevice.setBrand(brand);
					entityDevice.setId(id);
					mListDevice.add(entityDevice);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			DLog.d("setmDeviceData size = " + mListDevice.size());
			ControlHttp.mListDevice = mListDevice;
		}
		return mListDevice;
	}

	/**
	 * Parses subtitles (response types 9 and 10) into id, language and link, and caches the list
	 * under the content id passed in.
	 */
	public List<EntitySubtitle> setSubtitlesData(String mString, int type,
			String id) {
		List<EntitySubtitle> listSubtitle = new ArrayList<EntitySubtitle>();
		DLog.d("redline", "setSubtitlesData " + mString + "::type = " + type
				+ "addType = " + id);

		// type 1 selects the TV series cache, anything else the VOD cache
		Map<String, List<EntitySubtitle>> mMapSubtitle;
		if (type == 1) {
			mMapSubtitle = mMapSubtitlsTVseries;
		} else {
			mMapSubtitle = mMapSubtitlsVod;
		}

		if (mString == null || mString.equalsIgnoreCase("null")) {
			listSubtitle = null;
		} else {
			try {
				JSONArray jsonarray = new JSONArray(mString);

				for (int i = 0; i < jsonarray.length(); i++) {
					EntitySubtitle entitySubtitle = new EntitySubtitle();
					JSONObject jsonObject = jsonarray.getJSONObject(i);
					String fid = jsonObject.getString("id");
					String language = jsonObject.getString("language");
					String link = jsonObject.getString("link");

					entitySubtitle.setId(fid);
					entitySubtitle.setLanguage(language);
					entitySubtitle.setLink(link);

					listSubtitle.add(entitySubtitle);
				}
				// The cache entry is written only after every item has parsed. On a JSON error
				// nothing is cached, though the partial list is still returned. A null or "null"
				// body returns null and leaves the cache unchanged.
				mMapSubtitle.put(id, listSubtitle);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			DLog.d("listEntityFavGet size = " + listSubtitle.size());
		}

		return listSubtitle;
	}

	/**
	 * Writes the whole string as UTF-8 to a fixed file in the app's data directory, replacing its
	 * contents on each call; setEpgData calls it with every EPG body before parsing. The writer is
	 * flushed before the stream is closed so that buffered characters reach the file. I/O failures
	 * are only logged.
	 */
	public static void writeStrToFile(String contents) {

		try {
			FileOutputStream fileos = new FileOutputStream(new File(
					"/data/data/com.example.magnum/xml_format_file.json"));
			Writer writer = new OutputStreamWriter(fileos, "utf-8");

			writer.write(contents);
			writer.flush();
			fileos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses an EPG response: an object whose "items" array holds events with an id, desc, title
	 * and subtitle objects, and start and stop times in Unix seconds. Events are split into local
	 * calendar days and stored under id in mMapEpg (day key to events) and mMapEpgColumn (day keys
	 * in order). It returns true only when the whole body parsed. On a JSON error, both maps keep
	 * their previous entry for the id.
	 */
	public boolean setEpgData(String mString, String id) {
		List<EntityEvent> listEvent = null;
		boolean status = false;
		DLog.d("redline", "setEpgData " + mString.length());

		if (mString != null && !mString.equalsIgnoreCase("null")) {
			writeStrToFile(mString);
			try {
				List<String> listColumn = null;
				Map<String, List<EntityEvent>> mapcolumn = new HashMap<String, List<EntityEvent>>();
				Map<String, List<String>> mapepgcolumn = new HashMap<String, List<String>>();

				JSONObject fobj = new JSONObject(mString);
				
				JSONArray jsonArray = fobj.getJSONArray("items");
				// day_start and day_end bound the current local day in seconds, and a day_start of
				// 0 means no day is open yet. dayKey and listEvent hold the open day's key and its
				// events.
				int end = 0;
				int day_start = 0;
				int day_end = 0;
				String dayKey = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					EntityEvent entityEvent = new EntityEvent();
					JSONObject jsobj = jsonArray.getJSONObject(i);
					String eid = jsobj.getString("event_id");
					entityEvent.setId(eid);
					JSONObject descobj = jsobj.getJSONObject("desc");
					// Each of desc, title and subtitle is copied key by key into a string map,
					// keeping whatever keys the response provides.
					if (descobj != null) {
						Iterator<String> itc = descobj.keys();
						String key = null;
						HashMap<String, String> mDescobj = new HashMap<String, String>();
						while (itc.hasNext()) {
							key = itc.next();
							String value = descobj.getString(key);
							mDescobj.put(key,value);
						}
						entityEvent.setDesc(mDescobj);
					}

					JSONObject titleobj = jsobj.getJSONObject("title");
					if (titleobj != null) {
						Iterator<String> itc = titleobj.keys();
						String key = null;
						HashMap<String, String> mTitleobj = new HashMap<String, String>();
						while (itc.hasNext()) {
							key = itc.next();
							String value = titleobj.getString(key);
							mTitleobj.put(key,value);
						}
						
						entityEvent.setTitle(mTitleobj);
					}
					
					
					JSONObject subtitleobj = jsobj.getJSONObject("subtitle");
					if (subtitleobj != null) {
						Iterator<String> itc = subtitleobj.keys();
						String key = null;
						HashMap<String, String> mSubtitleobj = new HashMap<String, String>();
						while (itc.hasNext()) {
							key = itc.next();
							String value = subtitleobj.getString(key);
							mSubtitleobj.put(key,value);
						}
						
						entityEvent.setSubtitle(mSubtitleobj);
					}

					// Times are int seconds. The later multiplications by 1000L are done in long,
					// so converting to milliseconds does not overflow int.
					int start = jsobj.getInt("start_ut");
					end = jsobj.getInt("stop_ut");
					entityEvent.setStart(start);
					entityEvent.setEnd(end);

					// a new day begins: close the previous day's list and start another
					if (day_start == 0 || start > day_end) {
						Calendar tempday = Calendar.getInstance();
						tempday.setTimeInMillis(start * 1000L);
						tempday.set(Calendar.HOUR_OF_DAY, 0);
						tempday.set(Calendar.MINUTE, 0);
						tempday.set(Calendar.SECOND, 0);
						tempday.set(Calendar.MILLISECOND, 0);
						// Midnight and 23:59:59.999 of the event's local day are converted back to
						// seconds. The division drops the milliseconds, so day_end is 23:59:59.
						day_start = (int) (tempday.getTime().getTime() / 1000L);
						tempday.set(Calendar.HOUR_OF_DAY, 23);
						tempday.set(Calendar.MINUTE, 59);
						tempday.set(Calendar.SECOND, 59);
						tempday.set(Calendar.MILLISECOND, 999);
						day_end = (int) (tempday.getTime().getTime() / 1000L);
						DLog.d("redline", "day entityEvent dayStart = "
								+ day_start + " dayEnd = " + day_end);

						// For the first event no day is open, so this only creates the lists. At
						// each later day change, the finished day is first stored under its key
						// and the key is appended to the ordered column list.
						if (dayKey != null) {
							DLog.d("redline", "entityEventList size = "
									+ listEvent.size() + " date = " + dayKey);
							mapcolumn.put(dayKey, listEvent);
							listColumn.add(dayKey);
							listEvent = new ArrayList<EntityEvent>();
						} else {
							listEvent = new ArrayList<EntityEvent>();
							listColumn = new ArrayList<String>();
						}

						dayKey = Utils.getdate(start * 1000L);
						DLog.d("redline", "next date = " + dayKey);

					}

					DLog.d("redline", "entityEvent start = " + start
							+ " end = " + end);

					 
					// Every event joins the open day's list, including the event that just opened
					// it.
					listEvent.add(entityEvent);
				}

				// The last day is not closed inside the loop, so it is stored here. An empty items
				// array leaves dayKey null, so an empty day map and a null column list are stored.
				if (dayKey != null) {
					mapcolumn.put(dayKey, listEvent);
					listColumn.add(dayKey);
				}

				// Both maps are updated for this id right after parsing completes, so a day map is
				// not stored without its column list.
				mMapEpg.put(id, mapcolumn);
				mMapEpgColumn.put(id, listColumn);
				
				status = true;

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return status;
	}
	/**
	 * Parses a favourites response into a set of ids for content type 0 to 4, re-marks the loaded
	 * list of that type, and stores the set in mMapFavGet for parsers that run later. A null or
	 * "null" body returns null and changes nothing. Re-marking needs more than one loaded item; a
	 * list of size 0 or 1 is left as it is, but the set is still stored.
	 */
	public Map<String, String> setFavData(String mString, int type) {
		Map<String, String> mapEntityFavGet = new HashMap<String, String>();
		DLog.d("-----String DATA_TYPE_FAVOUR_GET= " + mString + "::type = "
				+ type);

		if (mString == null || mString.equalsIgnoreCase("null")) {

			mapEntityFavGet = null;
		} else {
			try {
				JSONArray jsonarray = new JSONArray(mString);

				for (int i = 0; i < jsonarray.length(); i++) {

					JSONObject jsonObject = jsonarray.getJSONObject(i);
					String id = jsonObject.getString("id");

					// Each id maps to itself; only its presence is checked later, as with a set.
					mapEntityFavGet.put(id, id);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			DLog.d("listFav size = " + mapEntityFavGet.size());

			if (type == 3 && mListMusic.size() > 1) {

				// Locks the same list object the music parser locks on entry, so a parse and a
				// re-mark of that object do not run at once. Every item is set true or false, so
				// favourites removed on the server are cleared too.
				synchronized (mListMusic) {

					int mListsize = mListMusic.size();

					for (int i = 0; i < mListsize; i++) {
						EntityParentList mEntityParentList = mListMusic.get(i);
						if (mapEntityFavGet.get(mEntityParentList.getId()) != null) {
							mEntityParentList.setFav(true);
						} else {
							mEntityParentList.setFav(false);
						}
					}
				}

			} else if (type == 4 && mListRadio.size() > 1) {

				synchronized (mListRadio) {
					int mListsize = mListRadio.size();
					for (int i = 0; i < mListsize; i++) {
						EntityParentList mEntityParentList = mListRadio.get(i);
						if (mapEntityFavGet.get(mEntityParentList.getId()) != null) {
							mEntityParentList.setFav(true);
						} else {
							mEntityParentList.setFav(false);
						}
					}
				}

			} else if (type == 2 && mListTvServices.size() > 1) {

				synchronized (mListTvServices) {
					int mListsize = mListTvServices.size();
					for (int i = 0; i < mListsize; i++) {
						EntityParentList mEntityParentList = mListTvServices
								.get(i);
						if (mapEntityFavGet.get(mEntityParentList.getId()) != null) {
							mEntityParentList.setFav(true);
						} else {
							mEntityParentList.setFav(false);
						}
					}
				}

			} else if (type == 1 && mListVodList.size() > 1) {

				synchronized (mListVodList) {
					int mListsize = mListVodList.size();
					for (int i = 0; i < mListsize; i++) {
						EntityParentList mEntityParentList = mListVodList
								.get(i);
						
						if (mapEntityFavGet.get(mEntityParentList.getId()) != null) {
							mEntityParentList.setFav(true);
						} else {
							mEntityParentList.setFav(false);
						}
					}
				}

			} else if (type == 0 && mListChannel.size() > 1) {
				// channels too: their list may have arrived before their favourites
				synchronized (mListChannel) {
					// The for-each sets each flag to whether the id is in the set, the same rule
					// as the indexed loops above.
					for (EntityParentList mEntityParentList : mListChannel) {
						mEntityParentList.setFav(mapEntityFavGet.get(mEntityParentList.getId()) != null);
					}
				}
			}

			mMapFavGet.put(type, mapEntityFavGet);

		}

		return mapEntityFavGet;
	}
	
	/**
	 * Sends a GET for url and routes the body by type: 0-4 list parsers, 6 servers, 7 and 107
	 * account, 8 episodes, 9 and 10 subtitles, 11 favourites, 14 notifications, 15 submission
	 * result, 16 adult flag, 17 devices, and 1001-1003 details and EPG. Other types only reach the
	 * callback. id goes to the parser and back to the callback, so a caller can tell apart
	 * responses of one type.
	 */
	public void getRequest(String url, final int type,final String id,
			final CallbackRequest callbackRequest) {
		StringRequest myReq = new MyStringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String mString) {
						DLog.d("redline", "-----onResponse t szie = "
								+ mString.length() + " type = " + type);
						switch (type) {
						
						case 7:
						case 107:
							// The raw account body is saved under "sp_account_info" before
							// parsing, whether or not it parses.
							MySharePre.setSharePreString(
									"sp_account_info", mString);
							setLoginData(mString);
							break;

						case 9:
							setSubtitlesData(mString, 0, id);
							break;
						case 10:
							setSubtitlesData(mString, 1, id);
							break;
						case 1003:
							setEpgData(mString, id);
							break;
						case 11:
							// For type 11, id carries the favourite content type as a decimal
							// string; for example, "3" re-marks music.
							setFavData(mString, Integer.valueOf(id));
							break;

						case 16:
							DLog.d("redline", "-----onResponse String = "
									+ mString + "::" + type);
							try {
								DLog.d("redline", "-----onResponse String = "
										+ mString + "::" + type);
								JSONArray jsonarray = new JSONArray(mString);
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject jsonObject = jsonarray
											.getJSONObject(i);
									String adult = jsonObject.getString("adult");
									String userAdult = "";
									if(adult!=null&&adult.equals("1"))
									{
										userAdult = "ON";
									}else
									{
										userAdult = "OFF";
									}
									// Applies the response's adult flag to the first stored login
									// entry, so an account response (type 7 or 107) must have
									// filled mListLogin first. With several items, the last one
									// decides.
									ControlHttp.mListLogin.get(0).setAdultStatus(userAdult);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						break;
						case 15:
							submitok = false;
							try {
								DLog.d("redline", "-----onResponse String = "
										+ mString + "::" + type);
								JSONArray jsonarray = new JSONArray(mString);
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject jsonObject = jsonarray
											.getJSONObject(i);
									String message = jsonObject
											.getString("Message");
									if (message.equalsIgnoreCase("ok")
											|| message.equalsIgnoreCase("Success")) {
										// Any item whose Message is "ok" or "Success", in any
										// case, sets the flag and ends the scan. With no such
										// item, the flag stays false from the reset above.
										submitok = true;
										break;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						case 14:
							setNotifyData(mString);
							break;

						case 6:

							setServerData(mString);
							break;
						case 1001:
							setEntityVODDetailData(mString);
							break;
						case 1002:
							setEntityTVDetailData(mString);
							break;

						case 0:
							setChannelListData(mString);
							break;
						case 3:
							setEntityMusicData(mString);
							break;
						case 4:
							setEntityRadioData(mString);
							break;
						case 1:
							setEntityVODListData(mString);
							break;

						case 2:
							setEntityTvServiceListData(mString);
							break;
						case 8:
							setEntityTvSeriesEpisodeData(mString);
							break;

						case 17:

							setmDeviceData(mString);
							break;
							
						default:
							break;
						}

						// Called after the parser returns. JSON errors are handled inside the
						// parsers, so a malformed body still reports success here, and the
						// callback then reads the static caches.
						callbackRequest.requestSuccess(type,id);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DLog.d("redline", "onErrorResponse error" + error);

						// On failure, the submission flag is reset and the notification list
						// emptied, so old values are not read after a failed refresh. The other
						// caches keep their data.
						if (type == 15) {
							submitok = false;
						} else if (type == 14) {
							mListNotify.clear();
						}

						callbackRequest.requestFail(type, "strMsg = "
								+ error.getMessage(),id);
					}
				});
		// A 30-second timeout, zero retries and a backoff multiplier of 1, so each request is
		// tried once.
		myReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
		queue.add(myReq);
	}
	
	// true when the data for this type is not cached yet and must be requested
	public static boolean haveRequestData(int type, String id) {
		// Only types 0 to 4 and 1003 are checked; for any other type this returns true. A list
		// counts as cached as soon as it is non-empty.
		boolean needRequest = true;
		switch (type) {
		case 0:
			if (ControlHttp.mListChannel.size() > 0) {
				needRequest = false;
			}
			break;

		case 3:
			if (ControlHttp.mListMusic.size() > 0) {
				needRequest = false;
			}
			break;

		case 4:
			if (ControlHttp.mListRadio.size() > 0) {
				needRequest = false;
			}
			break;
		case 1:
			if (ControlHttp.mListVodList.size() > 0) {
				needRequest = false;
			}
			break;
		case 2:
			if (ControlHttp.mListTvServices.size() > 0) {
				needRequest = false;
			}
			break;

		case 1003:
			// For the EPG the id must contain a '.', and the part before the first one is the key
			// looked up; for example, "42.7" checks the entry "42".
			String rid = id.substring(0, id.indexOf("."));
			if (ControlHttp.mMapEpg.size() > 0 && ControlHttp.mMapEpg.get(rid) != null) {
				needRequest = false;
			}
			break;

		}
		return needRequest;

	}

}
