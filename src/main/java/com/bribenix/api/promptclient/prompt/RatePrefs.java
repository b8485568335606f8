/*
 * Stores the last prompt time and whether the user acted on the prompt in a private preferences
 * file. The file is opened on first use and cached in a static field. All methods are synchronized
 * on the class.
 */
package com.bribenix.api.promptclient.prompt;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class RatePrefs {

	private static SharedPreferences prefs;

	/**
	 * 获取上次显示时间
	 */
	public static synchronized long getLastRateTime(Context context) {
		ensurePrefs(context);
		// Returns 0 when no time has been saved yet.
		return prefs.getLong("last_rate", 0);
	}

	/**
	 * 保存本次显示时间
	 */
	public static synchronized void setLastRateTime(Context context, long time) {
		ensurePrefs(context);
		final Editor e = prefs.edit();
		e.putLong("last_rate", time);
		e.commit();
	}

	public static synchronized void setRateClicked(Context context,
			boolean isClicked) {
		ensurePrefs(context);
		final Editor e = prefs.edit();
		e.putBoolean("rate_clicked", isClicked);
		e.commit();
	}

	public static synchronized boolean isRateClicked(Context context) {
		ensurePrefs(context);
		return prefs.getBoolean("rate_clicked", false);
	}

	private static void ensurePrefs(Context context) {
		if (prefs == null) {
			// Only the first caller's context opens the file; later contexts are ignored.
			prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
	}
}
