package com.talrilia.xtag2config;

import android.app.Dialog;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.XtagDevice;

/**
 * Starts the app as a user would, on the host's part only (see XTagHost), and prints the screen
 * as text. Run with: mvn -B -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = XTagHost.RealSleepClock.class)
public class XTagStart {

	@Test
	public void start() throws Exception {
		XtagDevice unit = new XtagDevice().addDevice(1, 0x1a, 1).setRegister(1, 1, 1, 0x10);
		XTagHost.pair("XTAG-CFG01", unit);
		final MainActivity activity = XTagHost.launch();
		XTagHost.waitFor(() -> activity.bluetoothFragment != null && activity.bluetoothFragment.deviceSpinner != null
				&& activity.bluetoothFragment.deviceSpinner.getCount() > 0, 5000);

		StringBuilder screen = new StringBuilder("== X-Tag Config ==\npages:");
		for (int i = 0; i < activity.pagerAdapter.getCount(); i++) {
			screen.append(' ').append(activity.pagerAdapter.getPageTitle(i));
		}
		screen.append("\ncurrent page: ").append(activity.pager.getCurrentItem());
		if (activity.bluetoothFragment != null && activity.bluetoothFragment.getView() != null) {
			Spinner spinner = activity.bluetoothFragment.deviceSpinner;
			screen.append("\nBluetooth overlay:\n  paired units:");
			for (int i = 0; i < spinner.getCount(); i++) {
				screen.append(' ').append(spinner.getItemAtPosition(i));
			}
			Button connect = activity.bluetoothFragment.connectButton;
			screen.append("\n  button: [").append(connect.getText()).append(connect.isEnabled() ? "]" : "] (disabled)");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			screen.append("\nopen dialog: ").append(org.robolectric.Shadows.shadowOf(dialog).getTitle());
		}
		System.out.println(screen);
	}
}
