/*
 * Holds a single int id for the preferences, assigned once in a static initializer rather than at
 * declaration.
 */
package com.talrilia.xtag2config;

public final class PreferenceIds {
	public static final int preferences;

	static {
		preferences=2130968576;
	}
}
