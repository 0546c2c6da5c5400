/*
 * Tests the tester page and the options menu. The page polls the unit for register (0, 0xff, 1)
 * only while it is shown and the app is in front. Team values outside one to seven leave the team
 * blank. The change-password dialog writes a code hashed from the password to register (0, 1, 6).
 * Preferences, Back and Exit open settings or end the connection. polls() counts the poll lines
 * the unit receives.
 */
package com.talrilia.xtag2config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceActivity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.XtagDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = XTagHost.RealSleepClock.class)
public class TesterMenuTest {

	/**
	 * The tester page must show this register value as Red 2 3 50.
	 */
	private final XtagDevice unit = new XtagDevice().addDevice(1, 0x1a, 1).setRegister(1, 1, 1, 0x10)
			.setRegister(0, 0xff, 1, 0x05010203L);

	@After
	public void tearDown() {
		XTagHost.stop();
	}

	private static long polls(XtagDevice unit) {
		return unit.received().stream().filter("2 ff 1 0 0"::equals).count();
	}

	private static String shown(TesterFragment tester) {
		// Joins the four fields with single spaces, so an empty team leaves a leading space, as in
		// " 0 0 10".
		return tester.teamText.getText() + " " + tester.playerText.getText() + " " + tester.damageText.getText()
				+ " " + tester.rateText.getText();
	}

	private void changePassword(MainActivity activity, String password) {
		shadowOf(activity).clickMenuItem(ViewIds.action_changecode);
		// The dialog is looked up without waiting, so the menu click must show it straight away.
		AlertDialog dialog = XTagHost.dialog("Change LCK password");
		((EditText) dialog.findViewById(ViewIds.editPassword)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		XTagHost.idle();
	}

	@Test
	public void testerPagePollsTheUnitWhileShown() throws Exception {
		MainActivity activity = XTagHost.connect(XTagHost.start(unit), 1);
		activity.pager.setCurrentItem(2);
		TesterFragment tester = activity.getTesterFragment();
		assertTrue(XTagHost.waitFor(() -> shown(tester).equals("Red 2 3 50"), 5000));
		assertNotNull(tester.teamText.getTypeface());
		// The team text must use a typeface of its own rather than the default one.
		assertFalse(Typeface.DEFAULT.equals(tester.teamText.getTypeface()));

		// in the background and back
		XTagHost.controller.pause();
		// The register changes while the app is paused. After resume the page must show the new
		// value, so polling has to restart on resume.
		unit.setRegister(0, 0xff, 1, 0x0a070409L);
		XTagHost.waitFor(() -> false, 600);
		XTagHost.controller.resume();
		assertTrue(XTagHost.waitFor(() -> shown(tester).equals("Purple 4 9 100"), 5000));

		activity.pager.setCurrentItem(0);
		// The first pause lets any poll already under way finish. The count must then stay the
		// same over a second pause.
		XTagHost.waitFor(() -> false, 600);
		long polled = polls(unit);
		XTagHost.waitFor(() -> false, 600);
		assertEquals(polled, polls(unit));

		// the app ends on the tester page: so does the poll
		activity.pager.setCurrentItem(2);
		XTagHost.waitFor(() -> polls(unit) > polled, 3000);
		// Pause, stop and destroy run in one chain. Polling must stop even though the tester page
		// was the last one shown.
		XTagHost.controller.pause().stop().destroy();
		long last = polls(unit);
		XTagHost.waitFor(() -> false, 600);
		assertEquals(last, polls(unit));
	}

	@Test
	public void teamColoursOutsideOneToSevenLeaveTheTeamEmpty() throws Exception {
		// Set before connecting, so the first poll already reads this value.
		unit.setRegister(0, 0xff, 1, 0x01080000L);
		MainActivity activity = XTagHost.connect(XTagHost.start(unit), 1);
		activity.pager.setCurrentItem(2);
		assertTrue(XTagHost.waitFor(() -> shown(activity.getTesterFragment()).equals(" 0 0 10"), 5000));
		activity.pager.setCurrentItem(0);
	}

	@Test
	public void changePasswordSendsTheHashedCode() throws Exception {
		MainActivity activity = XTagHost.connect(XTagHost.start(unit), 1);
		changePassword(activity, "secret");
		assertEquals(Long.valueOf(0x5e), unit.getRegister(0, 1, 6));

		// no answer: the earlier one does not stand in for it
		unit.ignoreUntil("1 1 6 79 0", 3);
		// The write that gets no answer runs inside passTime so its retries can run out. The Error
		// dialog must then be shown.
		try (AutoCloseable clock = XTagHost.passTime()) {
			changePassword(activity, "other");
		}
		assertNotNull(XTagHost.dialog("Error"));

		// the MD5 of "pw443" starts with 00: the code is never 0
		changePassword(activity, "pw443");
		assertEquals(Long.valueOf(1), unit.getRegister(0, 1, 6));
	}

	@Test
	public void preferencesExitAndBack() throws Exception {
		MainActivity activity = XTagHost.connect(XTagHost.start(unit), 1);
		shadowOf(activity).clickMenuItem(ViewIds.action_preferences);
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		// The preferences item must start ActivityPreference. Building that activity from the
		// captured intent checks that its screen has bluetooth_device and cfg_server, the key
		// Updater reads for the server address.
		assertEquals(ActivityPreference.class.getName(), intent.getComponent().getClassName());
		PreferenceActivity preferences = Robolectric.buildActivity(ActivityPreference.class, intent).setup().get();
		assertNotNull(preferences.findPreference("bluetooth_device"));
		assertNotNull(preferences.findPreference("cfg_server"));

		// The first Back disconnects and brings the Bluetooth overlay back. Only a second Back
		// finishes the activity.
		activity.onBackPressed();
		assertFalse(activity.getApp().getDeviceScanner().isConnected());
		assertTrue(XTagHost.waitFor(() -> activity.bluetoothFragment != null, 5000));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		MainActivity second = XTagHost.connect(XTagHost.start(unit), 1);
		// Exit both finishes the activity and disconnects in one step.
		shadowOf(second).clickMenuItem(ViewIds.action_exit);
		assertTrue(second.isFinishing());
		assertFalse(second.getApp().getDeviceScanner().isConnected());
	}
}
