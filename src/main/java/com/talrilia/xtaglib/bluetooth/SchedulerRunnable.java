/*
 * Reader loop for the connection thread: each pass reads a byte and handles a line via pollInput,
 * or disconnects when the selected address has changed, which ends the loop.
 */
package com.talrilia.xtaglib.bluetooth;

import android.util.Log;

class SchedulerRunnable implements Runnable {
	final XtagConnection owner;

	SchedulerRunnable(XtagConnection owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Log.i("XtagBT", "BT scheduler started");
		while (owner.isConnected()) {
			if (!owner.selectedDevice.equals(owner.getSelectedAddress())) {
				owner.disconnect();
			} else {
				owner.pollInput();
			}
			owner.selectedDevice = owner.getSelectedAddress();
		}
	}
}
