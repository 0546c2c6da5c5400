/*
 * Rebuilds the owner's device list on a worker thread. It clears the list, sends the presence
 * request, and polls every 50 ms for about one second until the last queued header has id 0.
 * Accepted non-zero headers then move into the list; on timeout the list stays empty. An update is
 * broadcast either way.
 */
package com.talrilia.xtaglib.bluetooth;

import android.os.SystemClock;
import android.util.Log;

class PresenceRunnable implements Runnable {
	final XtagConnection owner;

	PresenceRunnable(XtagConnection owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.getDevices().clear();
		owner.clearPresence();
		long t = SystemClock.uptimeMillis();
		owner.send(3, 255, 1, 0L, 0L);
		while (t + 1000L >= SystemClock.uptimeMillis()) {
			if (owner.isPresenceDone())
				break;
			SystemClock.sleep(50L);
		}
		if (owner.isPresenceDone()) {
			while (!owner.presenceResponses.isEmpty()) {
				Device device = (Device) owner.presenceResponses.removeFirst();
				if (device.id == 0L)
					continue;
				Log.i("XtagBT", "Device " + Long.toHexString(device.id) + " found");
				if (!owner.acceptDevice(device))
					continue;
				owner.getDevices().add(device);
			}
			owner.clearPresence();
		} else {
			Log.e("XtagBT", "Could not retrieve presence list");
		}
		owner.broadcastDeviceListUpdate();
	}
}
