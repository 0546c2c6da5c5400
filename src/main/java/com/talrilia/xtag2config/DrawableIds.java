/*
 * Names the drawable resource IDs as int constants. They are compile-time constants, so each class
 * that reads one stores the number itself when compiled, and it picks up a change here only after
 * it is recompiled. The entries are sorted by name, and each value is one more than the one before
 * it.
 */
package com.talrilia.xtag2config;

/**
 * Static IDs of drawable resources.
 */
public final class DrawableIds {

	/**
	 * This entry holds the lowest value, and the 43 entries run in steps of one up to scan.
	 */
	public static final int ammo = 0x7f020000;
	public static final int bluetooth = 0x7f020001;
	public static final int clear = 0x7f020002;
	/**
	 * The common_signin_btn entries come in icon and text sets, each with dark and light forms for
	 * the normal, pressed, focus and disabled states.
	 */
	public static final int common_signin_btn_icon_dark = 0x7f020003;
	public static final int common_signin_btn_icon_disabled_dark = 0x7f020004;
	public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020005;
	public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020006;
	public static final int common_signin_btn_icon_disabled_light = 0x7f020007;
	public static final int common_signin_btn_icon_focus_dark = 0x7f020008;
	public static final int common_signin_btn_icon_focus_light = 0x7f020009;
	public static final int common_signin_btn_icon_light = 0x7f02000a;
	public static final int common_signin_btn_icon_normal_dark = 0x7f02000b;
	public static final int common_signin_btn_icon_normal_light = 0x7f02000c;
	public static final int common_signin_btn_icon_pressed_dark = 0x7f02000d;
	public static final int common_signin_btn_icon_pressed_light = 0x7f02000e;
	public static final int common_signin_btn_text_dark = 0x7f02000f;
	public static final int common_signin_btn_text_disabled_dark = 0x7f020010;
	public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020011;
	public static final int common_signin_btn_text_disabled_focus_light = 0x7f020012;
	public static final int common_signin_btn_text_disabled_light = 0x7f020013;
	public static final int common_signin_btn_text_focus_dark = 0x7f020014;
	public static final int common_signin_btn_text_focus_light = 0x7f020015;
	public static final int common_signin_btn_text_light = 0x7f020016;
	public static final int common_signin_btn_text_normal_dark = 0x7f020017;
	public static final int common_signin_btn_text_normal_light = 0x7f020018;
	public static final int common_signin_btn_text_pressed_dark = 0x7f020019;
	public static final int common_signin_btn_text_pressed_light = 0x7f02001a;
	public static final int config = 0x7f02001b;
	public static final int device = 0x7f02001c;
	public static final int edit_form_shape = 0x7f02001d;
	public static final int exit = 0x7f02001e;
	public static final int heart_beat = 0x7f02001f;
	public static final int ic_launcher = 0x7f020020;
	/**
	 * The four ic_plusone entries differ only by size: medium, small, standard and tall.
	 */
	public static final int ic_plusone_medium_off_client = 0x7f020021;
	public static final int ic_plusone_small_off_client = 0x7f020022;
	public static final int ic_plusone_standard_off_client = 0x7f020023;
	public static final int ic_plusone_tall_off_client = 0x7f020024;
	public static final int lock = 0x7f020025;
	public static final int logo = 0x7f020026;
	public static final int not_init = 0x7f020027;
	public static final int offline = 0x7f020028;
	public static final int qr_code = 0x7f020029;
	/**
	 * Being last, this entry holds the highest value of the set.
	 */
	public static final int scan = 0x7f02002a;

}
