/*
 * Reads and writes the app's preferences through MySharePre, and each getter supplies its own
 * default when a key is unset. It also builds every backend request URL from a server, a path and
 * encoded query values. The URL builders share three helpers: url() falls back to the stored
 * default connect server, enc() encodes values and turns null into an empty value, and code()
 * prefers the stored user code over the built-in one. Detail-page mtypes are translated to list
 * kinds for both language filters and favourites, with separate mappings because the two kind
 * numberings differ.
 */
package com.example.magnum.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.example.magnum.MyApplication;
import com.example.magnum.R;
import com.example.magnum.control.TVState;

/**
 * The stored settings and the backend URLs. A server is "host:port"; a null server in the URL
 * builders means the stored default connect server.
 */
public class UtilsPath {
	// built-in account, replaced by the code typed in Settings > User > Connect
	public static String DEFAULT_USER_CODE = "100001";

	// preference keys
	public static final String KEY_CHECK_SERVER = "check_server";
	private static final String KEY_USER_CODE = "user_code";
	private static final String KEY_SERVER_IP = "default_server_ip";
	private static final String KEY_SERVER_PID = "default_server_pid";
	private static final String KEY_DECODE_MODE = "decode_mode";
	private static final String KEY_IPTV_CACHE = "iptv_cache";
	private static final String KEY_PREVIEW = "preview_mode";
	private static final String KEY_PARENT_PS = "parent_ps";
	private static final String KEY_PARENT_RESET = "parent_reset_code";
	private static final String KEY_SUB_COLOR = "subtitle_color";
	private static final String KEY_SUB_LOCATION = "subtitle_location";
	private static final String KEY_SUB_SIZE = "subtitle_size";
	private static final String KEY_OFF_LIVE = "off_live_info";
	/**
	 * This is only a prefix: the kind number is appended, so live uses "language_filter_0" and
	 * radio uses "language_filter_4".
	 */
	private static final String KEY_LANGUAGE = "language_filter_";

	public static String getUserCode() {
		// Null until a code is stored; until then the URL builders use DEFAULT_USER_CODE through
		// code().
		return MySharePre.getSharePreString(KEY_USER_CODE, null);
	}

	public static void setUserCode(String code) {
		MySharePre.setSharePreString(KEY_USER_CODE, code);
	}

	public static String getDefaultConnectServerIP() {
		// Null until a server is stored. url() uses this value whenever a builder is given a null
		// server.
		return MySharePre.getSharePreString(KEY_SERVER_IP, null);
	}

	public static void setDefaultConnectServerIP(String ip) {
		MySharePre.setSharePreString(KEY_SERVER_IP, ip);
	}

	public static String getDefaultConnectServerPID() {
		return MySharePre.getSharePreString(KEY_SERVER_PID, null);
	}

	public static void setDefaultConnectServerPID(String pid) {
		MySharePre.setSharePreString(KEY_SERVER_PID, pid);
	}

	/** The server-check service: the config resource, unless the preference names another. */
	public static String getCheckServerIP() {
		// A stored "check_server" value, when present, takes precedence over the resource string.
		return MySharePre.getSharePreString(KEY_CHECK_SERVER,
				MyApplication.mContext.getString(R.string.check_server));
	}

	// 0 OriginPlayer, 1 BdMediaPlayer
	public static int getDecodeMode() {
		return MySharePre.getSharePreInt(KEY_DECODE_MODE, 0);
	}

	public static void setDecodeMode(int mode) {
		MySharePre.setSharePreInt(KEY_DECODE_MODE, mode);
	}

	public static String getIPTVCACHEMode() {
		// The stored index picks the label, so setIPTVCACHEMode must be given 0 to 3. With nothing
		// stored this returns "Auto"; any other index makes the array access throw
		// ArrayIndexOutOfBoundsException.
		return UtilsConstant.IPTV_CACHE_STATUS[MySharePre.getSharePreInt(KEY_IPTV_CACHE, 0)];
	}

	public static void setIPTVCACHEMode(int index) {
		MySharePre.setSharePreInt(KEY_IPTV_CACHE, index);
	}

	public static String getPreviewMode() {
		// The same index rule applies with two labels: only 0 or 1 may be stored, and the default
		// 0 gives "ON".
		return UtilsConstant.previews[MySharePre.getSharePreInt(KEY_PREVIEW, 0)];
	}

	public static void setPreviewMode(int index) {
		MySharePre.setSharePreInt(KEY_PREVIEW, index);
	}

	// null when no parental password is set
	public static String getParentPS() {
		return MySharePre.getSharePreString(KEY_PARENT_PS, null);
	}

	public static void setParentPS(String ps) {
		MySharePre.setSharePreString(KEY_PARENT_PS, ps);
	}

