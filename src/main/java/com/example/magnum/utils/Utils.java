/*
 * Static helpers used across screens: dp conversion, time and day formatting, finding the current
 * EPG event, filtering media lists, and mapping TV states to data types. The filter and category
 * helpers read the "all" label through MyApplication.mContext, so they need the application to
 * have been created.
 */
package com.example.magnum.utils;

import android.content.Context;

import com.example.magnum.MyApplication;
import com.example.magnum.R;
import com.example.magnum.control.TVState;
import com.example.magnum.entity.EntityEvent;
import com.example.magnum.entity.EntityParentList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Utils {

	public static int dipToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest px: 20 dp at density 1.33 is 26.6,
		// plus 0.5 gives 27.1, which becomes 27.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Clock time of day, "HH:mm".
	 */
	public static String GetFormatTime(Date date) {
		// A new SimpleDateFormat on each call, because one instance must not be shared across
		// threads.
		return new SimpleDateFormat("HH:mm").format(date);
	}

	/**
	 * Clock time of day for a Unix time in seconds.
	 */
	public static String GetFormatTime(int seconds) {
		// 1000L makes the product a long, so a seconds value above 2147483 does not overflow int.
		return GetFormatTime(new Date(seconds * 1000L));
	}

	public static String GetFormatDate(Date date) {
		return new SimpleDateFormat("MM.dd.yyyy").format(date);
	}

	/**
	 * Day key of a time in ms, in the default time zone. It keys the EPG maps and is also the
	 * label of the EPG date tabs, so every ms of one local day gives the same text.
	 */
	public static String getdate(long ms) {
		return new SimpleDateFormat("MM-dd EEE").format(new Date(ms));
	}

	/**
	 * The event running at now (seconds): start <= now < end. null when there is none or no list.
	 */
	public static EntityEvent getCurEvent(List<EntityEvent> list, long now) {
		if (list == null) {
			return null;
		}
		for (EntityEvent event : list) {
			// For example, an event from 100 to 200 covers now 199 but not now 200.
			if (event.getStart() <= now && now < event.getEnd()) {
				return event;
			}
		}
		return null;
	}

	/**
	 * Returns a new list of the items of src that pass every given filter. A null filter, or the
	 * "all" label for category and language, filters nothing. searchKey is a case-insensitive
	 * part of the name.
	 * With a searchKey, each kept item gets as channel id its 0-based position in the list
	 * filtered without the key, the number it has in the "all" tab. The items themselves are
	 * kept, not copied, so that favourite changes made on them reach the shared lists; the
	 * channel id is read only in search mode.
	 */
	public static List<EntityParentList> getFilterData(List<EntityParentList> src,
			String searchKey, String category, String language, boolean favOnly) {
		List<EntityParentList> list = new ArrayList<EntityParentList>();
		// The "all" label means no filter, so it is replaced with null.
		if (category != null || language != null) {
			String all = MyApplication.mContext.getString(R.string.all);
			if (all.equals(category)) {
				category = null;
			}
			if (all.equals(language)) {
				language = null;
			}
		}
		String key = searchKey == null ? null : searchKey.toLowerCase();
		int no = 0;
		for (EntityParentList item : src) {
			// Items dropped by these filters get no number.
			if ((favOnly && !item.getFav())
					|| (category != null && !category.equals(item.getCategory()))
					|| (language != null && !language.equals(item.getLanguage()))) {
				continue;
			}
			if (key == null) {
				list.add(item);
			} else if (item.getName() != null && item.getName().toLowerCase().contains(key)) {
				item.setChannelId(String.valueOf(no));
				list.add(item);
			}
			// no counts every item that passed the filters, whether or not it matched the key.
			// With src A (fav), B, C (fav), favOnly and key "c": A takes 0 but fails the key, B is
			// skipped, and C gets channel id 1.
			no++;
		}
		return list;
	}

	/**
	 * The distinct categories of list in first-seen order (only favourites when fav), with the
	 * "all" label first when there are two or more, as ControlHttp builds its own lists.
	 */
	public static List<String> getCategory(List<EntityParentList> list, boolean fav) {
		List<String> categories = new ArrayList<String>();
		for (EntityParentList item : list) {
			// contains compares with equals, so each category, null included, appears only once.
			if ((!fav || item.getFav()) && !categories.contains(item.getCategory())) {
				categories.add(item.getCategory());
			}
		}
		// With a single category the "all" entry is left out.
		if (categories.size() > 1) {
			categories.add(0, MyApplication.mContext.getString(R.string.all));
		}
		return categories;
	}

	/**
	 * The mtype of the fragment that owns a TV state, or -1 when no fragment loads in it.
	 */
	public static int getStateDataType(int state) {
		// The live and EPG states share type 0; the two detail states map to codes of their own.
		switch (state) {
		case TVState.STATE_LIVE:
		case TVState.STATE_LIVE_FULL:
		case TVState.STATE_EPG:
		case TVState.STATE_EPG_FULL:
			return 0;
		case TVState.STATE_VOD:
			return 1;
		case TVState.STATE_TVSERIES:
			return 2;
		case TVState.STATE_MUSIC:
			return 3;
		case TVState.STATE_RADIO:
			return 4;
		case TVState.STATE_VOD_DETAIL:
			return 1001;
		case TVState.STATE_TVSERIES_DETAIL:
			return 8;
		default:
			return -1;
		}
	}

}
