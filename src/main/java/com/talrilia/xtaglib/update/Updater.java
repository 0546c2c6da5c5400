package com.talrilia.xtaglib.update;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talrilia.xtaglib.DeviceCodeUtil;
import com.talrilia.xtaglib.bluetooth.XtagConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Remote configuration session: connects to the relay server named by the "cfg_server"
 * preference ("host:port") and relays, one UTF-8 line per message, the operator's commands to the
 * unit and the unit's lines back. The app sends "HELLO <device code>"; the server answers
 * "WAITING", then "OPERATOR" once an operator joins, and "BYE" to end; any other line is a
 * command for the unit.
 */
public abstract class Updater {

	protected Context context;
	protected XtagConnection connection;

	private Socket socket = null;
	private PrintWriter writer = null;
	private volatile boolean running = false;

	public Updater(Context context, XtagConnection connection) {
		this.context = context;
		this.connection = connection;
	}

	protected abstract void onConnectRequested();

	protected abstract void onWaitingForOperator();

	protected abstract void onOperatorConnected();

	protected abstract void onConnectionClosed();

	/**
	 * onConnectRequested always runs. The session itself starts only while the unit is connected,
	 * because it has to relay lines to the unit.
	 */
	public void requestRemoteConfig() {
		onConnectRequested();
		if (connection.isConnected()) {
			// update() blocks on the network, so it runs off the calling thread.
			new Thread(new UpdateTask(this)).start();
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Passes a line from the unit to the operator.
	 */
	public synchronized void sendMessage(String line) {
		// Lines that arrive before the session is up, or after it has ended, are dropped.
		if (running && writer != null) {
			writer.println(line);
		}
	}

	public void cancelConnection() {
		// running is cleared first to stop the read loop. Closing the socket also unblocks a
		// pending connect or readLine.
		running = false;
		closeSocket();
	}

	/**
	 * Runs the whole session and returns only when it ends.
	 */
	void update() {
		try {
			String server = PreferenceManager.getDefaultSharedPreferences(context).getString("cfg_server", "");
			int colon = server.lastIndexOf(':');
			Socket s = new Socket();
			// The socket is published before connect, so cancelConnection can close it while
			// connect still blocks.
			synchronized (this) {
				socket = s;
			}
			s.connect(new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))));
			BufferedReader reader;
			synchronized (this) {
				// A cancel during connect has already cleared socket, so the session must not
				// start afterwards.
				if (socket != s) {
					throw new IOException("cancelled");
				}
				// Auto-flush sends each println to the server at once.
				writer = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
				reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				running = true;
				writer.println("HELLO " + DeviceCodeUtil.getDeviceCode(context, true));
			}
			String line;
			// The loop ends on cancel, on server close, or on BYE. running is checked only between
			// lines.
			while (running && (line = reader.readLine()) != null && !line.equals("BYE")) {
				if (line.equals("WAITING")) {
					onWaitingForOperator();
				} else if (line.equals("OPERATOR")) {
					onOperatorConnected();
				} else {
					connection.sendLine(line);
				}
			}
		} catch (Exception e) {
			Log.e("XtagUpdate", "Remote configuration session failed: " + e.getMessage());
		} finally {
			// This runs however the session ends, failures included, so onConnectionClosed follows
			// every session.
			running = false;
			closeSocket();
			onConnectionClosed();
		}
	}

	/**
	 * Safe to call twice: socket is null after the first call. Clearing writer makes sendMessage
	 * drop lines from then on.
	 */
	private synchronized void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Log.e("XtagUpdate", "Unable to close socket: " + e.getMessage());
			}
			socket = null;
			writer = null;
		}
	}
}
