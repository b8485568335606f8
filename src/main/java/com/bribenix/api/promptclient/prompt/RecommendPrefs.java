/*
 * Reads and writes one RecommendInfo in the default shared preferences, with one key per field.
 * Both methods are synchronized on the class and share the cached preferences. Every load reads
 * all fields; on the first load it also stores a backdated fetch time.
 */
package com.bribenix.api.promptclient.prompt;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.bribenix.api.promptclient.common.StringUtils;

public final class RecommendPrefs {

	private static SharedPreferences prefs;

	/**
	 * 加载Recommend信息
	 */
	public static synchronized RecommendInfo load(Context context) {
		ensurePrefs(context);
		RecommendInfo info = new RecommendInfo();
		info.id = prefs.getInt("r_id", 0);
		info.title = prefs.getString("r_title", "");
		info.lastShowTime = prefs.getLong("r_last_show_time", 0);
		info.showCount = prefs.getInt("r_show_count", 0);

		info.lastFetchTime = prefs.getLong("r_last_fetch_time", 0);
		// A stored fetch time of 0 means no fetch time has been saved yet.
		if (info.lastFetchTime == 0) {
			final Editor e = prefs.edit();
			final long oneDay = 60 * 60 * 24 * 1000;
			// 首次加载时，保存的抓取时间设为22小时之前
			info.lastFetchTime = System.currentTimeMillis() - oneDay
					+ 1000 * 60 * 60 * 2;

			// Only the stored value is backdated, to now minus 79,200,000 ms. The returned record
			// is then given the current time, while the next load reads the backdated value.
			e.putLong("r_last_fetch_time", info.lastFetchTime);
			e.commit();
			info.lastFetchTime = System.currentTimeMillis();
		}

		info.desc = prefs.getString("r_desc", "");
		info.iconUrl = prefs.getString("r_icon_url", "");
		info.link = prefs.getString("r_LINK", "");
		info.target = prefs.getString("r_target", "");

		// The extras default to null, unlike the other strings, which default to empty.
		info.extra = prefs.getString("r_extra", null);
		info.extra2 = prefs.getString("r_extra2", null);
		return info;
	}

	/**
	 * 保存Recommend信息
	 */
	public static synchronized void save(Context context, RecommendInfo info) {
		ensurePrefs(context);
		final Editor e = prefs.edit();
		e.putInt("r_id", info.id);
		e.putLong("r_last_fetch_time", info.lastFetchTime);
		e.putLong("r_last_show_time", info.lastShowTime);
		e.putInt("r_show_count", info.showCount);
		e.putString("r_desc", info.desc);
		e.putString("r_icon_url", info.iconUrl);
		e.putString("r_LINK", info.link);
		e.putString("r_target", info.target);
		e.putString("r_title", info.title);
		// Null or empty extras are skipped rather than cleared, so a previously saved extra keeps
		// its old value.
		if (StringUtils.isNotEmpty(info.extra)) {
			e.putString("r_extra", info.extra);
		}
		if (StringUtils.isNotEmpty(info.extra2)) {
			e.putString("r_extra2", info.extra2);
		}
		e.commit();
	}

	private static void ensurePrefs(Context context) {
		if (prefs == null) {
			// Only the first caller's context is used to open the preferences.
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}
}