	public static void DeleteParentPS() {
		MySharePre.setSharePreString(KEY_PARENT_PS, null);
	}

	// the code that clears a forgotten parental password: set for each device, none built in
	public static String getParentResetCode() {
		return MySharePre.getSharePreString(KEY_PARENT_RESET, null);
	}

	// 0 ghost, 1 tv, 2 vod, 3 tvs, 4 music colour
	public static int getSubtitleColor() {
		return MySharePre.getSharePreInt(KEY_SUB_COLOR, 0);
	}

	public static void setSubtitleColor(int color) {
		MySharePre.setSharePreInt(KEY_SUB_COLOR, color);
	}

	// 0 top, 1 bottom
	public static int getSubtitleLocation() {
		// Unlike the other subtitle settings, the default here is 1, so subtitles start at the
		// bottom.
		return MySharePre.getSharePreInt(KEY_SUB_LOCATION, 1);
	}

	public static void setSubtitleLocation(int location) {
		MySharePre.setSharePreInt(KEY_SUB_LOCATION, location);
	}

	// 0, 1, 2 = 40, 45, 55 dp
	public static int getSubtitleSize() {
		return MySharePre.getSharePreInt(KEY_SUB_SIZE, 0);
	}

	public static void setSubtitleSize(int size) {
		MySharePre.setSharePreInt(KEY_SUB_SIZE, size);
	}

	// "<channelId>.<category>" of the last watched channel, or null
	public static String getOffLiveInfo() {
		return MySharePre.getSharePreString(KEY_OFF_LIVE, null);
	}

	public static void setOffLiveInfo(String info) {
		MySharePre.setSharePreString(KEY_OFF_LIVE, info);
	}

	/** kind: 0 live, 1 VOD, 2 series, 3 music, 4 radio. */
	public static void setLanguageFilter(String lang, int kind) {
		// The key pairs with getLanguage. For example, setLanguageFilter(lang, 1) writes
		// "language_filter_1", which both getLanguageFilter(1001) and any VOD state read back.
		MySharePre.setSharePreString(KEY_LANGUAGE + kind, lang);
	}

	/** By fragment mtype; the detail pages use their list's filter. Unset means "all". */
	public static String getLanguageFilter(int mtype) {
		// Example: mtype 1001 becomes kind 1 and mtype 8 becomes kind 2. Any other mtype is used
		// unchanged, and if it lies outside 0 to 4 it yields the "all" string.
		int kind = mtype;
		if (mtype == 1001) {
			kind = 1;
		} else if (mtype == 8) {
			kind = 2;
		}
		return getLanguage(kind);
	}

	/** By TV state. */
	public static String getLanguageFilterByState(int state) {
		int kind;
		switch (state) {
		// EPG and full-screen states share the live list's filter, just as detail and full-screen
		// states share their own list's filter.
		case TVState.STATE_LIVE: case TVState.STATE_LIVE_FULL: case TVState.STATE_EPG: case TVState.STATE_EPG_FULL:
			kind = 0;
			break;
		case TVState.STATE_VOD: case TVState.STATE_VOD_DETAIL: case TVState.STATE_VOD_FULL:
			kind = 1;
			break;
		case TVState.STATE_TVSERIES: case TVState.STATE_TVSERIES_DETAIL: case TVState.STATE_TVSERIES_FULL:
			kind = 2;
			break;
		case TVState.STATE_MUSIC:
			kind = 3;
			break;
		case TVState.STATE_RADIO:
			kind = 4;
			break;
		default:
			// Any other state falls to -1, which getLanguage answers with the "all" string.
			kind = -1;
			break;
		}
		return getLanguage(kind);
	}

	private static String getLanguage(int kind) {
		// The localized "all" string serves both as the default for an unset filter and as the
		// answer for an unknown kind.
		String all = MyApplication.mContext.getString(R.string.all);
		if (kind < 0 || kind > 4) {
			return all;
		}
		return MySharePre.getSharePreString(KEY_LANGUAGE + kind, all);
	}

