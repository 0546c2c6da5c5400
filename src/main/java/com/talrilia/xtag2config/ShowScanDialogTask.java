/*
 * Shows an indeterminate progress dialog on the current activity and keeps it in scanDialog so
 * DismissScanDialogTask can close it.
 */
package com.talrilia.xtag2config;

import android.app.ProgressDialog;

class ShowScanDialogTask implements Runnable
{

	private final DeviceScanner owner;

	ShowScanDialogTask(DeviceScanner owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.scanDialog = ProgressDialog.show(owner.getApp().getCurrentActivity(), "", "Scansione in corso...", true);
	}
}
