/*
 * Builds an editable form from an XML description and moves values between that form and a device.
 * loadFields reads the /config/fields/field entries and turns each one, by its type, into a widget
 * wrapped in a labelled row. Each field is recorded in maps keyed by field id: the widget, the
 * type string and, for spinners, the option values by position. getValue and setValue convert
 * between widgets and Long values, with setValue posted to the UI thread. buildForm ties loading
 * and filling together, and the fill, auto-config and save work is handed to separate tasks that
 * receive this builder.
 */
package com.talrilia.xtag2config;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talrilia.xtaglib.XmlConfigHelper;
import com.talrilia.xtaglib.bluetooth.Device;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormBuilder {

	/**
	 * Maps field id to its widget; getValue and setValue treat a field as known only when it is
	 * here.
	 */
	HashMap fieldViews;
	/**
	 * Maps field id to the type string from the form file, which picks the conversion used in
	 * getValue.
	 */
	HashMap fieldTypes;
	/**
	 * Maps field id to an ArrayList of Long option values, indexed like the spinner's entries.
	 */
	HashMap fieldValues;
	Context context;
	private LinearLayout container;
	/**
	 * Entries from the last loadFields; loadSpinners does nothing while this is null or empty.
	 */
	NodeList fieldNodes = null;

	public FormBuilder(LinearLayout layout) {
		this.context = layout.getContext();
		this.container = layout;
		this.fieldTypes = new HashMap();
		this.fieldViews = new HashMap();
		this.fieldValues = new HashMap();
		// Empties the container so the form starts with no rows.
		this.clearForm();
	}
	
	/**
	 * Wraps the widget in an item_edit_field row with the field's label text, appends the row to
	 * the container and registers the widget under id.
	 */
	private void addField(String id, View newView, XPath xpath, Element node) throws XPathExpressionException {

		String label = (String)xpath.evaluate("label", node, XPathConstants.STRING);
		LayoutInflater li = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		View itemView = li.inflate(R.layout.item_edit_field, null);
		TextView labelTextView = (TextView)itemView.findViewById(R.id.itemFieldLabel);
		LinearLayout itemLayout = (LinearLayout)itemView.findViewById(R.id.itemFieldZone);
		
		labelTextView.setText(label);
		itemLayout.addView(newView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		Log.i("LibForm", "Created field "+id);
		
		this.container.addView(itemView);
		this.fieldViews.put(id, newView);

		
	}

	private void addTextField(String id, XPath xpath, Element node) throws XPathExpressionException {
		EditText newTxt = new EditText(this.context);
		String type = (String)xpath.evaluate("type", node, XPathConstants.STRING);
		String fieldMin = (String)xpath.evaluate("min", node, XPathConstants.STRING);
		String fieldMax = (String)xpath.evaluate("max", node, XPathConstants.STRING);

		// Only the keyboard differs by type here; the int, decimal and hex conversions happen in
		// getValue, using the type kept in fieldTypes.
		if (type.equals("int") || type.equals("integer")) {
			newTxt.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED );
		} else if (type.equals("decimal")) {
			newTxt.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if (type.equals("hex")) {
			Log.i("LibForm", "HEX!!");
			// Hex digits A to F need the letter keyboard.
			newTxt.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		} else {
			newTxt.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
		
		newTxt.setGravity(Gravity.RIGHT);
		
		// The range filter is applied only when both min and max are non-empty. Both must parse as
		// int, or the RangeInputFilter constructor throws and loadFields logs the error and does
		// not build the field.
		if ((fieldMin != null) && (fieldMax != null)) if (!fieldMin.equals("") && !fieldMax.equals("")) newTxt.setFilters(new InputFilter[] {new RangeInputFilter(fieldMin, fieldMax)});
		
		this.addField(id, newTxt, xpath, node);
	}
	
	private void addCheckBox(String id, XPath xpath, Element node) throws XPathExpressionException {
		CheckBox newCb = new CheckBox(this.context);
		this.addField(id, newCb, xpath, node);
	}

	private void addToggle(String id, XPath xpath, Element node) throws XPathExpressionException {
		ToggleButton newToggle = new ToggleButton(this.context);
		this.addField(id, newToggle, xpath, node);
	}
	
	/**
	 * Built like a plain toggle; the inversion happens in getValue, where a checked toggle reads
	 * as 0.
	 */
	private void addInvertedToggle(String id, XPath xpath, Element node) throws XPathExpressionException {
		ToggleButton newToggle = new ToggleButton(this.context);
		this.addField(id, newToggle, xpath, node);
	}

	private void addSpinner(String id, XPath xpath, Element node) throws XPathExpressionException {


		// Options come from a separate XML file named by the field's source element.
		String optionsSource = (String)xpath.evaluate("source", node, XPathConstants.STRING);
		Spinner newSpinner = new Spinner(this.context);
		ArrayList<String> labels;
		
		XPath opXPath = XPathFactory.newInstance().newXPath();
		Node document = XmlConfigHelper.loadDocument(this.context, optionsSource);
		NodeList options = (NodeList)opXPath.evaluate("/config/item", document, XPathConstants.NODESET);

		if (options == null) return;
		
		labels = new ArrayList<String>();
		// An options list with no items still gets its (empty) value list.
		if (!this.fieldValues.containsKey(id)) this.fieldValues.put(id, new ArrayList());
		
		for(int i=0; i < options.getLength(); i++) {
			
			Element opt;	
			String value,label;

			opt = (Element)options.item(i);
			label = (String)opXPath.evaluate("label", opt, XPathConstants.STRING);
			value = (String)opXPath.evaluate("value", opt, XPathConstants.STRING);
			
			// Option values are hex text, so 0A becomes 10; a value that does not parse throws,
			// and the field is not built.
			Long valueInt = Long.parseLong(value,16);

			labels.add(label);

			((ArrayList)this.fieldValues.get(id)).add(valueInt);
			
		}
		
		// The row is added before the adapter is set; spinner position i maps to entry i of this
		// field's value list.
		this.addField(id, newSpinner, xpath, node);
		
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(newSpinner.getContext(), android.R.layout.simple_spinner_item, labels);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         
        // attaching data adapter to spinner
        newSpinner.setAdapter(dataAdapter);

	}
	
	private void addModelSpinner(String id, XPath xpath, Element node) throws XPathExpressionException {

		
		String clazz = (String)xpath.evaluate("class", node, XPathConstants.STRING);
		Spinner newSpinner = new Spinner(this.context);
		ArrayList<String> labels;
		
		XPath opXPath = XPathFactory.newInstance().newXPath();
		Node document = XmlConfigHelper.loadDocument(this.context, "devices.xml");
		// Models are the children of the class's models element in devices.xml, and their element
		// names start with an underscore.
		NodeList options = (NodeList)opXPath.evaluate("/config/classes/_"+clazz+"/models/*", document, XPathConstants.NODESET);

		if (options == null) return;
		
		labels = new ArrayList<String>();
		// An options list with no items still gets its (empty) value list.
		if (!this.fieldValues.containsKey(id)) this.fieldValues.put(id, new ArrayList());
		
		for(int i=0; i < options.getLength(); i++) {
			
			Element opt;	
			String value,label;

			opt = (Element)options.item(i);
			label = (String)opXPath.evaluate("description", opt, XPathConstants.STRING);
			// The name without its first character is the model value in hex, so _1F gives 31.
			value = opt.getNodeName().substring(1);
			
			Long valueInt = Long.parseLong(value,16);

			labels.add(label);

			((ArrayList)this.fieldValues.get(id)).add(valueInt);
			
		}
		
		this.addField(id, newSpinner, xpath, node);
		
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(newSpinner.getContext(), android.R.layout.simple_spinner_item, labels);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         
        // attaching data adapter to spinner
        newSpinner.setAdapter(dataAdapter);

	}

	protected XTagApplication getApp() {
		return (XTagApplication)this.context.getApplicationContext();
	}

	/**
	 * Needs a device whose getEditModel names a form file; if that is null or empty, an error
	 * dialog is shown instead of a form. The progress dialog is closed before fillForm, whose
	 * reading runs in a FillFormTask.
	 */
	public void buildForm(Device device) {

		//progress dialog
		ProgressDialog progressDialog = ProgressDialog.show(this.getApp().getCurrentActivity(), "", "Creazione interfaccia dispositivo...");

		String formFile = device.getEditModel();
		
		
		if (formFile != null && !formFile.equals("")) {
			
			this.loadFields(formFile);
			progressDialog.dismiss();
			this.fillForm(device);
			
		} else {
			
			Log.e("LibForm", "Unsupported version");
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getApp().getCurrentActivity());
			builder.setTitle("Errore")
					.setMessage("La versione del firmware non è supportata, aggiornare l'applicativo.")
					.setCancelable(false).setNegativeButton("Ok",
							new FirmwareErrorOkListener(this));

			progressDialog.dismiss();
			
			builder.show();
			
		}

	}
	
	
	/**
	 * Null values are ignored and unknown ids are only logged. Otherwise the widget update is
	 * posted to the current activity's UI thread, so callers on a background thread can use this.
	 */
	public void setValue(String name, Long value) {
		
		if (value != null) {
			if (!this.fieldViews.containsKey(name)) {

				Log.e("LibForm","Trying to set value for unknown field "+name);
				
			} else {
		
				this.getApp().getCurrentActivity().runOnUiThread(new FormValueSetter(this, name, value));
	
			}
		}

	}

	
	protected boolean isFieldEnabled(String fieldName) {
		
		// On personal builds the sys_pass field is left out of the form entirely.
		if (fieldName.equals("sys_pass") && getApp().isPersonalBuild()) return false;
				
		return true;
	}
	

	public void clearForm() {
		
		this.container.removeAllViews();
		
		this.fieldViews.clear();
		this.fieldTypes.clear();
		this.fieldValues.clear();
		
	}

	/**
	 * The model id is read and stored on the device before the values are loaded. If that read
	 * fails, the model is left unchanged and the fill still starts.
	 */
	public void fillForm(Device device) {
		int deviceModel = 0;
		
		try {
			
			// Read model id
			deviceModel = device.readRegister(3, 4).intValue();
			device.setModel(deviceModel);
		} catch (IOException e) {
			// Do nothing...
		}

		try {
			
			// Load data trough async task
			FillFormTask task = new FillFormTask(this);
			task.execute(device);
			
		} catch (Exception e)
		{
			Log.e("LibForm", "Error while runing async thread fill form: " + e.getMessage());
		}

		
	}

	/**
	 * Adds rows in the order of the field entries. A field whose build throws is logged and
	 * skipped, so one bad entry does not stop the rest. Its type stays recorded in fieldTypes, but
	 * without a widget it remains unknown to getValue and setValue.
	 */
	public void loadFields(String formFile) {
		
		Element field;
		String id, type;

		XPath xpath = XPathFactory.newInstance().newXPath();
		
		Node document = XmlConfigHelper.loadDocument(this.context, formFile);

		// This is reset first so that a failed query leaves fieldNodes null and loadSpinners
		// inactive.
		this.fieldNodes = null;
		
		try {
			
			this.fieldNodes = (NodeList)xpath.evaluate("/config/fields/field", document, XPathConstants.NODESET);
			
		}
		catch (Exception e) {
			Log.e("LibForm", "Unable to fetch form fileds: " + e.getMessage());
			return;
		}
		
		// Only if nodes has been correctly fetched (not null)
		if (this.fieldNodes != null) {
			for(int i=0; i < this.fieldNodes.getLength(); i++) {
			
				field = (Element)this.fieldNodes.item(i);

				try {
					
					 id = (String)xpath.evaluate("id", field, XPathConstants.STRING);
					if (this.isFieldEnabled(id)) {			
						type = (String)xpath.evaluate("type", field, XPathConstants.STRING);
						
						Log.i("LibForm", "Adding field "+id+" ("+type+")");
						
						// Check Field Type
						this.fieldTypes.put(id, type);
			
						if (type.equals("checkbox")) {
							
							addCheckBox(id, xpath, field);
							
						} else if (type.equals("toggle")) {
							
							addToggle(id, xpath, field);
						
						} else if (type.equals("togglei")) {
							
							addInvertedToggle(id, xpath, field);

						} else if (type.equals("spinner")) {
							
							addSpinner(id, xpath, field);
							
						} else if (type.equals("model")) {
							
							addModelSpinner(id, xpath, field);
							
						} else {
							
							addTextField(id, xpath, field);
					
						}
					
					}
					
				}
				catch (Exception e) {
					
					Log.e("LibForm", "Unable to build field #"+i+": " + e.getMessage());
				
				} 
				
			}
		}
		
	}
	
	/**
	 * Returns 0 for an unknown field or an empty text field. Text is read by type: hex 1A gives
	 * 26, decimal 2.5 rounds to 3, and any other text is parsed as a decimal long, so a non-number
	 * throws NumberFormatException.
	 */
	public Long getValue(String name) {
		

		Long theValue = 0L;
		
		if (!this.fieldViews.containsKey(name)) {

			
		} else {

			EditText textView;
			CheckBox checkViewC;
			ToggleButton checkViewT;
			String type = (String)this.fieldTypes.get(name);

			if (type.equals("hex")) {
				
				textView = (EditText)this.fieldViews.get(name);
				if (textView.getText().toString().equals("")) {
					theValue = 0L;
				} else {
					theValue = Long.parseLong(textView.getText().toString(),16);
				}
				
			} else if (type.equals("toggle")) {
				
				checkViewT = (ToggleButton)this.fieldViews.get(name);
				theValue = (long)(checkViewT.isChecked()?1:0);
				
			} else if (type.equals("togglei")) {
				
				checkViewT = (ToggleButton)this.fieldViews.get(name);
				// An inverted toggle reads 0 when checked and 1 when unchecked.
				theValue = (long)(checkViewT.isChecked()?0:1);
					
			} else if (type.equals("checkbox")) {
				
				checkViewC = (CheckBox)this.fieldViews.get(name);
				theValue = (long)(checkViewC.isChecked()?1:0);
				
			} else if (type.equals("spinner") || type.equals("model")) {
				
				Spinner checkSpinner = (Spinner)this.fieldViews.get(name);
				
				// The selected position indexes the option values: with values 0, 10 and 31, a
				// selection at position 2 returns 31.
				theValue = ((ArrayList<Long>)this.fieldValues.get(name)).get(checkSpinner.getSelectedItemPosition());
				
			} else {
				
				textView = (EditText)this.fieldViews.get(name);
				if (textView.getText().toString().equals("")) {
					theValue = 0L;
				} else if (type.equals("decimal")) {
					// The register holds a whole number: a typed fraction is rounded to it.
					theValue = Math.round(Double.parseDouble(textView.getText().toString()));
				} else {
					theValue = Long.parseLong(textView.getText().toString());
				}
				
			}
		
		}


		return theValue;
		
	}
	
	
	/**
	 * Auto-configuration runs only after a form with at least one field entry has been loaded.
	 */
	public void loadSpinners(Device device) {
		
		if ((this.fieldNodes != null) && (this.fieldNodes.getLength() != 0)) {
		
			AutoConfigTask autoCfg = new AutoConfigTask(this);
			autoCfg.execute(device);
		
		}
		
	}

	/**
	 * Saving and saving with exit differ only in the flag passed with the device to
	 * SaveConfigTask; a null device does nothing.
	 */
	public void saveDevice(Device device) {
		if (device != null) {
			SaveConfigTask saveTask = new SaveConfigTask(this);
			saveTask.execute(device, false);
		}
		
	}
	
	public void saveAndExit(Device device) {
		if (device != null) {
			SaveConfigTask saveTask = new SaveConfigTask(this);
			saveTask.execute(device, true);
		}
		
	}
	
}