	public static String getsn(Context context) {
		String sn = Build.SERIAL;
		// A missing or unknown serial falls back to the ANDROID_ID setting. If that is also null,
		// Build.UNKNOWN is returned, so the result is never null.
		if (sn == null || Build.UNKNOWN.equals(sn)) {
			sn = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return sn == null ? Build.UNKNOWN : sn;
	}

	// ---------------------------------------------------------------- URLs

	private static String url(String server, String path) {
		if (server == null) {
			// Callers pass null to use the stored default connect server. A given server is
			// inserted as is, without encoding.
			server = getDefaultConnectServerIP();
		}
		return "http://" + server + path;
	}

	private static String enc(String value) {
		// Null is sent as an empty parameter, as in "&pid=" with nothing after it. Other values
		// are percent-encoded, so "a b" becomes "a%20b".
		return Uri.encode(value == null ? "" : value);
	}

	// the code of the logged-in account, which keeps the favourites
	private static String code() {
		String code = getUserCode();
		// Example: with no stored code, the favourite URLs carry code=100001, the initial
		// DEFAULT_USER_CODE.
		return code != null ? code : DEFAULT_USER_CODE;
	}

	// the detail pages pass their mtype: VOD detail 1001 is VOD (2), series detail 8 is series (5)
	private static int favKind(int kind) {
		// Example: favKind(1001) is 2 and favKind(8) is 5, while 1, 3 and 4 pass through
		// unchanged. This differs from the language kinds, where series is 2.
		if (kind == 1001) {
			return 2;
		} else if (kind == 8) {
			return 5;
		}
		return kind;
	}

	public static String getCheckUrl(Context context, String checkIp) {
		// Unlike the other builders, checkIp has no fallback: it is used exactly as given.
		return "http://" + checkIp + "/api/servers";
	}

	public static String getLoginUrl(Context context, String server, String userCode, String pid) {
		// An explicit userCode is used as given; null takes the stored code, or DEFAULT_USER_CODE
		// if none is stored.
		if (userCode == null) {
			userCode = code();
		}
		return url(server, "/api/login?code=" + enc(userCode) + "&pid=" + enc(pid) + "&sn="
				+ enc(getsn(context)));
	}

	public static String getChannelListUrl(Context context, String server) {
		return url(server, "/api/channels");
	}

	public static String getVodListUrl(Context context, String server) {
		return url(server, "/api/vod");
	}

	public static String getTvServiceListUrl(Context context, String server) {
		return url(server, "/api/series");
	}

	public static String getMusicListUrl(Context context, String server) {
		return url(server, "/api/music");
	}

	public static String getRadioUrl(Context context, String server) {
		return url(server, "/api/radio");
	}

	public static String getVodDetailUrl(Context context, String server, String vodId) {
		// The id is encoded, so an id containing '&' or spaces cannot break the query.
		return url(server, "/api/vod/detail?id=" + enc(vodId));
	}

	public static String getTvServiceDetailUrl(Context context, String server, String seriesId) {
		return url(server, "/api/series/detail?id=" + enc(seriesId));
	}

	public static String getTvServiceEpisodeUrl(Context context, String server, String seriesId) {
		return url(server, "/api/series/episodes?id=" + enc(seriesId));
	}

	public static String getVodSubtitlesUrl(Context context, String server, String vodId) {
		return url(server, "/api/vod/subtitles?id=" + enc(vodId));
	}

	public static String getTvSeriesSubtitlesUrl(Context context, String server, String episodeId) {
		return url(server, "/api/series/subtitles?id=" + enc(episodeId));
	}

	/** kind: 1 channels, 2 VOD, 5 series, 3 music, 4 radio. */
	public static String getFavGetUrl(Context context, String server, int kind) {
		// Example: getFavGetUrl(ctx, null, 1001) asks the default server for
		// /api/fav?code=<code>&kind=2, which are the VOD favourites.
		return url(server, "/api/fav?code=" + enc(code()) + "&kind=" + favKind(kind));
	}

	public static String getFavAddUrl(Context context, String server, String id, int kind) {
		// Add and delete use the same kind mapping as the get URL, so an item added from a detail
		// page is stored under its list's kind.
		return url(server, "/api/fav/add?code=" + enc(code()) + "&kind=" + favKind(kind) + "&id="
				+ enc(id));
	}

	public static String getFavDeleteUrl(Context context, String server, String id, int kind) {
		return url(server, "/api/fav/delete?code=" + enc(code()) + "&kind=" + favKind(kind)
				+ "&id=" + enc(id));
	}

	public static String getNotificationsUrl(Context context, String server, String userId) {
		return url(server, "/api/notifications?user=" + enc(userId));
	}

	public static String getReportUrl(Context context, String server, String userId) {
		// The device serial from getsn is sent along with the user, as in the login URL.
		return url(server, "/api/report?user=" + enc(userId) + "&sn=" + enc(getsn(context)));
	}

	/** The server toggles the adult state of the user. */
	public static String getSetAdultStateUrl(Context context, String server, String userId) {
		return url(server, "/api/adult?user=" + enc(userId));
	}

	public static String getDeviceUrl(Context context, String server, String userId) {
		return url(server, "/api/devices?user=" + enc(userId));
	}

	// the second argument is the device id, not a server
	public static String getDeviceDelUrl(Context context, String deviceId, String userId) {
		// This always targets the default connect server, since the method has no server
		// parameter.
		return url(null, "/api/devices/delete?user=" + enc(userId) + "&id=" + enc(deviceId));
	}
}
