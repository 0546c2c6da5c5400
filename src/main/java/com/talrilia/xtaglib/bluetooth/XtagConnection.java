/*
 * Runs a line-based text protocol over a Bluetooth RFCOMM socket to the selected device and the
 * units behind it. connect opens the socket and streams. A scheduler thread then calls pollInput,
 * which assembles bytes into lines for handleLine: lines starting with 'P' become Device headers
 * in presenceResponses, and others are parsed as Packets for deliverResponse. sendAndWait writes a
 * hex text line and blocks on a private lock until a matching reply is published or one second
 * passes. Subclasses supply the selected address, state checks and callbacks.
 */
package com.talrilia.xtaglib.bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talrilia.xtaglib.DeviceCodeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public abstract class XtagConnection {

	protected static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Fair permit that serialises connect attempts made through connectSafely.
	 */
	protected final Semaphore connectLock = new Semaphore(1,true);
	protected final Semaphore ioLock = new Semaphore(1,true);
	/**
	 * Guards response: sendAndWait waits on it and deliverResponse notifies it.
	 */
	private final Object lock = new Object();

	/**
	 * Makes up to three attempts, and each one resends the packet. Exceptions from the first two
	 * are swallowed; the third attempt's IOException reaches the caller.
	 */
	public Long sendWithRetry(Integer address, Integer command, Integer subcommand, Long value, Long extra) throws IOException {
		for(int i=0;i<2;i++) {
			try {
				return sendAndWait(address, command, subcommand, value, extra);
			} catch (Exception ex) {
			}
		}
		return sendAndWait(address, command, subcommand, value, extra);
	}

	/**
	 * Register reads from Device go out with address 2; request below uses address 1 for writes.
	 */
	public Long sendCommand(Integer command, Integer subcommand, Long value, Long extra) throws IOException {
		return sendWithRetry(2, command, subcommand, value, extra);
	}

	public void showBackgroundWarning(Context context) {
		// The dialog appears only while DeviceCodeUtil reports the service running; its Exit
		// button goes to PositiveExitListener.
		if(DeviceCodeUtil.isServiceRunning(context)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Personal Monitor")
			.setMessage("You cannot run this application while X-Tag Personal Monitor is in background.\nPlease close X-Tag Personal Monitor and try again.")
			.setPositiveButton("Exit", new PositiveExitListener(this));

			builder.create();
			builder.show();
		}
	}

	/**
	 * Lists bonded devices whose name contains filter, tracking as selected the position of the
	 * saved address among the matches; e.g. if it is the second match, selected is 1.
	 */
	public void showDevicePicker(Context context, String filter) {
		HashMap devices = getBondedXtags();
		ArrayList keys = new ArrayList();
		ArrayList interests = new ArrayList();
		Iterator iter = devices.keySet().iterator();
		String current = "";
		int i = 0, selected = 0;
		while(iter.hasNext()) {
			current = (String)iter.next();
			if(((String)devices.get(current)).contains(filter)) {
				keys.add(current);
				interests.add(devices.get(current));
				selected = (current.equals(getSelectedAddress()))?i:selected;
				i++;
			}
		}
		if(keys.size() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("No X-Tag device paired")
			.setMessage("Make sure your bluetooth is turned on and make sure you paired at least one X-Tag device")
			.setPositiveButton("OK", new NoDevicePairedListener(this, context))
			.setNegativeButton("Exit",new NegativeExitListener(this));

			builder.create();
			builder.show();
		} else {
			// A match is stored under "bluetooth_device" only when no address is chosen yet.
			// selected is then 0, so the first match wins, in an iteration order HashMap does not
			// specify.
			if(getSelectedAddress().equals("")) {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("bluetooth_device", (String) keys.get(selected));
				editor.commit();
			}
		}

	}

	protected BluetoothAdapter bluetoothAdapter = null;
	protected abstract void onPacket(Packet p);
	/**
	 * Fire-and-forget: the packet carries the device id as extra and no reply is awaited.
	 */
	public void forcePassword(Long id) {
		Log.i("XtagBT", "Forcing password for " + id);
		send(3, 1, 0xfe, 0L, id);
	}
	protected BluetoothDevice remoteDevice = null;
	protected Context context = null;
	protected String pending = "";
	protected BluetoothSocket socket = null;
	protected OutputStream outputStream = null;
	protected InputStream inputStream = null;
	/**
	 * Address the scheduler saw on its last pass; a difference from getSelectedAddress makes it
	 * disconnect.
	 */
	protected String selectedDevice = "";
	protected abstract void onMessage(String line);

	protected boolean connected = false;
	protected LinkedList receivedLines = null;
	/**
	 * Device headers from 'P' lines; a header with id 0 closes the list, see isPresenceDone.
	 */
	protected LinkedList presenceResponses = null;
	/**
	 * Writes the packet as one text line without waiting, e.g. send(3, 255, 1, 0L, 0L) writes "3
	 * ff 1 0 0"; extra is printed because it is not -1.
	 */
	public boolean send(int address, int command, int subcommand, Long value, Long extra) {
		Packet p = new Packet();
		p = p.set(address, command, subcommand, value, extra);
		sendLine(p.toString());
		return false;
	}

	/**
	 * Hook used by PresenceRunnable to filter found units; this default keeps all of them.
	 */
	protected boolean acceptDevice(Device o) {
		return true;
	}

	protected Packet response = null;
	/**
	 * A reply must have address 5 and the same command and subcommand, whatever address was sent.
	 * For example, sendCommand(1, 6, 0L, id) writes "2 1 6 0 <id>" and returns 3 from a line "5 1
	 * 6 3". Non-matching packets only wake the wait, which resumes until one second after the send
	 * and then throws IOException.
	 */
	public Long sendAndWait(Integer address, Integer command, Integer subcommand, Long value, Long extra) throws IOException {
		// A reply left over from an earlier request must not answer this one.
		synchronized(lock) {
			response = null;
		}
		send(address, command, subcommand, value, extra);
		synchronized(lock) {
			long t = SystemClock.uptimeMillis();

			// wait up to one second for the reply matching this command
			do {
				if(SystemClock.uptimeMillis() - t < 1000) {
					try {
						lock.wait(1000);
					} catch (InterruptedException e) {
					}
					if(response != null && response.matches(5,command,subcommand)) {
						return response.value;
					}
				} else {
					Log.e("XtagBT","Timeout for " + command + " / " + subcommand + " / " + value);
					throw new IOException();
				}
			} while(true);
		}
	}

	public Long request(Integer command, Integer subcommand, Long value,Long extra) throws IOException {
		return sendWithRetry(1, command, subcommand, value, extra);
	}

	protected abstract void onConnected();

	protected String receiveBuffer = "";

	/**
	 * Every parsed packet passes here, not only replies; the waiter is woken before the subclass
	 * sees the packet.
	 */
	protected void deliverResponse(Packet p) {
		synchronized(lock) {
			response = p;
			lock.notifyAll();
		}
		onPacket(p);
	}

	/**
	 * Sends a device-addressed packet without waiting, then calls requestStatus, which sends a
	 * status request only until setup is done; lockDevice and locateDevice follow the same
	 * pattern.
	 */
	public void resetDevice(Long id) {
		send(3, 1, 2, 0L, id);
		requestStatus();
	}

	/**
	 * An interrupt while waiting for the permit returns false without trying to connect.
	 */
	public synchronized boolean connectSafely(String addr) {
		try {
			connectLock.acquire();
		} catch (InterruptedException e) {
			return false;
		}
		boolean result = connect(addr);
		connectLock.release();
		return result;
	}

	protected abstract void onDisconnected();

	public void lockDevice(Long id) {
		send(3, 1, 0xff, 0L, id);
		requestStatus();
	}

	public void locateDevice(Long id) {
		send(3, 1, 1, 0L, id);
		requestStatus();
	}

	protected boolean connect(String addr) {
		// Checks run in order: not ready fails, an existing connection succeeds without reopening,
		// then an empty address or a missing or disabled adapter fails.
		if (!isReady())
			return false;
		if (isConnected()) {
			return true;
		}

		if (addr.equals("")) {
			return false;
		}

		if (bluetoothAdapter == null) {
			Log.e("XtagBT", "Bluetooth adapter not found");
			return false;
		} else if (!bluetoothAdapter.isEnabled()) {
			Log.e("XtagBT", "Bluetooth is disabled");
			return false;
		}

		remoteDevice = bluetoothAdapter.getRemoteDevice(addr); 
		Log.i("XtagBT", "Creating RFCOMM socket");
		try {
			socket = remoteDevice.createRfcommSocketToServiceRecord(sppUuid);
		} catch (IOException e1) {
			Log.w("XtagBT", "Socket creation failed, trying fallback: " + e1.getMessage());

			try {
				// Fallback: calls createRfcommSocket by reflection on RFCOMM channel 1 when the
				// service-record lookup throws.
				Method m = remoteDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
				socket = (BluetoothSocket)m.invoke(remoteDevice, Integer.valueOf(1));
			} catch (Exception ee) {
				Log.e("XtagBT", "Troubles creating RFCOMM socket: " + e1.getMessage());
				return false;
			}
		}

		// Discovery still running would slow the connection attempt, so it is cancelled first.
		bluetoothAdapter.cancelDiscovery();	
		Log.d("XtagBT", "Conecting socket");
		try {
			socket.connect();
			Log.i("XtagBT", "Connection established, data transfer link open.");	
		} catch (Exception e) {
			Log.e("XtagBT", "Could not connect socket: " + e.getMessage());
			try {
				socket.close();
			} catch (Exception e2) {
				Log.e("XtagBT", "Unable to close socket during connection failure: " + e2.getMessage());
			}
			return false;
		}	

		Log.d("XtagBT", "Creating input stream");
		try {
			inputStream = socket.getInputStream();
		} catch (Exception e) {
			Log.e("XtagBT", "Input stream creation failed: " + e.getMessage());
			return false;
		}	
		Log.d("XtagBT", "Creating output stream");		
		try {
			outputStream = socket.getOutputStream();
		} catch (Exception e) {
			Log.e("XtagBT", "Output stream creation failed: " + e.getMessage());
			return false;
		}	

		Log.i("XtagBT", "Device is ONLINE");	

		// The flag is set only once the socket and both streams exist; broadcastConnect then calls
		// onConnected.
		connected = true;
		broadcastConnect();
		return true;
	}

	public abstract String getSelectedAddress();

	/**
	 * Appends "\n" and encodes with the platform default charset. Returns false when there is no
	 * output stream or the write fails, and does not flush.
	 */
	public boolean sendLine(String line) {
		boolean result = false;
		if(outputStream != null) {
			line += "\n";
			byte[] arr = line.getBytes();
			try {
				Log.d("XtagBT.comm","> " + line);
				outputStream.write(arr);
				result = true;
			} catch (IOException e) {
				Log.e("XtagBT.comm","Error sending message " + e.getMessage());
				result = false;
			}
		}
		return result;

	}

	protected void handleLine(String line) {
		// onMessage sees every line first, presence headers included; lines that parse as neither
		// a header nor a packet are then dropped. pollInput never queues empty lines, so charAt(0)
		// always has a character.
		onMessage(line);
		if(line.charAt(0) == 'P') {
			Device dev = new Device(context, this);
			if(dev.parseHeader(line)) {
				presenceResponses.add(dev);
			}
		} else {
			Packet p = new Packet();
			if(p.parse(line)){
				deliverResponse(p);
			}
		}
	}

	protected abstract void onDeviceListUpdated();

	public void scanDevices() {
		// Offline, this only broadcasts the unchanged list; online, the presence scan runs on its
		// own thread.
		if(!isConnected()) {
			broadcastDeviceListUpdate();
		} else {
			Log.i("XtagBT","Retrieving presence list");
			new Thread(new PresenceRunnable(this)).start();
		}
	}

	protected abstract boolean isReady();

	protected abstract boolean isBusy();

	protected abstract boolean isSetupDone();

	protected abstract void onExitRequested();

	public HashMap getBondedXtags() {
		HashMap result = new HashMap();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> devices = adapter.getBondedDevices();
		for(BluetoothDevice d:devices) {
			// X-Tag devices are the bonded ones of the uncategorized Bluetooth class.
			if(d.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED) {
				result.put(d.getAddress(), d.getName());
			}
		}
		return result;
	}

	/**
	 * The intent goes out before the subclass callback, as in the other broadcast helpers.
	 */
	protected void broadcastDisconnect() {
		Intent intent = new Intent();
		intent.setAction("com.example.xtaglib.bt.disconnect");
		context.sendBroadcast(intent);
		onDisconnected();
	}

	protected void broadcastConnect() {
		Intent intent = new Intent();
		intent.setAction("com.example.xtaglib.bt.connect");
		context.sendBroadcast(intent);
		onConnected();
	}

	public void startScheduler() {
		// Recording the address first keeps the first scheduler pass from seeing a change and
		// disconnecting. The loop exits at once unless connect has already succeeded.
		selectedDevice = getSelectedAddress();
		new Thread(new SchedulerRunnable(this)).start();
	}

	public void stop() {
		disconnect();
		Log.i("XtagBT","BT scheduler stopped");
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean hasReceivedLines() {
		return !receivedLines.isEmpty();
	}

	protected boolean pollInput() {

		if(inputStream == null) {
			return false;
		}

		try {
			// Blocking single-byte read: '\r' is skipped, and '\n', 0 or -1 (end of stream) ends
			// the line, which is queued only if non-empty. For example, "5 1 6 3\r\n" yields the
			// line "5 1 6 3".
			int received = inputStream.read();
			if(received != '\r') {
				if(received <= 0 || received == '\n') {
					if(receiveBuffer.length() > 0) {
						receivedLines.addLast(receiveBuffer);
						Log.d("XtagBT.comm","< " + receiveBuffer);
					}
					receiveBuffer = "";
				} else {
					// Each byte becomes one char, so multi-byte characters are not reassembled.
					receiveBuffer += (char) received;		
				}
			}
		} catch (IOException e) {
			Log.e("XtagBT","Error while trying to read bt socket: " + e.getMessage());
			// A read error drops the partial line and disconnects, which stops the scheduler loop.
			receiveBuffer = "";
			disconnect();
			return false;
		}

		// At most one queued line is handled per call; the return value says whether more remain.
		if(hasReceivedLines()) {
			handleLine((String) receivedLines.removeFirst());		
		}
		return hasReceivedLines();
	}

	public void disconnect() {
		if(connected) {
			// Cleared first so the scheduler loop ends; without an adapter or socket it returns
			// without broadcasting.
			connected = false;
			if (bluetoothAdapter == null || socket == null) {
				return;
			} else {
				if(outputStream != null) {
					try {
						outputStream.flush();
					} catch (IOException e1) {
						Log.e("XtagBT","Couldn't flush output stream on disconnect: " + e1.getMessage());
					}
				}
				// Each close has its own try, so one failure does not skip the rest or the
				// disconnect broadcast.
				try {
					inputStream.close();
				} catch (Exception e) {
					Log.e("XtagBT","Unable to close input stream : " + e.getMessage());
				}
				try {
					outputStream.close();
				} catch (Exception e) {
					Log.e("XtagBT","Unable to close output stream: " + e.getMessage());
				}
				try {
					socket.close();
				} catch(Exception e) {
					Log.e("XtagBT","Unable to close socket: " + e.getMessage());
				}
				broadcastDisconnect();
			}
		}
	}

	protected void broadcastDeviceListUpdate() {
		Intent intent = new Intent();
		intent.setAction("com.example.xtaglib.bt.update_devices_list");
		context.sendBroadcast(intent);
		onDeviceListUpdated();
	}

	public boolean isPresenceDone() {
		// The list is complete once its last header has id 0; an empty list is not done.
		if(presenceResponses.isEmpty()) {
			return false;
		} else {
			Device o = (Device)presenceResponses.getLast();
			return o.id == 0L;
		}
	}

	public void clearPresence() {
		presenceResponses.clear();
		broadcastDeviceListUpdate();
	}

	public void requestStatus() {
		if(!isSetupDone())
			send(3,0xff,3,0L,0L);
	}

	public void refreshDevices() {
		// The request goes out before the list is cleared, and nothing waits for replies; headers
		// arriving later gather in presenceResponses.
		send(3,0xff,2,0L,0L);
		getDevices().clear();
		clearPresence();
	}

	protected ArrayList devices = new ArrayList();

	public ArrayList getDevices() {
		return devices;
	}

	protected boolean reconnecting = false;

	/**
	 * Called once a device form has been read in full: the link is then known to work.
	 */
	public void onFormLoaded() {
		reconnecting = true;
	}

	public XtagConnection(Context ctx) {

		context = ctx;
		connected = false;

		receivedLines = new LinkedList();
		presenceResponses = new LinkedList();

		receiveBuffer = "";
		try {
			// getDefaultAdapter returns null on hardware without Bluetooth; connect reports that
			// case.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();		
		} catch (Exception e) {
			Log.e("XtagBT","Could not get Bluetooth adapter: " + e.getMessage());
		}
	}

}
