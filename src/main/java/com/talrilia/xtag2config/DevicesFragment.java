/*
 * Device list page with Scan and Clear buttons. refreshDeviceList creates the list adapter lazily
 * and DeviceListReceiver calls it on device list broadcasts. onResume drops the adapter and starts
 * a new scan, so the next refresh binds a fresh adapter. Taps and long presses on items go to
 * DeviceClickListener and DeviceLongClickListener.
 */
package com.talrilia.xtag2config;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class DevicesFragment extends Fragment implements View.OnClickListener {

	DeviceListAdapter deviceAdapter = null;
	Button scanButton = null;
	Button clearButton = null;

	/**
	 * Reads the list from the application's scanner on every call.
	 */
	final ArrayList getDevices() {
		return getApp().getDeviceScanner().getDevices();
	}

	public void refreshDeviceList()
	{
		// Looks the ListView up through the activity; when getActivity is null the adapter stays
		// null and the refresh does nothing.
		if (deviceAdapter == null && getActivity()!=null) {
			deviceAdapter = new DeviceListAdapter(this, getActivity());
			
			ListView lvDevices = (ListView)getActivity().findViewById(ViewIds.listViewDevices);
			lvDevices.setAdapter(deviceAdapter);
		}

		if (deviceAdapter!=null) {
			deviceAdapter.notifyDataSetChanged();
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				LayoutIds.fragment_devices, container, false);
		
		ListView listView = (ListView)rootView.findViewById(ViewIds.listViewDevices);
		listView.setClickable(true);
		listView.setOnItemClickListener(new DeviceClickListener(this));
		listView.setOnItemLongClickListener(new DeviceLongClickListener(this));
		
		bindButtons(rootView);
		
		setHasOptionsMenu(true);
		
		return rootView;
    }

	@Override
	public void onResume() {
		super.onResume();

		// Cleared so the first refresh after resume builds a new adapter and reattaches it to the
		// ListView.
		deviceAdapter = null;
		getApp().getDeviceScanner().scanDevices();
	}

	protected void bindButtons(View v) {
		scanButton = (Button)v.findViewById(ViewIds.btnScan);
		clearButton = (Button)v.findViewById(ViewIds.btnClear);
		
		scanButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		XTagApplication app = getApp();
		
		if (view.getId() == ViewIds.btnScan) {
			app.getDeviceScanner().scanDevices();
		} else if (view.getId() == ViewIds.btnClear) {
			// Clear calls refreshDevices on the scanner, the same call onDisconnected makes.
			app.getDeviceScanner().refreshDevices();
		}
	}
	
	protected XTagApplication getApp() 
	{
		return (XTagApplication) getActivity().getApplicationContext();
	}

}
