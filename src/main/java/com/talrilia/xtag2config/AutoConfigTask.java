/*
 * Fills form fields with model-specific default settings from a device on a background thread,
 * showing a progress dialog meanwhile. For each field node, XPath gives the field id. The device
 * is then asked for that id's setting under the model held in the form's dev_model field, and any
 * value found is set back into the form.
 */
package com.talrilia.xtag2config;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

import com.talrilia.xtaglib.bluetooth.Device;

class AutoConfigTask extends AsyncTask<Device, Void, Void> {

	final FormBuilder form;
	ProgressDialog progressDialog = null;
	Device device = null;
	
	AutoConfigTask(FormBuilder form) {
		super();
		this.form = form;
	}
	
	protected Void autoConfigFields(Device... devices) {
		
		this.device = devices[0];
		XPath xPath =  XPathFactory.newInstance().newXPath();
				
		for (int i = 0; i < form.fieldNodes.getLength(); i++) {
			
			Element field = (Element) form.fieldNodes.item(i);
			
			try {
				String fieldId = ((String) xPath.evaluate("id", field, XPathConstants.STRING));
				// An exception on one field is only logged, and the remaining fields are still
				// processed.
				Long defValue = device.getSetting(form.getValue("dev_model").intValue(), fieldId);

				if (defValue != null) {
					form.setValue(fieldId, defValue);
				}
				
			} catch (Exception e) {
				Log.e("LibForm", "Unable to autoconfig field #" + i + ": " + e.getMessage());
			}
			
		}
		
		return null;
	}
	
	protected void dismissProgress(Void result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected Void doInBackground(Device... devices) {
		return autoConfigFields(devices);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		dismissProgress(result);
	}
	
	@Override
	protected void onPreExecute() {
		// With no current activity no dialog is made, and dismissProgress then has nothing to
		// close.
		if (form.getApp().getCurrentActivity() != null) {
        	progressDialog = ProgressDialog.show(form.getApp().getCurrentActivity(), "", "Impostazione automatica valori...", true);
        }
	}
	
}
