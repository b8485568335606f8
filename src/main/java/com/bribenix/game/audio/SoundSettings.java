/*
 * Reads whether sound is on from the default shared preferences, defaulting to enabled, and caches
 * the preferences object after the first call.
 */
package com.bribenix.game.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class SoundSettings {
	
	private static SharedPreferences prefs;
	
	public static boolean isSoundEnabled(Context context) {
		if (prefs == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("sound_enabled", true);
	}
}
