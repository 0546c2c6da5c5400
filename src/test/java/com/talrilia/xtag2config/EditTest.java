/*
 * Tests the edit page, which shows one device as a form whose fields are read from and written
 * back to the unit's registers. field() finds a form row by its exact label text and returns the
 * first view in its field zone, so the tests read and set values the way a user would. Covered are
 * filling, saving and reloading, auto config, reset and locate, QR codes, a value out of range, a
 * firmware the form refuses, and a save that gets no answer.
 */
package com.talrilia.xtag2config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.abhi.barcode.frag.libv2.d;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.XtagDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = XTagHost.RealSleepClock.class)
public class EditTest {

	/**
	 * Device 2 differs from device 1 in register (1, 1, 1): 0x11 against 0x10. Device 1 shows
	 * Firmware: 10, and opening device 2 raises the Errore dialog in the last test. The values in
	 * (1, 2, 5) to (1, 2, 8), which are 30, 40, 0xa5 and 7, are what the form shows as Ammo,
	 * Damage, Hit code and Player.
	 */
	private final XtagDevice unit = new XtagDevice().addDevice(1, 0x1a, 1).addDevice(2, 0x1a, 1)
			.setRegister(1, 1, 1, 0x10).setRegister(1, 1, 6, 1).setRegister(1, 3, 4, 2)
			.setRegister(1, 2, 1, 3).setRegister(1, 2, 2, 1).setRegister(1, 2, 3, 0).setRegister(1, 2, 4, 1)
			.setRegister(1, 2, 5, 30).setRegister(1, 2, 6, 40).setRegister(1, 2, 7, 0xa5).setRegister(1, 2, 8, 7)
			.setRegister(2, 1, 1, 0x11);
	private MainActivity activity;

	@After
	public void tearDown() {
		XTagHost.stop();
	}

	/**
	 * Connects, long-presses the device row and waits until the form shows the device's ammo.
	 */
	private void open(int row) throws Exception {
		activity = XTagHost.connect(XTagHost.start(unit), 2);
		android.widget.ListView list = (android.widget.ListView) activity.findViewById(ViewIds.listViewDevices);
		// Only performs the long press and does not wait, so callers wait for the values they
		// need. The id is row + 1 because ConnectionTest shows the id becoming the device address,
		// and row 0 holds address 1.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row + 1L);
	}

	private void openFilled() throws Exception {
		open(0);
		// The form is filled from the unit asynchronously. The wait lasts until Ammo shows 30 from
		// register (1, 2, 5) and the info line names the firmware.
		assertTrue(XTagHost.waitFor(() -> text("Ammo").equals("30")
				&& info().getText().toString().contains("Firmware"), 10000));
	}

	/**
	 * Walks only the form's direct children. It returns null when no row has this exact label, and
	 * text() turns that null into an empty string.
	 */
	private View field(String label) {
		ViewGroup form = (ViewGroup) activity.findViewById(ViewIds.listViewEdit);
		for (int i = 0; i < form.getChildCount(); i++) {
			View row = form.getChildAt(i);
			if (((TextView) row.findViewById(ViewIds.itemFieldLabel)).getText().toString().equals(label)) {
				return ((ViewGroup) row.findViewById(ViewIds.itemFieldZone)).getChildAt(0);
			}
		}
		return null;
	}

	private String text(String label) {
		View view = field(label);
		return view == null ? "" : ((EditText) view).getText().toString();
	}

	/**
	 * Counts how often the unit received this read line. The QR test uses the count to detect
	 * exactly one more reload.
	 */
	private long reads() {
		return unit.received().stream().filter("2 2 8 0 1"::equals).count();
	}

