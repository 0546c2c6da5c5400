/*
 * Save handler for the change-code dialog: it turns the typed text into a one-byte code and sends
 * it to the connected unit through the scanner's request call. If the request throws IOException
 * it shows an error alert instead.
 */
package com.talrilia.xtag2config;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.talrilia.xtaglib.DeviceCodeUtil;

import java.io.IOException;

class PasswordSaveListener implements DialogInterface.OnClickListener
{

	private final MainActivity owner;
	private final EditText passwordInput;

	PasswordSaveListener(MainActivity owner, EditText passwordInput)
	{
		this.owner = owner;
		this.passwordInput = passwordInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// the code sent to the unit is the first byte of the hash, never zero
		Long lPassword = Long.parseLong(DeviceCodeUtil.md5Hex(""+passwordInput.getText()).substring(0,2), 16);
		// Two hex digits give 0 to 255: a hash beginning a7 yields 167, and one beginning 00 gives
		// 0, which is replaced by 1.
		if (lPassword==0L) lPassword=1L;
		try {
			owner.getApp().getDeviceScanner().request(1, 6, lPassword, 0L);
		} catch (IOException e) {
			// The alert uses the application's current activity as its context, not the stored
			// owner.
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.getApp().getCurrentActivity());
			builder.setTitle("Error")
					.setMessage("One error occurred while trying to save the new password. Make sure your configset supports this feature.")
					.setCancelable(true);
			builder.create().show();
		}
	}
}
