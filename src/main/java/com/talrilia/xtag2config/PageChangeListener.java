package com.talrilia.xtag2config;

import android.support.v4.view.bu;

/**
 * Reacts to page changes: page 2 repopulates the device list, and every other page triggers
 * connect.
 */
class PageChangeListener implements bu
{

	private final MainActivity owner;

	PageChangeListener(MainActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void a(int position)
	{
		if (position == 2) {
			owner.getBluetoothFragment().populateDeviceList();
		}
		else {
            // connect throws if the device list was never populated, because deviceAddresses would
            // still be null.
            owner.getBluetoothFragment().connect();
		}
	}

	@Override
	public void a(int i, float v, int i1) {

	}

	@Override
	public void b(int i) {

	}
}
