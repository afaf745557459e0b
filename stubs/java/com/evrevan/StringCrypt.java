/*
 * Stand-in for the string hider that the shipped program decodes its own strings with. Its
 * strings stay hidden: this stand-in decodes none and always refuses.
 */
package com.evrevan;

public final class StringCrypt {
	public static String decrypt(String hidden) {
		throw new UnsupportedOperationException("hidden string not decoded");
	}
}
