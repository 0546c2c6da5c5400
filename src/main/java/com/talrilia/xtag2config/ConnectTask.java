/*
 * Background connect attempt started by BluetoothFragment.connect. It connects to the address
 * saved in preferences and starts the scanner's scheduler on success. It then always posts
 * ConnectFailureTask, which checks the connection itself, and on success asks the activity to
 * remove the Bluetooth overlay.
 */
package com.talrilia.xtag2config;

import android.app.ProgressDialog;

class ConnectTask implements Runnable
{

	final BluetoothFragment owner;
	private final ProgressDialog progressDialog;
	private final XTagApplication app;
	private final MainActivity activity;

	ConnectTask(BluetoothFragment owner, XTagApplication app, MainActivity activity, ProgressDialog dialog)
	{
		this.owner = owner;
		this.app = app;
		this.activity = activity;
		this.progressDialog = dialog;
	}

	@Override
	public void run()
	{
		boolean isConnected = false;
		if (app.getDeviceScanner().connectSafely(owner.getApp().getDeviceScanner().getSelectedAddress()))
		{
			isConnected = true;
			app.getDeviceScanner().startScheduler();
		}

		// Posted on success too, since ConnectFailureTask is what dismisses the progress dialog
		// and re-enables the button.
		activity.runOnUiThread(new ConnectFailureTask(this, app, activity, progressDialog));

		if (isConnected) {
			activity.removeBluetoothFragment();
		}

	}
}
