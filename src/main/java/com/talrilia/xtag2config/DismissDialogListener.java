/*
 * Button handler that only dismisses its dialog; ConnectionController uses it for the OK button of
 * the not-connected error.
 */
package com.talrilia.xtag2config;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	private final ConnectionController owner;

	DismissDialogListener(ConnectionController owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
