/*
 * Reads every enabled form field's value from a device register on a background thread and stores
 * it in the form, under a progress dialog. XPath gives each field node's id and its hex object and
 * method codes. A pass stops at the first failing field, and up to two passes run. Only a complete
 * pass sends the reload broadcast and reports the loaded form to the device scanner, and the
 * failed flag it leaves makes onFillFinished offer a retry.
 */
package com.talrilia.xtag2config;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

import com.talrilia.xtaglib.bluetooth.Device;

class FillFormTask extends AsyncTask<Object, Void, Void> {

	final FormBuilder form;
	ProgressDialog progressDialog = null;
	boolean failed = false;
	Device device = null;
	
	FillFormTask(FormBuilder form) {
		super();
		this.form = form;
	}
	
	private void showErrorDialog() {
		
		// Without a current activity no dialog is built, so a failure then passes without
		// prompting the user.
		if (form.getApp().getCurrentActivity() != null) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(form.getApp().getCurrentActivity());

			// set dialog message
			builder.setTitle("Errore")
					.setMessage("Si è verificato un errore durante la lettura dei dati. Riprovare?")
					.setCancelable(false)
					.setPositiveButton("Riprovare", new RetryClickListener(this))
					.setNegativeButton("No", new CancelClickListener(this));
			
			// create alert dialog
			AlertDialog alertDialog = builder.create();

			// show it
			alertDialog.show();
			
		}
	
	}
	
	protected Void fillFormFields(Object... params) {
		
		// Two passes give one automatic retry: a failure in the first pass restarts from the first
		// field.
		int passes = 2;
		
		Log.i("LibForm", "Starting FillFormTask background task");
		
		for (int k = 0; k < passes; k++) {

			// Reset at the start of each pass, so only the last pass run decides the outcome.
			failed = false;
			
			device = (Device) params[0];
		
			XPath xPath = XPathFactory.newInstance().newXPath();
			
			// An empty or absent field list returns with failed false, so neither an error dialog
			// nor a broadcast follows.
			if (form.fieldNodes == null || form.fieldNodes.getLength() == 0) {
				return null;
			}
						
			for (int i = 0; i < form.fieldNodes.getLength(); i++) {
				
				try {
					
					Element field = (Element) form.fieldNodes.item(i);
					
					String fieldId;
					fieldId = ((String) xPath.evaluate("id", field, XPathConstants.STRING));
					
					if (form.isFieldEnabled(fieldId)) {
					
						Log.i("LibForm", "Found field " + fieldId);
						
						// Both codes are hex text, so "1A" gives 26. Text that isn't hex throws
						// and counts as a failed field.
						int objectCode = Integer.parseInt(((String) xPath.evaluate("object", field, XPathConstants.STRING)), 16);
						int registerCode = Integer.parseInt(((String) xPath.evaluate("method", field, XPathConstants.STRING)), 16);
						
						Long value = device.readRegister(objectCode, registerCode);
						
						Log.i("LibForm", "Value " + fieldId + " = " + value);
						
						form.setValue(fieldId, value);
						
					}
					
				} catch (Exception e) {
					Log.e("LibForm", "Unable to fill value for field #" + i);
					failed = true;
					break;
				}
				
			}
			
			if (!failed) {
				break;
			}
			
		}
									
		if (!failed) {
			// tell other app pages to update their widgets
			Intent intent = new Intent();
			intent.setAction(XTagApplication.deviceReloadAction);
			form.context.sendBroadcast(intent);
			
			// connection can be considered successful and safe at this point
			form.getApp().getDeviceScanner().onFormLoaded();
		}
		
		return null;
	}
	
	protected void onFillFinished(Void result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		if (failed) {
			showErrorDialog();
		}
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		return fillFormFields(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onFillFinished(result);
	}
	
	@Override
	protected void onPreExecute() {
		if (form.getApp().getCurrentActivity() != null) {
        	progressDialog = ProgressDialog.show(form.getApp().getCurrentActivity(), "", "Ricezione dati...", true);
        }
	}
	
}
