/*
 * Sets the controller's connect dialog message on the UI thread, and does nothing when no dialog
 * exists, as after onConnectionClosed.
 */
package com.talrilia.xtag2config;

class UpdateDialogMessageTask implements Runnable
{

	private final ConnectionController owner;
	private final String message;

	UpdateDialogMessageTask(ConnectionController owner, String message)
	{
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run()
	{
		if (owner.connectDialog != null)
		{
			owner.connectDialog.setMessage(message);
		}
	}
}
