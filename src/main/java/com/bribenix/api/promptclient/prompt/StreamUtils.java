/*
 * Gives the app two entry calls into the stored recommendation, init and showPrompt, both going
 * through RecommendPrefs.load, plus a close helper and an icon-file delete that IconDeleteThread
 * calls.
 */
package com.bribenix.api.promptclient.prompt;

import android.content.Context;
import android.content.Intent;

import com.bribenix.api.promptclient.common.StringUtils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Entry points of the prompt library, and the stream and file helpers its threads share.
 */
public final class StreamUtils {

	/**
	 * Loads the stored recommendation once, which also records its first fetch time.
	 */
	public static void init(Context context) {
		RecommendPrefs.load(context);
	}

	/**
	 * Opens RecommendActivity when a recommendation with a link is stored; otherwise does nothing.
	 */
	public static void showPrompt(Context context) {
		RecommendInfo info = RecommendPrefs.load(context);
		// Only a stored recommendation with a non-empty link opens the dialog, so a call before
		// any save starts no activity.
		if (StringUtils.isNotEmpty(info.link)) {
			context.startActivity(new Intent(context, RecommendActivity.class));
		}
	}

	/**
	 * Closes the stream, if any, and ignores a failure to close it.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException ie) {
			// ignore
		}
	}

	/**
	 * Removes the icon file kept in the app's files for the recommendation with this id.
	 */
	public static void deleteOldIcon(Context context, int id) {
		// The file name is the fixed prefix plus the id, so id 3 removes r_icon_3; deleteFile's
		// false result for a missing file is ignored.
		context.deleteFile("r_icon_" + id);
	}
}
