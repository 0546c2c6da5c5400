/*
 * Launches the app with a unit paired under one name and checks the first screen. The Bluetooth
 * fragment sits in the overlay, its device spinner lists the paired name, and the pager has three
 * pages titled DEVICES, EDIT and TESTER.
 */
package com.talrilia.xtag2config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.XtagDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = XTagHost.RealSleepClock.class)
public class StartTest {

	@Test
	public void opensThreePagesUnderTheBluetoothOverlay() throws Exception {
		XTagHost.pair("XTAG-CFG01", new XtagDevice());
		MainActivity activity = XTagHost.launch();
		// The spinner is filled after launch, so the test waits until it holds one entry.
		assertTrue(XTagHost.waitFor(() -> activity.bluetoothFragment != null && activity.bluetoothFragment.deviceSpinner != null
				&& activity.bluetoothFragment.deviceSpinner.getCount() == 1, 5000));
		assertEquals(3, activity.pagerAdapter.getCount());
		assertEquals("DEVICES EDIT TESTER", activity.pagerAdapter.getPageTitle(0) + " "
				+ activity.pagerAdapter.getPageTitle(1) + " " + activity.pagerAdapter.getPageTitle(2));
		assertEquals("XTAG-CFG01", activity.bluetoothFragment.deviceSpinner.getItemAtPosition(0));
		assertEquals(activity.bluetoothFragment.getView(),
				((ViewGroup) activity.findViewById(ViewIds.bluetooth_overlay)).getChildAt(0));
	}
}
