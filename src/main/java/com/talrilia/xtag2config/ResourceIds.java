/*
 * Named int ids, the ones read elsewhere in the app passed as string resource ids to
 * Context.getString or Resources.getString. Each field is a blank static final that must be
 * assigned exactly once in the static block, or the class does not compile. Because the values are
 * assigned there and not at declaration, they are not constant expressions: they cannot be switch
 * case labels, though == comparisons work.
 */
package com.talrilia.xtag2config;

public final class ResourceIds {
	public static final int app_name;
	public static final int hello_world;
	/**
	 * MainPagerAdapter.getPageTitle upper-cases this for page 0, title_edit for page 1 and
	 * title_tester for page 2.
	 */
	public static final int title_devices;
	public static final int title_edit;
	public static final int title_tester;
	public static final int title_activity_preferences;
	public static final int title_broadcast;
	public static final int action_preferences;
	public static final int action_exit;
	public static final int action_lock_all;
	public static final int action_unlock_all;
	public static final int action_changecode;
	public static final int action_remoteconf;
	public static final int confirm_lock_all_title;
	public static final int confirm_lock_all;
	public static final int confirm_unlock_all_title;
	public static final int confirm_unlock_all;
	public static final int error;
	public static final int action_settings;
	public static final int cancel;
	/**
	 * Label of the single button on the not-connected error dialog.
	 */
	public static final int ok;
	public static final int prefs_bluetooth;
	public static final int prefs_bluetooth_device_title;
	public static final int prefs_bluetooth_device_summary;
	public static final int prefs_lock;
	public static final int btn_locate;
	public static final int btn_reload;
	public static final int btn_scan;
	public static final int btn_clear;
	public static final int btn_exit;
	public static final int btn_autoconfig;
	public static final int btn_save;
	public static final int btn_reset;
	public static final int btn_qr_read;
	/**
	 * Title of the error dialog in ConnectionController.onConnectRequested;
	 * xtag_not_connected_error supplies its message.
	 */
	public static final int title_error;
	public static final int xtag_not_connected_error;
	public static final int auth_client_using_bad_version_title;
	public static final int auth_client_needs_enabling_title;
	public static final int auth_client_needs_installation_title;
	public static final int auth_client_needs_update_title;
	public static final int auth_client_play_services_err_notification_msg;
	public static final int auth_client_requested_by_msg;
	public static final int cfg_server_online;
	/**
	 * cfg_server_connecting, cfg_server_waiting_operator and cfg_operator_connected each take one
	 * format argument, the device code, and become the connect dialog's message;
	 * cfg_server_remoteconn is used without arguments as that dialog's title.
	 */
	public static final int cfg_server_connecting;
	public static final int cfg_server_waiting_operator;
	public static final int cfg_operator_connected;
	public static final int cfg_server_remoteconn;
	public static final int common_google_play_services_install_title;
	public static final int common_google_play_services_install_text_phone;
	public static final int common_google_play_services_install_text_tablet;
	public static final int common_google_play_services_install_button;
	public static final int common_google_play_services_enable_title;
	public static final int common_google_play_services_enable_text;
	public static final int common_google_play_services_enable_button;
	public static final int common_google_play_services_update_title;
	public static final int common_google_play_services_update_text;
	public static final int common_google_play_services_network_error_title;
	public static final int common_google_play_services_network_error_text;
	public static final int common_google_play_services_invalid_account_title;
	public static final int common_google_play_services_invalid_account_text;
	public static final int common_google_play_services_unknown_issue;
	public static final int common_google_play_services_unsupported_title;
	public static final int common_google_play_services_unsupported_text;
	public static final int common_google_play_services_update_button;
	public static final int common_signin_button_text;
	public static final int common_signin_button_text_long;
	public static final int background_ops_service_name;

	static {
		app_name=2131165214;
		hello_world=2131165216;
		title_devices=2131165217;
		title_edit=2131165218;
		title_tester=2131165221;
		title_activity_preferences=2131165219;
		title_broadcast=2131165220;
		action_preferences=2131165222;
		action_exit=2131165223;
		action_lock_all=2131165224;
		action_unlock_all=2131165225;
		action_changecode=2131165227;
		action_remoteconf=2131165226;
		confirm_lock_all_title=2131165229;
		confirm_lock_all=2131165230;
		confirm_unlock_all_title=2131165231;
		confirm_unlock_all=2131165232;
		error=2131165228;
		action_settings=2131165215;
		cancel=2131165233;
		ok=2131165234;
		prefs_bluetooth=2131165236;
		prefs_bluetooth_device_title=2131165237;
		prefs_bluetooth_device_summary=2131165238;
		prefs_lock=2131165239;
		btn_locate=2131165240;
		btn_reload=2131165241;
		btn_scan=2131165242;
		btn_clear=2131165243;
		btn_exit=2131165244;
		btn_autoconfig=2131165245;
		btn_save=2131165246;
		btn_reset=2131165247;
		btn_qr_read=2131165248;
		title_error=2131165249;
		xtag_not_connected_error=2131165250;
		auth_client_using_bad_version_title=2131165203;
		auth_client_needs_enabling_title=2131165204;
		auth_client_needs_installation_title=2131165205;
		auth_client_needs_update_title=2131165206;
		auth_client_play_services_err_notification_msg=2131165207;
		auth_client_requested_by_msg=2131165208;
		cfg_server_online=2131165211;
		cfg_server_connecting=2131165209;
		cfg_server_waiting_operator=2131165210;
		cfg_operator_connected=2131165213;
		cfg_server_remoteconn=2131165212;
		common_google_play_services_install_title=2131165184;
		common_google_play_services_install_text_phone=2131165185;
		common_google_play_services_install_text_tablet=2131165186;
		common_google_play_services_install_button=2131165187;
		common_google_play_services_enable_title=2131165188;
		common_google_play_services_enable_text=2131165189;
		common_google_play_services_enable_button=2131165190;
		common_google_play_services_update_title=2131165191;
		common_google_play_services_update_text=2131165192;
		common_google_play_services_network_error_title=2131165193;
		common_google_play_services_network_error_text=2131165194;
		common_google_play_services_invalid_account_title=2131165195;
		common_google_play_services_invalid_account_text=2131165196;
		common_google_play_services_unknown_issue=2131165197;
		common_google_play_services_unsupported_title=2131165198;
		common_google_play_services_unsupported_text=2131165199;
		common_google_play_services_update_button=2131165200;
		common_signin_button_text=2131165201;
		common_signin_button_text_long=2131165202;
		background_ops_service_name=2131165235;
	}
}
