package com.talrilia.xtag2config;

import android.content.DialogInterface;

/**
 * Dialog button handler that only dismisses the dialog; the owner is kept but unused.
 */
class CancelClickListener2 implements
		DialogInterface.OnClickListener {
	
		final FormBuilder owner;
		
		CancelClickListener2(FormBuilder owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	
}
