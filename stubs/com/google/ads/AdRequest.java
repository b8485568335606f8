/*
 * Stand-in for the AdMob SDK's ad request: it keeps its keywords and whether it is a test request.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	private final Set keywords = new HashSet();
	private boolean testing;

	/** Marks the request as a test request or not. */
	public AdRequest setTesting(boolean testing) {
		this.testing = testing;
		return this;
	}

	/** Adds keywords to the request. */
	public AdRequest addKeywords(Set keywords) {
		this.keywords.addAll(keywords);
		return this;
	}
}
