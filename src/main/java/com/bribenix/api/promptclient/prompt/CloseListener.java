/*
 * Click listener that only finishes the recommend activity it was built with.
 */
package com.bribenix.api.promptclient.prompt;

import android.view.View;

final class CloseListener implements View.OnClickListener {
	private RecommendActivity activity;

	CloseListener(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
