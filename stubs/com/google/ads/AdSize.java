/*
 * Stand-in for the AdMob SDK's banner size.
 */
package com.google.ads;

/**
 * BANNER here carries no width or height, unlike AdMob's 320 by 50 banner.
 */
public class AdSize {
	/** The standard banner. */
	public static final AdSize BANNER = new AdSize();
}
