/*
 * Stand-in for the AdMob SDK's second banner size holder.
 */
package com.google.ads;

public final class f {
	/** The banner used under the more-games page. */
	public static final AdSize a = new AdSize();
}
