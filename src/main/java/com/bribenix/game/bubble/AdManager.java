/*
 * Manages banner ads. bindAdView finds a banner in an activity's layout, keeps it in a static
 * field and loads an ad into it. show and hide then change that stored banner's visibility, and do
 * nothing until a banner has been bound. addToLayout, the MoreLayoutHook callback, builds its own
 * banner, centres it in the given layout and loads it. Both load paths go through requestAd, which
 * sends the shared keyword set with every request.
 */
package com.bribenix.game.bubble;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.bribenix.api.promptclient.more.MoreLayoutHook;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.kyview.demo.R;

import java.util.HashSet;
import java.util.Set;

public final class AdManager implements MoreLayoutHook{

	/**
	 * Assigned only by bindAdView, so it stays null until then, which is why show and hide check
	 * it.
	 */
	private static AdView adView = null;

	private static Set keywords = new HashSet();
	static {
		keywords.add("....");
	}
	public static final AdManager INSTANCE = new AdManager();

	public static void hide(){
		if(adView != null){
			adView.setVisibility(View.INVISIBLE);
		}
	}
	public static void bindAdView(Activity activity){
		adView = (AdView)activity.findViewById(R.id.adLayoutCustom);
		requestAd(adView);
	}

	private static void requestAd(AdView adView) {
		// Making the banner visible here means binding again shows a banner that hide had made
		// invisible.
		adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest();
		adRequest.setTesting(true);
		adRequest.addKeywords(keywords);
		adView.loadAd(adRequest);     
	}

	public static void show(){
		if(adView != null){
			adView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void addToLayout(Activity activity, LinearLayout layout){
		// This banner is never stored, so show and hide have no effect on it.
		AdView adView1 = new AdView(activity, AdSize.BANNER, "YOUR_AD_PUBLISHER_ID");
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);				
		layout.addView(adView1, layoutParams);
		requestAd(adView1);
	}
}
