/*
 * Negative-button handler for the remote connect dialog built in
 * ConnectionController.onConnectRequested; any click calls cancelConnection on the owning
 * controller.
 */
package com.talrilia.xtag2config;

import android.content.DialogInterface;

class CancelConnectListener implements DialogInterface.OnClickListener {

	private final ConnectionController owner;

	CancelConnectListener(ConnectionController owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.cancelConnection();
	}
}
