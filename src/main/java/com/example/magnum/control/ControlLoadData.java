/*
 * Maps an action type to GET requests sent through ControlHttp with the caller's callback. Types 0
 * to 4 first send a favourites request, tagged 11 with the type as its string id, and then their
 * list request; 8, 9, 10, 1001 and 1002 build a URL from id, and 1003 takes it from id. The return
 * value tells only whether the main request went out.
 */
package com.example.magnum.control;

import android.content.Context;

import com.example.magnum.imple.CallbackRequest;
import com.example.magnum.utils.DLog;
import com.example.magnum.utils.UtilsPath;

public class ControlLoadData {

	public static boolean loadData(Context context, int actionType, String id,
			CallbackRequest callback) {
		String favUrl = null;
		// The favourites code is not always the type plus one: 2 maps to 5, 3 to 3 and 4 to 4,
		// while other types skip this request.
		switch (actionType) {
		case 0:
			favUrl =UtilsPath.getFavGetUrl(context, null, 1);
			break;
		case 1:
			favUrl = UtilsPath.getFavGetUrl(context, null, 2);
			break;
		case 2:
			favUrl = UtilsPath.getFavGetUrl(context, null, 5);
			break;
		case 3:
			favUrl = UtilsPath.getFavGetUrl(context, null, 3);
			break;
		case 4:
			favUrl = UtilsPath.getFavGetUrl(context, null, 4);
			break;

		default:
			break;
		}
		if (favUrl != null) {
			ControlHttp.getInstance(context).getRequest(favUrl,
					11, String.valueOf(actionType),
					callback);
		}

		String url = null;
		switch (actionType) {
		case 0:
			url = UtilsPath.getChannelListUrl(context, null);
			DLog.d("loadData channleListUrl = " + url);
			break;
		case 1:
			url = UtilsPath.getVodListUrl(context, null);
			DLog.d("loadData vodListUrl = " + url);
			break;
		case 2:
			url = UtilsPath.getTvServiceListUrl(context, null);
			DLog.d("tvServiceListUrl = " + url);
			break;
		case 3:
			url = UtilsPath.getMusicListUrl(context, null);
			DLog.d("loadData channleListUrl = " + url);
			break;
		case 4:
			url = UtilsPath.getRadioUrl(context, null);
			DLog.d("loadData radioUrl = " + url);
			break;
		case 8:
			url = UtilsPath.getTvServiceEpisodeUrl(context, null, id);
			DLog.d("--------------tvServiceEpisodeUrl = " + url);
			break;
		case 9:
			url = UtilsPath.getVodSubtitlesUrl(context, null, id);
			DLog.d("--------------vod subtitlesUrl = " + url);
			break;
		case 10:
			url = UtilsPath.getTvSeriesSubtitlesUrl(context, null, id);
			DLog.d("--------------tv series subtitlesUrl = " + url);
			break;
		case 1001:
			url = UtilsPath.getVodDetailUrl(context, null, id);
			DLog.d("loadData vodDetailUrl = " + url);
			break;
		case 1002:
			url = UtilsPath.getTvServiceDetailUrl(context, null, id);
			DLog.d("tvServiceDetailUrl = " + url);
			break;
		case 1003:
			// id carries "<id>.<url>"
			int pos = id.indexOf(".");
			// "7.abc" splits at the first dot into id "7" and url "abc"; with no dot, pos is -1
			// and substring throws.
			String name = id.substring(0, pos);
			url = id.substring(pos + 1, id.length());
			id = name;
			break;

		default:
			break;
		}
		// An unknown type, or the text "null" in any case, means no main request, though a
		// favourites request may already have been sent.
		if (url == null || url.equalsIgnoreCase("null")) {
			return false;
		} else {
			ControlHttp.getInstance(context).getRequest(url, actionType, id,
					callback);
			return true;
		}
	}

}
