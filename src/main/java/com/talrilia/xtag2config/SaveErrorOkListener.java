/*
 * Dismisses the save-error dialog by cancelling it, and the save is not retried.
 */
package com.talrilia.xtag2config;

import android.content.DialogInterface;

class SaveErrorOkListener implements DialogInterface.OnClickListener {
	final SaveConfigTask saveTask;
	
	SaveErrorOkListener(SaveConfigTask saveTask) {
		this.saveTask = saveTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
