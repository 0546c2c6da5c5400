/*
 * Item tap handler for the device list: it casts the tapped adapter item to Device and calls
 * requestInfo on it, so the list adapter must hold Device objects or the cast throws
 * ClassCastException.
 */
package com.talrilia.xtag2config;

import android.view.View;
import android.widget.AdapterView;

import com.talrilia.xtaglib.bluetooth.Device;

class DeviceClickListener implements AdapterView.OnItemClickListener
{

	private final DevicesFragment owner;

	DeviceClickListener(DevicesFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Device device = (Device)parent.getItemAtPosition(position);
		device.requestInfo();
	}
}
