/*
 * Shows a picker of paired units and starts a connection to the chosen one. onViewCreated asks the
 * scanner to show its device picker and background warning, binds the spinner and button, and
 * fills the spinner from getBondedXtags when that map is non-empty. deviceAddresses and
 * deviceNames are parallel lists, so the spinner position the user picks indexes the address list.
 * connect saves the chosen address under the bluetooth_device preference, which the scanner's
 * getSelectedAddress reads back, then runs ConnectTask on a new thread with a progress dialog that
 * ConnectFailureTask later dismisses.
 */
package com.talrilia.xtag2config;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BluetoothFragment extends Fragment implements View.OnClickListener {
	
	Spinner deviceSpinner;
	Button connectButton;
	
	/**
	 * Address keys of getBondedXtags, in the same order as deviceNames; null until
	 * populateDeviceList runs.
	 */
	List deviceAddresses;
	List deviceNames;
	
	private View rootView;
	
	public void populateDeviceList() {
		HashMap devices = getApp().getDeviceScanner().getBondedXtags();
		int iCounter=0, selected=0;
		deviceAddresses = new ArrayList();
		deviceNames = new ArrayList();
		for (Object key:devices.keySet()) {
			deviceAddresses.add(key.toString());
			deviceNames.add(devices.get(key).toString());
			// Preselects the unit whose address matches the saved preference; the concatenation
			// turns the key into a String for the comparison. With keys A and B and B saved,
			// selected becomes 1; with no match it stays 0 and the first entry is shown.
			if ((""+key).equals(getApp().getDeviceScanner().getSelectedAddress())) {
				selected = iCounter;
			}
			iCounter++;
		}
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
		        getActivity(), android.R.layout.simple_spinner_item, deviceNames);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		deviceSpinner.setAdapter(spinnerArrayAdapter);
		deviceSpinner.setSelection(selected);
	}
	
	protected void connect() {
		XTagApplication app = getApp();
		MainActivity activity = (MainActivity) getActivity();
		
		// With no paired unit listed there is nothing to connect to.
		if (deviceAddresses == null || deviceAddresses.isEmpty()) {
			return;
		}
		
		ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Connessione in corso...", true);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = prefs.edit();
		// The address is looked up by spinner position, which lines up only because both lists
		// were filled in the same loop. commit writes synchronously, so ConnectTask sees the new
		// value when it calls getSelectedAddress.
		editor.putString("bluetooth_device", (String) deviceAddresses.get(deviceSpinner.getSelectedItemPosition()));
		editor.commit();
		
		// The attempt runs on a background thread; ConnectTask posts its UI follow-up back through
		// runOnUiThread.
		new Thread(new ConnectTask(this, app, activity, progressDialog)).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				LayoutIds.fragment_bluetooth, container, false);
		
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getApp().getDeviceScanner().showDevicePicker(getActivity(), getApp().getDeviceNamePrefix());
		getApp().getDeviceScanner().showBackgroundWarning(getActivity());
		
		deviceSpinner = (Spinner)view.findViewById(ViewIds.spnBluetooth);
		connectButton = (Button)view.findViewById(ViewIds.btnConnect);
		connectButton.setOnClickListener(this);
		
		// With no paired unit the spinner gets no adapter and deviceAddresses stays null, which
		// connect checks before reading the spinner position.
		if (getApp().getDeviceScanner().getBondedXtags().size()>0) {
			populateDeviceList();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ViewIds.btnConnect) {
			connect();
		}
	}
	
	/**
	 * Valid only while the fragment is attached, since getActivity returns null after detach.
	 */
	protected XTagApplication getApp() 
	{
		return (XTagApplication) getActivity().getApplicationContext();
	}

}
