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
	 * package name, scoreOrLevelText, modeText.
	 */
	public final String format(Context context, String scoreOrLevelText, String modeText) {
		String topic = "#" + context.getString(R.string.hello) + "#";
		String deviceModel = Build.MODEL;
		String packageName = context.getPackageName();
		return context.getString(stringResId, topic, deviceModel, packageName, scoreOrLevelText, modeText);
	}
}
