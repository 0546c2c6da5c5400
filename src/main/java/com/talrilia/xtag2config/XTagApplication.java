/*
 * Process-wide holder for the scanner, the remote connection controller and the activity currently
 * in front. Both helpers are created lazily on first get and kept for the life of the application,
 * and the controller receives the same scanner instance. The build flavour comes from the package
 * name, which sets the device name prefix that getBondedXtags filters on.
 */
package com.talrilia.xtag2config;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class XTagApplication extends Application {
	public static String deviceReloadAction = "com.examplevendor.xtag2config.device_reload_done";
	
	protected DeviceScanner scanner = null;
	protected ConnectionController connection = null;
	
	protected int pageIndex = 0;
	
	public SharedPreferences getPreferences()
	{
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}
	
	public boolean isMasterBuild()
	{
		// The check is case-insensitive; a package name containing both words counts as both
		// builds, and isPersonalBuild then wins in getDeviceNamePrefix.
		return getPackageName().toLowerCase().contains("master");
	}
	
	public boolean isPersonalBuild()
	{
		return getPackageName().toLowerCase().contains("personal");
	}

	/**
	 * Set by activities through setCurrentActivity; several callers check it for null before
	 * posting UI work.
	 */
	private Activity currentActivity = null;
	
	public Activity getCurrentActivity() {
		return currentActivity;
	}
	
	public void openPreferences()
	{
		Intent openPrefs = new Intent(this, ActivityPreference.class);
		// NEW_TASK is required because startActivity is called from an application context, not
		// from an activity.
		openPrefs.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
			.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(openPrefs);
	}
	
	public DeviceScanner getDeviceScanner()
	{
		if (scanner == null) {
			scanner = new DeviceScanner(this);
		}
		
		return scanner;
	}
	
	public ConnectionController getConnectionController()
	{
		if (connection == null) {
			connection = new ConnectionController(this, getDeviceScanner());
		}
		
		return connection;
	}
	
	public void disconnectAndFinish()
	{
		// Stops the link before finishing the front activity; with no current activity only the
		// stop happens.
		getDeviceScanner().stop();
		if (getCurrentActivity()!=null) {
			getCurrentActivity().finish();
		}
	}
	
	public String getDeviceNamePrefix()
	{
		// Example: a package name containing personal gives XTAG-HST-, one containing master gives
		// XTAG-, and any other gives XTAG-CFG.
		return isPersonalBuild() ? "XTAG-HST-" : isMasterBuild() ? "XTAG-" : "XTAG-CFG";
	}

}
