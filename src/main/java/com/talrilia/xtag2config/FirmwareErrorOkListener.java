package com.talrilia.xtag2config;

import android.content.DialogInterface;

/**
 * The Ok button of the unsupported firmware dialog only dismisses it; the owner is kept but unused.
 */
class FirmwareErrorOkListener implements
		DialogInterface.OnClickListener {
	
		final FormBuilder owner;
		
		FirmwareErrorOkListener(FormBuilder owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int id) {
			// cancel() dismisses the dialog and also runs any cancel listener set on it.
			dialog.cancel();
		}
	
}
