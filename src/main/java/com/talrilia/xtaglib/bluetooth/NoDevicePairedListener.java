package com.talrilia.xtaglib.bluetooth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * OK in the "No X-Tag device paired" dialog opens the system Bluetooth settings to pair a unit.
 */
class NoDevicePairedListener implements DialogInterface.OnClickListener {
	final XtagConnection owner;
	final Context context;

	NoDevicePairedListener(XtagConnection owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// This only opens the settings screen. Pairing happens there, and nothing here waits for a
		// result.
		context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
	}
}
