package com.bribenix.api.promptclient.common;

import java.text.Collator;
import java.util.Collection;
import java.util.Iterator;

/**
 * Static string helpers.
 */
public final class StringUtils {
	/**
	 * Joins the elements of the provided Collection into a single String
	 * containing the provided list of elements.
	 * 
	 * eg. for separator "." "foo", "bar", "baz" -> "foo.bar.baz"
	 * 
	 * @param separator
	 *            String delimiter to add between each element
	 * @param elements
	 *            the Collection of values
	 * @return the delimited String
	 */
	public static String join(String separator, Collection elements) {
		// An empty collection gives "", and one element gives that element with no separator.
		StringBuilder sb = new StringBuilder();
		Iterator it = elements.iterator();
		if (it.hasNext()) {
			// Elements are appended as objects, so a null element appears as "null".
			sb.append(it.next());
		}
		while (it.hasNext()) {
			sb.append(separator).append(it.next());
		}
		return sb.toString();
	}

	/**
	 * Determines if a string is not {@code null} and the length is greater than
	 * zero.
	 * 
	 * @param s
	 *            string to be tested
	 * @return {@code true} if not {@code null} and the string's length is
	 *         greater than zero
	 */
	public static boolean isNotEmpty(CharSequence s) {
		// Returns false for null as well as for length zero.
		return s != null && s.length() > 0;
	}

	private static Collator collator = null;
}
