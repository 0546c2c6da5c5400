/*
 * Dialog button handler that cancels whichever dialog it is clicked in, which also fires that
 * dialog's cancel listener if one is set.
 */
package com.talrilia.xtag2config;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	private final MainActivity owner;

	CancelDialogListener(MainActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
