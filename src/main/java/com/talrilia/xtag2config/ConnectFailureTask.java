/*
 * Runs on the UI thread after every connect attempt made by ConnectTask, success or failure. When
 * the scanner reports no connection it shows a Retry/Cancel alert, Retry calling back into
 * BluetoothFragment.connect. In both cases it re-enables the fragment's connect button and
 * dismisses the progress dialog.
 */
package com.talrilia.xtag2config;

import android.app.AlertDialog;
import android.app.ProgressDialog;

class ConnectFailureTask implements Runnable
{

	/**
	 * Package-visible so RetryConnectListener can reach the fragment as owner.owner.owner.
	 */
	final ConnectTask owner;
	private final XTagApplication app;
	private final MainActivity activity;
	private final ProgressDialog progressDialog;

	ConnectFailureTask(ConnectTask owner, XTagApplication app, MainActivity activity, ProgressDialog dialog)
	{
		this.owner = owner;
		this.app = app;
		this.activity = activity;
		this.progressDialog = dialog;
	}

	@Override
	public void run()
	{
		if (!app.getDeviceScanner().isConnected())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Connection failed")
					.setMessage("Unable to connect X-Tag device.\nPlease check if device is within range and make sure it is not already connected with another X-Tag application")
					.setPositiveButton("Retry", new RetryConnectListener(this))
					.setNegativeButton("Cancel", new IgnoreClickListener(this));
			builder.create();
			builder.show();
		}

		// owner.owner is the BluetoothFragment that started the attempt.
		owner.owner.connectButton.setEnabled(true);

		if (progressDialog != null) progressDialog.dismiss();
	}
}
