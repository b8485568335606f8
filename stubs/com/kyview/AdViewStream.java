/*
 * Stand-in for the AdView aggregator SDK's banner stream: a plain, empty view. No ad is fetched.
 */
package com.kyview;

import android.app.Activity;
import android.view.View;

import com.kyview.interfaces.AdViewInterface;

public class AdViewStream extends View {
	private AdViewInterface listener;
	private boolean closed;

	public AdViewStream(Activity activity, String appId) {
		super(activity);
	}

	/**
	 * The listener is kept but never called here.
	 */
	public void setAdViewInterface(AdViewInterface listener) {
		this.listener = listener;
	}

	/** A closed stream hides its banner. */
	public void setClosed(boolean closed) {
		this.closed = closed;
		setVisibility(closed ? GONE : VISIBLE);
	}
}
