/*
 * Fills the ad screen with three children, added in this order: an empty full-size RelativeLayout
 * with id instl, the inflated activity_adinstl view centred in the parent, and the bottom banner
 * from addAdView. RelativeLayout draws later children over earlier ones, so the centred view sits
 * above the empty layout and the banner above both.
 */
package com.bribenix.game.ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kyview.demo.R;

public final class InstlAdLayout extends AdLayoutBase {
	public InstlAdLayout(final Activity activity) {
		super(activity);
	}

	@Override
	public final void addContent(final RelativeLayout parentLayout) {
		RelativeLayout contentLayout = new RelativeLayout(context);
		contentLayout.setId(R.id.instl);
		parentLayout.addView(contentLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// 将通用布局居中添加到父布局
		View buttons = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_adinstl, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		parentLayout.addView(buttons, params);
		addAdView(parentLayout);
	}
}
