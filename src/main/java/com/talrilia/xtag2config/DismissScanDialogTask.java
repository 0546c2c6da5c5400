/*
 * Dismisses the scanner's progress dialog if one was ever shown; onDeviceListUpdated posts it and
 * pauseScanning runs it directly.
 */
package com.talrilia.xtag2config;

class DismissScanDialogTask implements Runnable
{

	private final DeviceScanner owner;

	DismissScanDialogTask(DeviceScanner owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (owner.scanDialog != null) {
			owner.scanDialog.dismiss();
		}
	}
}
