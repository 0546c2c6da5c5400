/*
 * Drives the main screen under Robolectric against the XtagDevice fixture. It covers connecting
 * and the device list, the list buttons and row clicks, the Bluetooth overlay coming back when the
 * link drops, retry after a refused connection, and the dialogs shown when no unit is paired or a
 * personal monitoring service already runs. Each test starts the app through XTagHost, and the
 * After method stops it so no connection outlives its test. Checks poll with XTagHost.waitFor
 * because the unit answers on its own thread.
 */
package com.talrilia.xtag2config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.XtagDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = XTagHost.RealSleepClock.class)
public class ConnectionTest {

	/**
	 * The fixture has two entries, and every connect call below passes 2, the number of rows the
	 * list must reach.
	 */
	private final XtagDevice unit = new XtagDevice().addDevice(1, 0x1a, 1).addDevice(2, 0x1a, 2)
			.setRegister(1, 1, 1, 0x10).setRegister(2, 1, 1, 0x10);

	@After
	public void tearDown() {
		XTagHost.stop();
	}

	/**
	 * Polls for up to five seconds, because dialogs appear after work on other threads. On failure
	 * the title is the assertion message.
	 */
	private static AlertDialog dialogTitled(String title) {
		assertTrue(title, XTagHost.waitFor(() -> XTagHost.dialog(title) != null, 5000));
		return XTagHost.dialog(title);
	}

	@Test
	public void connectScansTheBusIntoTheDeviceList() throws Exception {
		MainActivity activity = XTagHost.connect(XTagHost.start(unit), 2);
		assertTrue(activity.getApp().getDeviceScanner().isConnected());
		// An empty overlay means the Bluetooth fragment's view has been removed after connecting.
		// StartTest shows that view as the overlay's first child.
		assertEquals(0, ((ViewGroup) activity.findViewById(ViewIds.bluetooth_overlay)).getChildCount());
		assertTrue(unit.received().contains("3 ff 1 0 0"));
		ListView list = (ListView) activity.findViewById(ViewIds.listViewDevices);
		// getView is called on the adapter directly, so the row is built without a layout pass of
		// the list.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Device on SLOT 1", ((TextView) row.findViewById(ViewIds.itemDeviceId)).getText().toString());
		assertEquals("X-Tag Blaster", ((TextView) row.findViewById(ViewIds.itemDeviceModelName)).getText().toString());
	}

	@Test
	public void listButtonsAndRows() throws Exception {
		MainActivity activity = XTagHost.connect(XTagHost.start(unit), 2);
		ListView list = (ListView) activity.findViewById(ViewIds.listViewDevices);
		// A short click on the second row must make the unit receive the given line within three
		// seconds.
		shadowOf(list).performItemClick(1);
		assertTrue(XTagHost.waitFor(() -> unit.received().contains("3 1 2 0 2"), 3000));

		activity.findViewById(ViewIds.btnClear).performClick();
		// the list empties at once, the unit reads the line on its own thread
		assertTrue(XTagHost.waitFor(() -> XTagHost.listed(activity) == 0 && unit.received().contains("3 ff 2 0 0"), 3000));
		activity.findViewById(ViewIds.btnScan).performClick();
		assertTrue(XTagHost.waitFor(() -> XTagHost.listed(activity) == 2, 5000));

		// Calls the long-click listener directly with position 1 and id 2. The edit page, pager
		// index 1, must then hold the device at address 2, the id passed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 2L);
		assertEquals(1, activity.pager.getCurrentItem());
		assertEquals(Long.valueOf(2), activity.getEditFragment().getDevice().getAddress());
	}

	@Test
	public void linkLossBringsTheOverlayBack() throws Exception {
		MainActivity activity = XTagHost.connect(XTagHost.start(unit), 2);
		// dropLink ends the link from the unit's side. The overlay and its fragment must come back
		// without any user action, within ten seconds.
		unit.dropLink();
		assertTrue(XTagHost.waitFor(() -> activity.bluetoothFragment != null
				&& ((ViewGroup) activity.findViewById(ViewIds.bluetooth_overlay)).getChildCount() == 1, 10000));
		assertTrue(!activity.getApp().getDeviceScanner().isConnected());

		// lost while the app is in the background: the overlay is back when it resumes
		XTagHost.pair("XTAG-CFG01", unit);
		XTagHost.connect(activity, 2);
		// The loss happens between pause and resume, so the overlay must be restored on resume,
		// not only while the screen is in front.
		XTagHost.controller.pause();
		unit.dropLink();
		assertTrue(XTagHost.waitFor(() -> !activity.getApp().getDeviceScanner().isConnected(), 5000));
		XTagHost.controller.resume();
		assertTrue(XTagHost.waitFor(() -> activity.bluetoothFragment != null
				&& ((ViewGroup) activity.findViewById(ViewIds.bluetooth_overlay)).getChildCount() == 1, 5000));
	}

	@Test
	public void refusedConnectionOffersRetry() throws Exception {
		// Pairs the name with no unit attached, then serves the unit with a connect exception so
		// the first connect from the button is refused.
		BluetoothDevice device = XTagHost.pair("XTAG-CFG01", null);
		XTagHost.serve(device, unit).setConnectException(new IOException("refused"));
		device.createRfcommSocketToServiceRecord(XTagHost.SPP).close();
		MainActivity activity = XTagHost.launch();
		activity.bluetoothFragment.connectButton.performClick();
		AlertDialog failed = dialogTitled("Connection failed");

		// Serving again without the exception makes the retry from the dialog's positive button
		// succeed. The overlay's fragment is gone and both rows are listed.
		XTagHost.serve(device, unit);
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(XTagHost.waitFor(() -> activity.bluetoothFragment == null && XTagHost.listed(activity) == 2, 10000));
	}

	@Test
	public void noPairedUnitOpensSettingsOrExits() throws Exception {
		XTagHost.pair(null, null);
		MainActivity activity = XTagHost.launch();
		// With nothing paired, pressing connect must not add a dialog right away.
		int shown = ShadowDialog.getShownDialogs().size();
		activity.bluetoothFragment.connectButton.performClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		dialogTitled("No X-Tag device paired").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		XTagHost.idle();
		// The positive button must start the system Bluetooth settings, the same action
		// NoDevicePairedListener starts.
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		MainActivity second = XTagHost.launch();
		// On a second launch the negative button must finish the activity instead.
		dialogTitled("No X-Tag device paired").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(XTagHost.waitFor(second::isFinishing, 3000));
	}

	@Test
	public void runningPersonalMonitorOnlyOffersExit() throws Exception {
		// The service's package name contains "personal", the text DeviceCodeUtil.isServiceRunning
		// looks for. setServices makes the shadow ActivityManager report this service.
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new ComponentName("com.talrilia.xtagpersonal", "com.talrilia.xtagpersonal.Monitor");
		XTagHost.pair("XTAG-CFG01", unit);
		ActivityManager manager = (ActivityManager) XTagHost.context().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setServices(Collections.singletonList(service));
		MainActivity activity = XTagHost.launch();
		// With such a service running, the dialog's positive button must finish the activity.
		dialogTitled("Personal Monitor").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(XTagHost.waitFor(activity::isFinishing, 3000));
	}
}
