/*
 * Shows the edit page for one device. onCreateView inflates the layout, wires six buttons to this
 * fragment as click listener and creates a FormBuilder over the form container. setDevice then
 * clears the header and form and rebuilds the form for the given device, while updateInfo and
 * clearInfo manage the icon, lock image and info line. Button clicks and applyFormValues push
 * edits through the FormBuilder to the device. onCreateView must run before setDevice or
 * applyFormValues, since both use the FormBuilder it creates.
 */
package com.talrilia.xtag2config;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.xtaglib.bluetooth.Device;

public class EditFragment extends Fragment implements View.OnClickListener {
	
	private Button 				saveButton;
	private Button  			autoConfigButton;
	private Button  			resetButton;
	private ImageView 			iconImage;
	private ImageView			extraImage;
	private Button				locateButton;
	private Button				reloadButton;
	private LinearLayout		formLayout;
	private Button				qrReadButton;
	private TextView			infoText;
	protected Device device 	= null;


	protected View view			= null; 


	public void updateInfo() {
		iconImage.setImageDrawable(this.device.getIcon());
		// Resource 0 clears the image, so the lock is shown only when the device has the flag.
		extraImage.setImageResource(this.device.hasFlag() ? R.drawable.lock : 0);
		// The firmware version is shown in upper-case hex, so a version of 255 reads "FF".
		infoText.setText(this.device.toString().toUpperCase() + " - Firmware: " + Long.toHexString(this.device.getFirmwareVersion()).toUpperCase());
	}

	public void clearInfo() {
		iconImage.setImageDrawable(null);
		extraImage.setImageResource(0);
		infoText.setText("");
	}

	public Device getDevice() {
		return this.device;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.view = inflater.inflate(R.layout.fragment_edit, container, false);

		saveButton 			= (Button)view.findViewById(R.id.btnSave);
		autoConfigButton 	= (Button)view.findViewById(R.id.btnAutoConfig);
		resetButton 		= (Button)view.findViewById(R.id.btnReset);
		iconImage 			= (ImageView)view.findViewById(R.id.itemIconImage);
		extraImage 			= (ImageView)view.findViewById(R.id.itemExtraImage);
		locateButton  		= (Button)view.findViewById(R.id.btnLocate);
		reloadButton  		= (Button)view.findViewById(R.id.btnReload);
		qrReadButton		= (Button)view.findViewById(R.id.btnQRRead);
		infoText 			= (TextView)view.findViewById(R.id.txtInfo);

		this.saveButton.setOnClickListener(this);
		this.autoConfigButton.setOnClickListener(this);
		this.resetButton.setOnClickListener(this);
		this.locateButton.setOnClickListener(this);
		this.reloadButton.setOnClickListener(this);
		this.qrReadButton.setOnClickListener(this);

		formLayout = (LinearLayout)view.findViewById(R.id.listViewEdit);
		formBuilder = new FormBuilder(formLayout);

		return view;
	}
	private FormBuilder formBuilder;


	public void setDevice(Device device) {

		// Only a switch between two different addresses clears a cache, and it is the incoming
		// device's cache that is cleared; the first device ever set keeps its cache.
		if ((this.device != null) && (device.getAddress() != this.device.getAddress())) {

			// Clear device cache if we change device target
			device.clearCache();

		}
		
		this.device = device;

		clearInfo();
		formBuilder.clearForm();

		// A failure while building the form is only logged, which leaves an empty form on screen.
		try {
			this.formBuilder.buildForm(device);
		}
		catch (Exception e)	{
			Log.e("FragmentEdit", "Error creating form: " + e.getMessage());
		}

	}

	public void applyFormValues(String text, boolean exit) {
		
		if (this.device != null ) { 
			String[] fields = text.split("\n");

			for(int i=0; i < fields.length; i++) {
				String field = fields[i];

				if (field.contains("=")) {
					String cfg[] = field.split("=");
					String id = cfg[0];
					String value = cfg[1];
					formBuilder.setValue(id, Long.parseLong(value));
				}
			}

			if (exit) {
				// Save device, then switch page
				this.formBuilder.saveAndExit(this.device);
				((MainActivity)this.getActivity()).showDevicesPage();	
			} else {
				this.formBuilder.saveDevice(this.device);
			}
		
		}

	}

	
	@Override
	public void onClick(final View v) {

		// Every button is ignored until a device has been set; each one then routes to a single
		// FormBuilder, device or scanner action.
		if (this.device != null) { 
			
			if (v.getId() == R.id.btnReset) {

				if (this.device != null) this.device.sendSelect();


			} else if (v.getId() == R.id.btnAutoConfig) {

				formBuilder.loadSpinners(this.device);

			} else if (v.getId() == R.id.btnSave) {

				this.formBuilder.saveDevice(this.device);

			} else if (v.getId() == R.id.btnLocate) {

				XTagApplication app = this.getApp();
				app.getDeviceScanner().locateDevice(this.device.getAddress());

			} else if (v.getId() == R.id.btnQRRead) {

				// The current activity is cast to MainActivity, so this path only works while a
				// MainActivity is in front.
				MainActivity mainActivity = (MainActivity) this.getApp().getCurrentActivity(); 
				mainActivity.showScanner();

			}  else if (v.getId() == R.id.btnReload) {

				this.device.clearCache();
				formBuilder.fillForm(this.device);

			}

		
		}

	}
	
	protected XTagApplication getApp() {
		return (XTagApplication)this.getActivity().getApplicationContext();
	}
	
}
