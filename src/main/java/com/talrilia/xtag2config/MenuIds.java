package com.talrilia.xtag2config;

/**
 * Static IDs of menu resources.
 */
public final class MenuIds {

	/**
	 * Main menu inflated by MainActivity.
	 */
	public static final int activity_main = 0x7f0a0000;
	public static final int barcode_fragment_example = 0x7f0a0001;

}
