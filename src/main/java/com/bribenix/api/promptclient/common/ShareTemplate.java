package com.bribenix.api.promptclient.common;

import android.content.Context;
import android.os.Build;

import com.kyview.demo.R;

public enum ShareTemplate {
	Empty(R.string.app_name), 
	Score(R.string.codelayout),
	ScoreMode(R.string.codelayout2), 
	/**
	 * Level and LevelMode use the same resource.
	 */
	Level(R.string.customlayout), 
	LevelMode(R.string.customlayout);

	private int stringResId;

	private ShareTemplate(int stringResId) {
		this.stringResId = stringResId;
	}

	/**
	 * Fills the template's string resource with five arguments in this order: topic, device model,
	 * package name, model, clazz.
	 */
	public final String format(Context context, String model, String clazz) {
		String topic = "#" + context.getString(R.string.hello) + "#";
		String product = Build.MODEL;
		String packageName = context.getPackageName();
		return context.getString(stringResId, topic, product, packageName, model, clazz);
	}
}
