/*
 * Names view and menu item IDs as int constants. They are sorted by name, not by value. The 54
 * values are distinct and fill one run without gaps, so each comparison against an ID matches just
 * one entry. As compile-time constants they are built into each using class when it is compiled.
 */
package com.talrilia.xtag2config;

/**
 * Static IDs of application views.
 */
public final class ViewIds {

	/**
	 * MainActivity.onOptionsItemSelected compares the clicked item against action_changecode,
	 * action_exit, action_preferences and action_remoteconf.
	 */
	public static final int action_changecode = 0x7f060032;
	public static final int action_exit = 0x7f060034;
	public static final int action_preferences = 0x7f060033;
	public static final int action_remoteconf = 0x7f060031;
	public static final int action_settings = 0x7f060035;
	public static final int barcodeFragment = 0x7f060007;
	public static final int bluetooth_overlay = 0x7f06000e;
	public static final int btnAutoConfig = 0x7f06001d;
	public static final int btnClear = 0x7f060017;
	public static final int btnConnect = 0x7f060011;
	public static final int btnGlobal = 0x7f060014;
	public static final int btnLocate = 0x7f06001a;
	public static final int btnQRRead = 0x7f06001f;
	public static final int btnReload = 0x7f06001b;
	public static final int btnReset = 0x7f06001e;
	public static final int btnSave = 0x7f060020;
	public static final int btnScan = 0x7f060016;
	public static final int button1 = 0x7f060006;
	/**
	 * showChangeCodeDialog looks this up inside the inflated lck_password layout and hands the
	 * field to PasswordSaveListener.
	 */
	public static final int editPassword = 0x7f060030;
	public static final int hybrid = 0x7f060004;
	public static final int imgQrcode = 0x7f060008;
	public static final int itemDeviceId = 0x7f06002d;
	public static final int itemDeviceModelName = 0x7f06002c;
	public static final int itemDeviceThumbnail = 0x7f06002a;
	public static final int itemDeviceThumbnailImage = 0x7f06002b;
	public static final int itemExtraImage = 0x7f060019;
	public static final int itemFieldLabel = 0x7f06002e;
	public static final int itemFieldZone = 0x7f06002f;
	public static final int itemIconImage = 0x7f060018;
	public static final int listViewDevices = 0x7f060015;
	public static final int listViewEdit = 0x7f060013;
	public static final int none = 0x7f060000;
	public static final int normal = 0x7f060001;
	/**
	 * MainActivity.onCreate finds the ViewPager by this ID and attaches its pager adapter.
	 */
	public static final int pager = 0x7f06000c;
	public static final int pager_title_strip = 0x7f06000d;
	public static final int root_layout = 0x7f06000b;
	public static final int satellite = 0x7f060002;
	public static final int scanner_overlay = 0x7f06000f;
	public static final int scrollView = 0x7f060012;
	public static final int spnBluetooth = 0x7f06000a;
	public static final int tableRow1 = 0x7f060021;
	public static final int tableRow2 = 0x7f060025;
	public static final int terrain = 0x7f060003;
	public static final int testFragmentHolder = 0x7f060005;
	public static final int textView1 = 0x7f060022;
	public static final int textView2 = 0x7f060010;
	public static final int textView3 = 0x7f060009;
	public static final int textView5 = 0x7f060026;
	public static final int textView7 = 0x7f060027;
	public static final int txtDamage = 0x7f060028;
	public static final int txtInfo = 0x7f06001c;
	public static final int txtPlayer = 0x7f060024;
	public static final int txtRate = 0x7f060029;
	public static final int txtTeam = 0x7f060023;
}
