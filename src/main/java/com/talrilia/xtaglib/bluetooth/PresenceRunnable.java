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
		Long t = Long.valueOf(SystemClock.uptimeMillis());
		owner.send(3, 255, 1, Long.valueOf(0L), Long.valueOf(0L));
		// Waits at most about one second, checking every 50 ms for the end-of-list marker.
		while (t.longValue() + 1000L >= SystemClock.uptimeMillis()) {
			if (owner.isPresenceDone())
				break;
			SystemClock.sleep(50L);
		}
		if (owner.isPresenceDone()) {
			while (!owner.presenceResponses.isEmpty()) {
				Device o = (Device) owner.presenceResponses.removeFirst();
				// The id 0 entry is only the terminator and is not a device.
				if (o.id.longValue() == 0L)
					continue;
				Log.i("XtagBT",
						new StringBuilder("Device ")
						.append(Long.toHexString(o.id.longValue()))
						.append(" found").toString());
				if (!owner.acceptDevice(o))
					continue;
				owner.getDevices().add(o);
			}
			owner.clearPresence();
		} else {
			Log.e("XtagBT", "Could not retrieve presence list");
		}
		owner.broadcastDeviceListUpdate();
	}
}
