/*
 * Retry button of the failure alert: it walks from ConnectFailureTask through ConnectTask to
 * BluetoothFragment and calls connect again, which restarts the whole attempt.
 */
package com.talrilia.xtag2config;

import android.content.DialogInterface;

class RetryConnectListener implements DialogInterface.OnClickListener
{

	private final ConnectFailureTask owner;

	RetryConnectListener(ConnectFailureTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.owner.owner.connect();
	}
}
