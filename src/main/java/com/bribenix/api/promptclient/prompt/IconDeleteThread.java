/*
 * Runs StreamUtils.deleteOldIcon for one recommendation on a thread of its own; the caller must
 * start it, and it keeps the context and info it was given.
 */
package com.bribenix.api.promptclient.prompt;

import android.content.Context;

final class IconDeleteThread extends Thread {
	private final RecommendInfo info;
	private final Context context;

	IconDeleteThread(Context context, RecommendInfo info) {
		this.context = context;
		this.info = info;
	}

	@Override
	public final void run() {
		// Deletes the old icon for info.id off the main thread; it saves no preferences.
		StreamUtils.deleteOldIcon(context, info.id);
	}
}
