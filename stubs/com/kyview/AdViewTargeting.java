/*
 * Stand-in for the AdView aggregator SDK's targeting settings: it keeps what it is told.
 */
package com.kyview;

public class AdViewTargeting {
	public enum InstlSwitcher {
		CANCLOSED
	}

	private static InstlSwitcher instlSwitcherMode;
	private static int adWidth;
	private static int adHeight;

	public static void setInstlSwitcherMode(InstlSwitcher mode) {
		instlSwitcherMode = mode;
	}

	public static void setAdWidthHeight(int width, int height) {
		adWidth = width;
		adHeight = height;
	}
}
