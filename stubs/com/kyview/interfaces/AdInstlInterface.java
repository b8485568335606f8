/*
 * Stand-in for the AdView aggregator SDK's interstitial listener.
 */
package com.kyview.interfaces;

public interface AdInstlInterface {
	void onClickAd();

	void onDisplayAd();

	void onAdDismiss();
}
