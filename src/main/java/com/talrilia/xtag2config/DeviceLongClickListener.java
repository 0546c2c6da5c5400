/*
 * Long-press handler for the device list that passes the pressed Device to
 * MainActivity.onDeviceSelected. Returning true consumes the long press, so no regular item click
 * follows it.
 */
package com.talrilia.xtag2config;

import android.view.View;
import android.widget.AdapterView;

import com.talrilia.xtaglib.bluetooth.Device;

class DeviceLongClickListener implements AdapterView.OnItemLongClickListener
{

	private final DevicesFragment owner;

	DeviceLongClickListener(DevicesFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		Device currentItem = (Device)parent.getItemAtPosition(position);
		MainActivity activity = (MainActivity)owner.getActivity();
		activity.onDeviceSelected(currentItem);

		return true;
	}
}
