/*
 * Runs the app's main screen around a ViewPager and the devices, edit and tester fragments that
 * initFragments creates. Scanned QR text is checked against the selected device and applied to the
 * edit fragment, and choosing a device moves the pager and hands the device to that fragment.
 * While resumed, the activity registers itself as the application's current activity, and it
 * clears that when paused; the background tasks check it before showing dialogs.
 * ShowBluetoothFragmentTask, RemoveOverlayTask and ShowScannerTask are posted to the UI thread.
 */
package com.talrilia.xtag2config;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.abhi.barcode.frag.libv2.BarcodeFragment;
import com.talrilia.xtaglib.bluetooth.Device;

public class MainActivity extends android.support.v4.app.FragmentActivity implements
		com.abhi.barcode.frag.libv2.a {

	/**
	 * Registered in onResume and unregistered in onPause. The two must stay paired, since
	 * unregistering a receiver that isn't registered throws.
	 */
	private BroadcastReceiver deviceReceiver = new DeviceListReceiver(this);
	MainPagerAdapter pagerAdapter;
	ViewPager pager;

	DevicesFragment devicesFragment = null;
	EditFragment editFragment = null;
	TesterFragment testerFragment = null;

	BarcodeFragment barcodeFragment = null;
	BluetoothFragment bluetoothFragment = null;

	/**
	 * The type is checked as lowercase hex without leading zeros, so type 31 needs XTAGCLS:1f in
	 * the text. Any text that holds XTAGCFG:FAST is applied in fast mode. With no device selected
	 * the text is ignored and the scanner stays open.
	 */
	@Override
	public void a(com.abhi.barcode.frag.libv2.d barcode) {
		String QRString = barcode.a().getText();

		if (getEditFragment().getDevice() != null) {
			// only accept QRs with current device class
			if (QRString.contains("XTAGCFG")
					&& QRString.contains("XTAGCLS:"
							+ Long.toHexString(getEditFragment().getDevice()
									.getType()))) {
				Toast toast = Toast.makeText(this,
						"Configuration acquired", Toast.LENGTH_LONG);
				toast.show();
				if (!QRString.contains("XTAGCFG:FAST")) {
					getEditFragment().applyFormValues(QRString, false);
				} else {
					getEditFragment().applyFormValues(QRString, true);
				}
				removeBarcodeFragment();
			} else {
				Toast toast = Toast.makeText(this, "Invalid QR code",
						Toast.LENGTH_LONG);
				toast.show();
				barcodeFragment.C();
			}
		}

		}
	
	/**
	 * Moves the pager to item 1 before handing over the device. If the edit fragment isn't created
	 * yet, the call does nothing.
	 */
	public void onDeviceSelected(Device device) {
		
		// device was selected, open Edit fragment with form

		if (getEditFragment() != null) {
			getPager().setCurrentItem(1);
			getEditFragment().setDevice(device);
		}
		
	}
	
	protected ViewPager getPager() {
		
		return pager;
	}
	
	public XTagApplication getApp() {
		return (XTagApplication) getApplicationContext();
	}
	
	/**
	 * Shows the Bluetooth overlay only when the scanner is not connected and no overlay exists
	 * yet. Posting through runOnUiThread lets other threads call this.
	 */
	public void checkConnection() {

		if (!getApp().getDeviceScanner().isConnected()) {
			if (bluetoothFragment == null) {
				runOnUiThread(new ShowBluetoothFragmentTask(this));
			}
		}
		
	}

	public void showChangeCodeDialog() {
		
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(LayoutIds.lck_password, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(promptsView);

		final EditText editPassword = (EditText) promptsView.findViewById(ViewIds.editPassword);

		// set dialog message
		builder.setTitle("Change LCK password")
				.setCancelable(false)
				.setPositiveButton("Save", new PasswordSaveListener(this, editPassword))
				.setNegativeButton("Cancel", new CancelDialogListener(this));
		
		// create alert dialog
		AlertDialog alertDialog = builder.create();

		// show it
		alertDialog.show();
		
	}
	
	public void removeBluetoothFragment() {
		if (bluetoothFragment != null) {
			runOnUiThread(new RemoveOverlayTask(this));
		}
	}
	
	protected void initFragments() {
		
		// init fragment references
		this.devicesFragment = new DevicesFragment();
		this.editFragment = new EditFragment();
		this.testerFragment = new TesterFragment();
		
	}
	
	protected TesterFragment getTesterFragment() {
		return testerFragment;
	}
	
	public EditFragment getEditFragment() {
		return editFragment;
	}
	
	protected DevicesFragment getDevicesFragment() {
		return devicesFragment;
	}
	
	public void showDevicesPage() {
		if (getDevicesFragment() != null) {
			getPager().setCurrentItem(0);
		}
	}
	
	/**
	 * Back first closes an open scanner, or else drops a live connection. Only when neither
	 * applies does it call disconnectAndFinish.
	 */
	@Override
	public void onBackPressed() {
	
		if (barcodeFragment != null) {
			removeBarcodeFragment();
		} else if (getApp().getDeviceScanner().isConnected()) {
			getApp().getDeviceScanner().disconnect();
		} else {
			getApp().disconnectAndFinish();
		}
		
	}

	/**
	 * Called on the UI thread, so checkConnection's runOnUiThread task runs at once, before
	 * initFragments has created the fragments.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_main);
		getApp().setCurrentActivity(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Create the adapter that will return a fragment for each of the
		// primary sections of the app.
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		// Set up the ViewPager with the sections adapter.
		pager = (ViewPager) findViewById(ViewIds.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new PageChangeListener(this));
		
		// check for bluetooth connection
		checkConnection();

		// initialize fragments
		initFragments();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(MenuIds.activity_main, menu);
		return true;
	}

	/**
	 * Returns false for every item, including those handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Handle action bar item clicks here.
		if (item.getItemId() == ViewIds.action_preferences) {
			getApp().openPreferences();
			
		} else if (item.getItemId() == ViewIds.action_exit) {
			getApp().disconnectAndFinish();
		} else if (item.getItemId() == ViewIds.action_remoteconf) {
			// remote config
			getApp().getConnectionController().requestRemoteConfig();
		} else if (item.getItemId() == ViewIds.action_changecode) {
			showChangeCodeDialog();
		}

		return false;
	}

	/**
	 * Clearing the current activity makes the tasks skip their progress and error dialogs while
	 * this screen is paused.
	 */
	@Override
	public void onPause() {

		super.onPause();

		getApp().getDeviceScanner().pauseScanning();
		unregisterReceiver(deviceReceiver);
		getApp().setCurrentActivity(null);
		
	}

	/**
	 * Listens for the devices-list update and for deviceReloadAction, the broadcast that a
	 * successful form read sends.
	 */
	@Override
	public void onResume() {

		super.onResume();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.xtaglib.bt.update_devices_list");
		filter.addAction(XTagApplication.deviceReloadAction);
		
		getApp().setCurrentActivity(this);
		registerReceiver(deviceReceiver, filter);
		checkConnection();
		
		// An overlay that checkConnection has only just committed fills its list when its view is
		// created.
		if (bluetoothFragment != null && bluetoothFragment.isAdded()) {
			bluetoothFragment.populateDeviceList();
		}
		
	}

	/**
	 * Clearing the field lets the next back press fall through to the connection check.
	 */
	public void removeBarcodeFragment() {

		if (barcodeFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(barcodeFragment).commit();
			barcodeFragment = null;
		}

	}

	public void showScanner() {
		runOnUiThread(new ShowScannerTask(this));
	}
	
	
}
