/*
 * Click listener that opens the stored link with a view intent, then finishes the activity so the
 * prompt closes once the link is handed off.
 */
package com.bribenix.api.promptclient.prompt;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenLinkListener implements View.OnClickListener {
	private final RecommendInfo info;
	private RecommendActivity activity;

	OpenLinkListener(RecommendActivity activity, RecommendInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public final void onClick(View v) {
	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.link));
	    activity.startActivity(intent);
		activity.finish();
	}
}
