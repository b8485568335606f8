/*
 * Stores unlocked levels, the music switch and the chosen background tune in the default
 * SharedPreferences. The preferences are held in a static field that ensurePrefs fills on first
 * use. Every setter and both Context-taking getters call ensurePrefs, but getUnlockedLevel does
 * not, so it relies on one of those calls having run first. Writes use commit, which saves
 * synchronously.
 */
package com.bribenix.game.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.bribenix.game.flight.GameMode;

public final class GamePrefs {
	private static SharedPreferences preferences;

	private static final String[] BEST_SCORE_KEYS = { "com.bribenix.game.bubblebuster.bestScore1", "com.bribenix.game.bubblebuster.bestScore2",
			"com.bribenix.game.bubblebuster.bestScore3", "bestScore4", "bestScore5", "bestScore6", "bestScore7", "bestScore8" };

	/**
	 * mode is compared with the GameMode ordinals. Any other mode, or a key that has never been
	 * written, gives level 1.
	 */
	public static int getUnlockedLevel(int mode) {
		if (mode == GameMode.CLASSIC.ordinal()) {
			return preferences.getInt("com.bribenix.game.bubblebuster.unlock_classic", 1);
		} else if (mode == GameMode.ADVANCED.ordinal()) {
			return preferences.getInt("com.bribenix.game.bubblebuster.unlock_advance", 1);
		}
		return 1;
	}

	public static void setUnlockedLevel(Context context, int level, int mode) {
		ensurePrefs(context);
		if (mode == GameMode.CLASSIC.ordinal()) {
			// Only raises the stored level, up to 200. Example: with 12 stored, 10 keeps 12, 13
			// stores 13, and 201 is ignored. The ADVANCED branch follows the same rule with its
			// own key, and a mode matching neither ordinal writes nothing.
			if (level < preferences.getInt("com.bribenix.game.bubblebuster.unlock_classic", 1) || level > 200) {
				// do nothing
			} else {
				Editor editor = preferences.edit();
				editor.putInt("com.bribenix.game.bubblebuster.unlock_classic", level);
				editor.commit();
			}
		} else if (mode == GameMode.ADVANCED.ordinal()) {
			if (level < preferences.getInt("com.bribenix.game.bubblebuster.unlock_advance", 1) || level > 200) {
				// do nothing
			} else {
				Editor editor = preferences.edit();
				editor.putInt("com.bribenix.game.bubblebuster.unlock_advance", level);
				editor.commit();
			}
		}
	}

	public static void setMusicEnabled(Context context, boolean enabled) {
		ensurePrefs(context);
		Editor editor = preferences.edit();
		editor.putBoolean("com.bribenix.game.bubblebuster.music", enabled);
		editor.commit();
	}

	public static boolean isMusicEnabled(Context context) {
		ensurePrefs(context);
		// Music counts as on until it is first set.
		return preferences.getBoolean("com.bribenix.game.bubblebuster.music", true);
	}

	public static void setBackgroundSound(Context context, int index) {
		ensurePrefs(context);
		Editor editor = preferences.edit();
		editor.putInt("com.bribenix.game.bubblebuster.background_sound", index);
		editor.commit();
	}

	public static int getBackgroundSound(Context context) {
		ensurePrefs(context);
		// Returns 1 when nothing has been stored yet.
		return preferences.getInt("com.bribenix.game.bubblebuster.background_sound", 1);
	}

	private static void ensurePrefs(Context context) {
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}
}
