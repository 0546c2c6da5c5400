/*
 * Cancel-button handler for the connection failure alert; it does nothing itself, and the alert
 * closes through its own button handling.
 */
package com.talrilia.xtag2config;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener
{

	private final ConnectFailureTask owner;

	IgnoreClickListener(ConnectFailureTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}
}
