/*
 * Creates a new BluetoothFragment, stores it in the activity's bluetoothFragment field and adds it
 * over the bluetooth_overlay container; each run adds another instance.
 */
package com.talrilia.xtag2config;

class ShowBluetoothFragmentTask implements Runnable
{

	private final MainActivity owner;

	ShowBluetoothFragmentTask(MainActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.bluetoothFragment = new BluetoothFragment();

		owner.getSupportFragmentManager().beginTransaction()
				.add(ViewIds.bluetooth_overlay, owner.bluetoothFragment).commit();
	}

}
