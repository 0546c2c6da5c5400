/*
 * Retries a failed form read: the button cancels the dialog, then asks the form to refill itself
 * from the device the failed task used.
 */
package com.talrilia.xtag2config;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final FillFormTask fillTask;
	
	RetryClickListener(FillFormTask fillTask) {
		this.fillTask = fillTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		fillTask.form.fillForm(fillTask.device);
	}

}
