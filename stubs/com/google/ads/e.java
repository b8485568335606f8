/*
 * Stand-in for the AdMob SDK's ad request: it keeps its keywords and whether it is a test request.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class e {
	private final Set keywords = new HashSet();
	private boolean testing;

	/** Marks the request as a test request. */
	public e a() {
		testing = true;
		return this;
	}

	/** Adds keywords to the request. */
	public e a(Set keywords) {
		this.keywords.addAll(keywords);
		return this;
	}
}
