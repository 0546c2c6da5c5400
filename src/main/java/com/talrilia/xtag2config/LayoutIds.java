/*
 * Names the layout resource IDs as int constants, sorted by name with values one apart. As
 * compile-time constants they are built into each class that uses them, such as MainActivity for
 * activity_main and lck_password.
 */
package com.talrilia.xtag2config;

/**
 * Static IDs of layout resources.
 */
public final class LayoutIds {

	public static final int activity_barcode_fragment_example = 0x7f030000;
	public static final int activity_intro = 0x7f030001;
	public static final int activity_main = 0x7f030002;
	public static final int fragment_bluetooth = 0x7f030003;
	public static final int fragment_broadcast = 0x7f030004;
	public static final int fragment_devices = 0x7f030005;
	public static final int fragment_edit = 0x7f030006;
	public static final int fragment_tester = 0x7f030007;
	public static final int item_device = 0x7f030008;
	public static final int item_edit_field = 0x7f030009;
	public static final int lck_password = 0x7f03000a;
	public static final int unlck_password = 0x7f03000b;

}
