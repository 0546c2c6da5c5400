package com.talrilia.xtag2config;

/**
 * Removes the Bluetooth overlay, then clears the reference. Must not run while bluetoothFragment
 * is null.
 */
class RemoveOverlayTask implements Runnable
{

	private final MainActivity owner;

	RemoveOverlayTask(MainActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.getSupportFragmentManager().beginTransaction().remove(owner.bluetoothFragment).commit();
		owner.bluetoothFragment = null;
	}
}
