/*
 * Closes the read-error dialog when the user declines a retry, cancelling it without starting
 * another read.
 */
package com.talrilia.xtag2config;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final FillFormTask fillTask;
	
	CancelClickListener(FillFormTask fillTask) {
		this.fillTask = fillTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
