/*
 * Exit-button handler for the background-service warning: clears the owner's reconnecting flag,
 * then calls onExitRequested.
 */
package com.talrilia.xtaglib.bluetooth;

import android.content.DialogInterface;

class PositiveExitListener implements DialogInterface.OnClickListener {
	final XtagConnection owner;

	PositiveExitListener(XtagConnection owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.reconnecting = false;
		owner.onExitRequested();
	}
}
