/*
 * Stand-in for the AdMob SDK's banner view: a plain, empty view that keeps the last request it
 * was asked to load. No ad is fetched or shown.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private AdRequest request;

	public AdView(Activity activity, AdSize size, String publisherId) {
		// The size and publisher id are ignored, unlike the SDK, which uses them to size and
		// request the banner.
		super(activity);
	}

	/**
	 * Loads an ad for the request; here it is only kept.
	 */
	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
