/*
 * Application-wide Bluetooth link that specialises the library XtagConnection with hooks tied to
 * the current activity and to the remote ConnectionController. A new connection starts a scan;
 * scanDevices shows a progress dialog on the UI thread before the library scan, and
 * onDeviceListUpdated or pauseScanning closes it, the scanDialog field being shared with the two
 * dialog tasks. Text messages from the unit go to the remote controller while it runs, and a
 * disconnect refreshes the device list and asks MainActivity to check the connection.
 */
package com.talrilia.xtag2config;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.talrilia.xtaglib.bluetooth.Packet;
import com.talrilia.xtaglib.bluetooth.XtagConnection;

import java.util.HashMap;
import java.util.Set;

public class DeviceScanner extends XtagConnection {
	
	/**
	 * Written by ShowScanDialogTask and dismissed by DismissScanDialogTask; never reset to null in
	 * this class.
	 */
	ProgressDialog scanDialog = null;

	public DeviceScanner(Context context) {
		super(context);
	}
	
	protected XTagApplication getApp() 
	{
		return (XTagApplication) context.getApplicationContext();
	}

	@Override
	protected void onPacket(Packet packet) {

	}

	@Override
	protected void onMessage(String message) {
		if (getApp().getConnectionController().isRunning()) {
			getApp().getConnectionController().sendMessage(message);
		}
	}

	@Override
	protected void onConnected() {
		scanDevices();
	}

	@Override
	protected void onDisconnected() {
		getApp().getDeviceScanner().refreshDevices();
		// With no current activity, onResume brings the overlay back.
		if (getApp().getCurrentActivity()!=null) {
			((MainActivity)getApp().getCurrentActivity()).checkConnection();
		}
	}

	@Override
	public String getSelectedAddress() {
		// Empty string until BluetoothFragment.connect stores a chosen address.
		return getApp().getPreferences().getString("bluetooth_device", "");
	}

	@Override
	protected boolean isReady() {
		return true;
	}

	@Override
	protected boolean isBusy() {
		// Depends only on the package name, through isMasterBuild.
		return getApp().isMasterBuild();
	}

	@Override
	protected boolean isSetupDone() {
		return getApp().isPersonalBuild();
	}

	@Override
	protected void onDeviceListUpdated() {
		if (getApp().getCurrentActivity()!=null) {
			getApp().getCurrentActivity().runOnUiThread(new DismissScanDialogTask(this));
		}
	}
	
	@Override
	public void scanDevices() {
		// With no current activity neither the dialog nor the scan runs, so a scan requested while
		// no activity is in front is dropped.
		if (getApp().getCurrentActivity()!=null) {
			getApp().getCurrentActivity().runOnUiThread(new ShowScanDialogTask(this));
			
			super.scanDevices();
		}
	}

	/**
	 * Closes the scan dialog while the activity is paused.
	 */
	public void pauseScanning() {
		// Runs directly rather than posted, so the caller must already be on the UI thread.
		new DismissScanDialogTask(this).run();
	}

	@Override
	protected void onExitRequested() {
		getApp().disconnectAndFinish();
	}
	
	@Override
	public HashMap getBondedXtags() {
		HashMap result = new HashMap();
		
		Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		for (BluetoothDevice device : pairedDevices)
		{
			// Keeps only paired devices whose class is UNCATEGORIZED and whose name contains the
			// build's prefix: a personal build keeps a device named XTAG-HST-01, while a master
			// build keeps any name containing XTAG-.
			if (device.getBluetoothClass().getDeviceClass()==BluetoothClass.Device.Major.UNCATEGORIZED) {
				if (device.getName() != null && device.getName().contains(getApp().getDeviceNamePrefix())) {
					// Keyed by address, one entry per paired device; HashMap iteration order is
					// unspecified, and that order becomes the spinner order in BluetoothFragment.
					result.put(device.getAddress(), device.getName());
				}
			}
		}
		
		return result;
	}

}