	private TextView info() {
		return (TextView) activity.findViewById(ViewIds.txtInfo);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void scan(String text) {
		activity.a(new d(new Result(text, null, null, BarcodeFormat.QR_CODE)));
	}

	@Test
	public void formIsBuiltAndFilledFromTheRegisters() throws Exception {
		openFilled();
		assertEquals(1, activity.pager.getCurrentItem());
		assertEquals("Sniper", ((Spinner) field("Model")).getSelectedItem());
		assertEquals("Yellow", ((Spinner) field("Team")).getSelectedItem());
		assertTrue(((CheckBox) field("Enabled")).isChecked());
		assertFalse(((ToggleButton) field("Sound")).isChecked());
		assertFalse(((ToggleButton) field("Vibration")).isChecked());
		assertEquals("40", text("Damage"));
		// Hit code shows register 0xa5 as hex without a prefix, while Damage 40 and Player 7 show
		// in decimal.
		assertEquals("a5", text("Hit code"));
		assertEquals("7", text("Player"));
		// Register (1, 1, 1), 0x10, appears here as 10.
		assertEquals("MAIN DEVICE - Firmware: 10", info().getText().toString());
		assertNotNull(((ImageView) activity.findViewById(ViewIds.itemExtraImage)).getDrawable());
		assertNotNull(((ImageView) activity.findViewById(ViewIds.itemIconImage)).getDrawable());
	}

	@Test
	public void saveWritesEveryFieldThenReloadReadsAgain() throws Exception {
		openFilled();
		((EditText) field("Ammo")).setText("75");
		((ToggleButton) field("Vibration")).setChecked(true);
		((EditText) field("Reload time")).setText("2.5");
		click(ViewIds.btnSave);
		// the last field of the form is written last
		assertTrue(XTagHost.waitFor(() -> unit.received().contains("1 2 8 7 1"), 10000));
		// Ammo 75 lands in register (1, 2, 5). Switching Vibration on stores 0 in (1, 2, 4), and
		// Reload time 2.5 is stored as 3 in (1, 2, 9).
		assertEquals(Long.valueOf(75), unit.getRegister(1, 2, 5));
		assertEquals(Long.valueOf(0), unit.getRegister(1, 2, 4));
		assertEquals(Long.valueOf(3), unit.getRegister(1, 2, 9));
		// Fields left unchanged are written as well: Hit code a5 and register (1, 3, 4) are sent
		// again.
		assertTrue(unit.received().contains("1 2 7 a5 1"));
		assertTrue(unit.received().contains("1 3 4 2 1"));

		// Changing the register behind the form proves that Reload reads the unit again instead of
		// restoring the last text.
		unit.setRegister(1, 2, 5, 99);
		click(ViewIds.btnReload);
		assertTrue(XTagHost.waitFor(() -> text("Ammo").equals("99"), 10000));
	}

	@Test
	public void autoConfigResetAndLocate() throws Exception {
		openFilled();
		// Auto config must set Ammo to 10 and Damage to 100, set Team to Blue and switch Vibration
		// on, while Hit code keeps a5.
		click(ViewIds.btnAutoConfig);
		// the task sets the fields one after another from its own thread
		assertTrue(XTagHost.waitFor(() -> text("Ammo").equals("10") && text("Damage").equals("100"), 10000));
		assertEquals("a5", text("Hit code"));
		assertEquals("Blue", ((Spinner) field("Team")).getSelectedItem());
		assertTrue(((ToggleButton) field("Vibration")).isChecked());

		// Reset and Locate each send a line. Both lines are checked together after the two clicks,
		// since the unit reads them on its own thread.
		click(ViewIds.btnReset);
		click(ViewIds.btnLocate);
		assertTrue(XTagHost.waitFor(() -> unit.received().contains("3 1 ff 0 1")
				&& unit.received().contains("3 1 1 0 1"), 5000));
	}

	@Test
	public void qrCodeConfiguresTheDevice() throws Exception {
		openFilled();
		click(ViewIds.btnQRRead);
		assertTrue(XTagHost.waitFor(() -> activity.barcodeFragment != null && activity.barcodeFragment.getView() != null, 3000));
		// Text without the expected header shows the invalid toast and keeps the scanner open.
		scan("hello");
		assertEquals("Invalid QR code", ShadowToast.getTextOfLatestToast());
		assertNotNull(activity.barcodeFragment);

		// Counting from here keeps the reads done while opening out of the wait below.
		long reads = reads();
		// A valid code has a header line, a class line carrying 1a (the value given to addDevice),
		// and key=value lines. ammo=12 ends up in register (1, 2, 5), and the scanner closes at
		// once.
		scan("XTAGCFG\nXTAGCLS:1a\nammo=12");
		assertNull(activity.barcodeFragment);
		// saved, then the form is read again up to its last field
		assertTrue(XTagHost.waitFor(() -> reads() == reads + 1, 10000));
		assertEquals(Long.valueOf(12), unit.getRegister(1, 2, 5));

		click(ViewIds.btnQRRead);
		XTagHost.waitFor(() -> activity.barcodeFragment != null, 3000);
		scan("XTAGCFG:FAST\nXTAGCLS:1a\ndamage=55");
		assertEquals(0, activity.pager.getCurrentItem());
		assertTrue(XTagHost.waitFor(() -> Long.valueOf(55).equals(unit.getRegister(1, 2, 6))
				&& unit.received().contains("3 1 ff 0 1"), 10000));

		click(ViewIds.btnQRRead);
		XTagHost.waitFor(() -> activity.barcodeFragment != null, 3000);
		// Back while scanning closes only the scanner and keeps the connection up, unlike Back on
		// the main screen in TesterMenuTest.
		activity.onBackPressed();
		assertNull(activity.barcodeFragment);
		assertTrue(activity.getApp().getDeviceScanner().isConnected());
	}

	@Test
	public void unsupportedFirmwareSaveErrorAndRange() throws Exception {
		// Row 1 is device 2, whose register (1, 1, 1) is 0x11. The Errore dialog appears, and its
		// negative button leaves the form empty.
		open(1);
		assertTrue(XTagHost.waitFor(() -> XTagHost.dialog("Errore") != null, 5000));
		XTagHost.dialog("Errore").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(0, ((ViewGroup) activity.findViewById(ViewIds.listViewEdit)).getChildCount());

		// Selecting device 1 through the activity, without a long press, must build and fill the
		// form again.
		activity.onDeviceSelected((com.talrilia.xtaglib.bluetooth.Device) activity.getDevicesFragment().getDevices().get(0));
		assertTrue(XTagHost.waitFor(() -> text("Ammo").equals("30") && text("Damage").equals("40"), 10000));
		((EditText) field("Ammo")).setText("1000");
		// 1000 is out of range for Ammo, so the field is left empty rather than clipped.
		assertEquals("", text("Ammo"));
		// "40" selected and replaced by "9"
		((EditText) field("Damage")).getText().replace(0, 2, "9");
		assertEquals("9", text("Damage"));

		// no answer to the three tries to write the first field
		unit.ignoreUntil("1 3 4 2 1", 3);
		// The retries of the unanswered write wait on time, so the save runs inside passTime. The
		// try-with-resources block closes it before the reload is checked.
		try (AutoCloseable clock = XTagHost.passTime()) {
			click(ViewIds.btnSave);
			// The message must mention salvataggio, so that this is the save error and not any
			// other Errore dialog.
			assertTrue(XTagHost.waitFor(() -> XTagHost.dialog("Errore") != null && String.valueOf(
					shadowOf(XTagHost.dialog("Errore")).getMessage()).contains("salvataggio"), 20000));
		}
		// then the form is read again
		assertTrue(XTagHost.waitFor(() -> text("Ammo").equals("30"), 10000));
	}
}
