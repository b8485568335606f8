/*
 * Builds the activity's ad screen: createAdView makes a full-screen RelativeLayout, passes it to
 * the subclass's addContent, and returns it. Subclasses call addAdView from addContent to add an
 * AdMob banner centred along the bottom edge. The stored context is the Activity given to the
 * constructor, and addAdView depends on that because it casts the context back to Activity.
 */
package com.bribenix.game.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.kyview.demo.R;

public abstract class AdLayoutBase {
	private Resources resources;
	protected Context context;

	public AdLayoutBase(final Activity activity) {
		this.context = activity;
		this.resources = activity.getResources();
	}

	/**
	 * Final, so every subclass gets the same full-screen root. A new layout is built on each call.
	 */
	public final View createAdView() {
		RelativeLayout adLayout = new RelativeLayout(context);
		adLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		addContent(adLayout);
		return adLayout;
	}

	public abstract void addContent(RelativeLayout parentLayout);

	protected final void addAdView(final RelativeLayout parentLayout) {
		// create AdView
		AdView adMobAd = new AdView((Activity) context, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adMobAd.setLayoutParams(adParams);
		adMobAd.setId(R.id.adLayoutCustom);
		parentLayout.addView(adMobAd);
	}
}
