/*
 * Stand-in for the AdView aggregator SDK's interstitial manager: a request is answered at once as
 * displayed, with nothing fetched or shown.
 */
package com.kyview.screen.interstitial;

import android.app.Activity;

import com.kyview.interfaces.AdInstlInterface;

public class AdInstlManager {
	private AdInstlInterface listener;

	public AdInstlManager(Activity activity, String appId) {
	}

	public void setAdInstlInterface(AdInstlInterface listener) {
		this.listener = listener;
	}

	/**
	 * onClickAd and onAdDismiss are never called here.
	 */
	public void requestAndshow() {
		if (listener != null) {
			listener.onDisplayAd();
		}
	}
}
