/*
 * Runs remote configuration sessions against a RemoteConfigServer on a local port. A pipe carries
 * the operator's input, and a byte stream catches what the server prints. startSession connects
 * the app to the fixture's single device, stores the server address in cfg_server and picks the
 * remote config menu item. The tests then follow the progress dialog's text and the controller's
 * isRunning. Covered are a register read relayed from operator to unit and back, the error when no
 * unit is connected, an unreachable server, and cancelling.
 */
package com.talrilia.xtag2config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;

import com.talrilia.xtaglib.DeviceCodeUtil;

import java.io.ByteArrayOutputStream;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.RemoteConfigServer;
import standin.XtagDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = XTagHost.RealSleepClock.class)
public class RemoteConfigTest {

	private final XtagDevice unit = new XtagDevice().addDevice(1, 0x1a, 1).setRegister(1, 1, 1, 0x10)
			.setRegister(1, 2, 5, 30);
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Lines written here reach the server through the PipedReader made in serve, one line per
	 * operator command.
	 */
	private final PipedWriter operator = new PipedWriter();
	private MainActivity activity;

	@After
	public void tearDown() throws Exception {
		// Closing the operator pipe gives the server's reader end of stream, so a server thread
		// still reading is not left blocked.
		operator.close();
		XTagHost.stop();
	}

	private ConnectionController startSession(String server) throws Exception {
		activity = XTagHost.connect(XTagHost.start(unit), 1);
		// Uses commit, not apply, so the address is stored before the menu click reads it.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("cfg_server", server).commit();
		shadowOf(activity).clickMenuItem(ViewIds.action_remoteconf);
		return activity.getApp().getConnectionController();
	}

	private RemoteConfigServer serve() throws Exception {
		// Port 0 lets the server take any free port, which getPort then reports.
		RemoteConfigServer server = new RemoteConfigServer(0, new PipedReader(operator), new PrintStream(printed, true));
		Thread thread = new Thread(() -> {
			try {
				server.run();
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions, so they are rethrown unchecked on the
				// server thread.
				throw new RuntimeException(e);
			}
		});
		// A daemon thread, so a server still blocked on the pipe cannot keep the JVM running after
		// the tests.
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	private String message(ConnectionController controller) {
		ProgressDialog dialog = controller.connectDialog;
		// Returns an empty string when no dialog is shown, so waits can compare strings without a
		// null check.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	private boolean printed(String text) {
		// The server thread writes into this stream through a PrintStream. ByteArrayOutputStream's
		// write methods lock the stream itself, so locking it here keeps the read from seeing half
		// a write.
		synchronized (printed) {
			return printed.toString().contains(text);
		}
	}

	@Test
	public void operatorReadsARegisterThroughTheApp() throws Exception {
		RemoteConfigServer server = serve();
		ConnectionController controller = startSession("127.0.0.1:" + server.getPort());
		// Short form: the first six hex digits of the MD5 of ANDROID_ID, in upper case, hence
		// length 6.
		String code = DeviceCodeUtil.getDeviceCode(activity, true);
		assertEquals(6, code.length());
		// The app sends this code in its HELLO line. The waiting text shows it, and the server
		// prints it too.
		assertTrue(XTagHost.waitFor(() -> message(controller).equals(
				activity.getString(ResourceIds.cfg_server_waiting_operator, code)), 5000));
		assertTrue(printed("device code: " + code));

		// The operator asks for a register read. The reply ends in 1e because register (1, 2, 5)
		// holds 30, which is 0x1e.
		operator.write("2 2 5 0 1\n");
		operator.flush();
		assertTrue(XTagHost.waitFor(() -> printed("< 5 2 5 1e"), 5000));
		assertEquals(activity.getString(ResourceIds.cfg_operator_connected, code), message(controller));
		assertTrue(unit.received().contains("2 2 5 0 1"));

		// Closing the operator's input must end the session: the controller stops running and its
		// dialog is dismissed.
		operator.close();
		assertTrue(XTagHost.waitFor(() -> !controller.isRunning() && controller.connectDialog == null, 5000));
	}

	@Test
	public void notConnectedShowsAnError() throws Exception {
		// No unit is connected, so the menu item must give the not-connected error and start no
		// session.
		activity = XTagHost.start(unit);
		shadowOf(activity).clickMenuItem(ViewIds.action_remoteconf);
		AlertDialog dialog = XTagHost.dialog(activity.getString(ResourceIds.title_error));
		assertNotNull(dialog);
		assertEquals(activity.getString(ResourceIds.xtag_not_connected_error), shadowOf(dialog).getMessage());
		assertFalse(activity.getApp().getConnectionController().isRunning());
	}

	@Test
	public void unreachableServerAndCancelEndTheSession() throws Exception {
		int closedPort;
		// Binds any free port and closes it at once, leaving a port with nothing listening, so the
		// app's connect fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		ConnectionController controller = startSession("127.0.0.1:" + closedPort);
		assertTrue(XTagHost.waitFor(() -> controller.connectDialog == null, 5000));
		assertFalse(controller.isRunning());

		RemoteConfigServer server = serve();
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("cfg_server", "127.0.0.1:" + server.getPort()).commit();
		// The same controller must start again after the failed session.
		shadowOf(activity).clickMenuItem(ViewIds.action_remoteconf);
		assertTrue(XTagHost.waitFor(() -> controller.isRunning() && printed("device code"), 5000));
		// The dialog's negative button cancels the session. A command sent afterwards must not
		// reach the unit, which is checked after a 300 ms pause whose condition never holds.
		controller.connectDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(XTagHost.waitFor(() -> !controller.isRunning() && controller.connectDialog == null, 5000));
		operator.write("2 2 6 0 1\n");
		operator.flush();
		XTagHost.waitFor(() -> false, 300);
		assertFalse(unit.received().contains("2 2 6 0 1"));
	}
}
