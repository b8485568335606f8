/*
 * Stand-in for the AdView aggregator SDK's banner listener.
 */
package com.kyview.interfaces;

public interface AdViewInterface {
	void onClickAd();

	void onDisplayAd();
}
