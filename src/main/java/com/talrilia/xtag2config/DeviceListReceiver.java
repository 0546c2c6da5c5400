/*
 * Broadcast receiver that routes two actions to MainActivity's fragments: the device list update
 * refreshes DevicesFragment, and XTagApplication.deviceReloadAction makes the edit fragment update
 * its info. Actions are matched case-insensitively, and a fragment is skipped when the activity
 * returns null for it.
 */
package com.talrilia.xtag2config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeviceListReceiver extends BroadcastReceiver
{

	private final MainActivity owner;

	DeviceListReceiver(MainActivity owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equalsIgnoreCase("com.example.xtaglib.bt.update_devices_list"))
		{
			if (owner.getDevicesFragment() != null)
			{
				owner.getDevicesFragment().refreshDeviceList();
			}
		}
		else if (intent.getAction().equalsIgnoreCase(XTagApplication.deviceReloadAction))
		{
			if (owner.getEditFragment() != null)
			{
				owner.getEditFragment().updateInfo();
			}
		}

	}
}
