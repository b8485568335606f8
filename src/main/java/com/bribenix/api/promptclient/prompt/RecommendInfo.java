/*
 * Plain record of one recommended app, plus fetch and show bookkeeping that RecommendPrefs
 * persists field by field.
 */
package com.bribenix.api.promptclient.prompt;

public final class RecommendInfo {
	public int id;
	public String desc;
	public String title;
	public String iconUrl;
	public String link;
	public String target;
	public long lastFetchTime;
	public long lastShowTime;
	public int showCount;

	public String extra;
	public String extra2;

	public RecommendInfo() {
	}

	/**
	 * A new record counts as fetched now and as never shown.
	 */
	public RecommendInfo(int id, String iconUrl, String title, String desc, String link,
			String target) {
		this.id = id;
		this.iconUrl = iconUrl;
		this.title = title;
		this.desc = desc;
		this.link = link;
		this.target = target;
		this.lastFetchTime = System.currentTimeMillis();
		this.lastShowTime = 0;
		this.showCount = 0;
	}
}
