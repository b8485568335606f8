/*
 * Holds package-name prefix lists and builds the base more-apps URL, whose query ends in an empty
 * exclude parameter.
 */
package com.bribenix.api.promptclient.common;

import java.util.Random;

public final class AppConfig {

	/**
	 * 排除己方包名的包名字符串
	 */
	public final static String[] firstPartyPackages = { "com.hz.game",
			"com.bribenix", "com.reverie.game" };

	/**
	 * 所有包名
	 */
	public final static String[] allPackages = { "com.hz.game",
			"com.bribenix", "com.reverie.game", "com.myyearbook" };

	private static Random random = new Random();

	/**
	 * The returned string ends in "?exclude=", so a caller appends the excluded value directly,
	 * with no separator of its own.
	 */
	public static final String getMoreAppsUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://moreapps.gamestudio.example/games/").append("more.php");
		sb.append("?exclude=");
		return sb.toString();
	}
}
