package com.talrilia.xtag2config;

/**
 * Removes the remote config overlay, then clears the reference. Must not run while remoteConfig is
 * null.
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
		owner.getSupportFragmentManager().beginTransaction().remove(owner.remoteConfig).commit();
		owner.remoteConfig = null;
	}
}
