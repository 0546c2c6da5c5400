/*
 * Writes every form field's value to its device register on a background thread, with a progress
 * dialog meanwhile, and then either sends the device a select or reloads the form. XPath gives
 * each field node's id and its hex object and method codes, and the value comes from the form. A
 * field that cannot be read from the form is skipped, but a failed write stops the loop and flags
 * an error dialog.
 */
package com.talrilia.xtag2config;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

import com.talrilia.xtaglib.bluetooth.Device;

class SaveConfigTask extends AsyncTask<Object, Void, Void> {

	final FormBuilder form;
	ProgressDialog progressDialog = null;
	Device device = null;
	boolean saveFailed = false;
	boolean closeOnSave = false;
	
	SaveConfigTask(FormBuilder form) {
		super();
		this.form = form;
	}
	
	private void showSaveError() {
		if (form.getApp().getCurrentActivity() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(form.getApp().getCurrentActivity());
			
			// set dialog message
			builder.setTitle("Errore")
					.setMessage("Si è verificato un errore durante il salvataggio dei dati. Riprovare.")
					.setCancelable(false)
					.setNegativeButton("Ok", new SaveErrorOkListener(this));
			
			// create alert dialog
			AlertDialog alertDialog = builder.create();
			
			// show it
			alertDialog.show();
			
		}
	}
	
	/**
	 * params must hold a Device and then a Boolean. Any other shape fails with a cast or unboxing
	 * exception before anything is written.
	 */
	protected Void saveDeviceConfig(Object... params) {
		
		this.device = (Device) params[0];
		this.closeOnSave = (Boolean) params[1];
		
		this.device.clearCache();
		
		XPath xPath =  XPathFactory.newInstance().newXPath();
				
		// With no fields the loop is skipped, but onSaveFinished still runs its select-or-reload
		// step.
		if (form.fieldNodes == null || form.fieldNodes.getLength() == 0) {
			return null;
		}
		
		try {
			device.resetIfFlagged();
		} catch (IOException e1) {
			// continue writing the configuration even if the reset fails
		}
			
		// write fresh configuration back to the device
		for (int i = 0; i < form.fieldNodes.getLength(); i++) {
			
			String fieldId;
			int objectCode;
			int registerCode;
			Long value;
			
			try {
				
				Element field = (Element) form.fieldNodes.item(i);
				
				fieldId = ((String) xPath.evaluate("id", field, XPathConstants.STRING));
				objectCode = Integer.parseInt(((String) xPath.evaluate("object", field, XPathConstants.STRING)), 16);
				registerCode = Integer.parseInt(((String) xPath.evaluate("method", field, XPathConstants.STRING)), 16);
				
				value = form.getValue(fieldId);
				
			} catch (Exception e) {
				Log.e("LibForm", "Error trying to save field #" + i);
				continue;
			}
			
			Log.i("LibForm", "Saving value " + fieldId + " = " + value);
			
			try {
				device.writeRegister(objectCode, registerCode, value);
			} catch (IOException e1) {
                saveFailed = true;
                break;
			}
            
		}
		
		return null;
	}
	
	protected void onSaveFinished(Void result) {
		
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		if (saveFailed) {
			showSaveError();
		}
		
		// Runs whether or not the save failed, so a failure is followed by a select or a reload as
		// well as the dialog.
		if (closeOnSave) {
			// go to the next screen
			device.sendSelect();
		} else {
		    // reload form to keep it up to date
			form.fillForm(device);
		}
		
		
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		return saveDeviceConfig(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onSaveFinished(result);
	}
	
	@Override
	protected void onPreExecute() {
		if (form.getApp().getCurrentActivity() != null) {
        	progressDialog = ProgressDialog.show(form.getApp().getCurrentActivity(), "", "Configurazione dispositivo...", true);
        }
	}
	
}
