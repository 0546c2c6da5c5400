/*
 * Puts one Long value into the widget of one form field, with the field's type string choosing the
 * widget class and how the value is shown.
 */
package com.talrilia.xtag2config;

import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.util.ArrayList;

class FormValueSetter implements Runnable {

	final FormBuilder form;
	String fieldName;
	Long fieldValue;
	
	public FormValueSetter(FormBuilder form, String fieldName, Long fieldValue) {
		this.form = form;
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
	}
	
	@Override
	public void run() {
		Log.i("LibForm", "Form value " + fieldName + " = " + fieldValue);
		String type = (String) form.fieldTypes.get(fieldName);
		// For example, 255 shows as "ff" for hex and as "255" for an unlisted type. A value of 0
		// leaves a toggle unchecked but checks a togglei, and any positive value does the reverse.
		if (type.equals("hex")) {
			((EditText)form.fieldViews.get(fieldName)).setText(Long.toHexString(fieldValue));
		} else if (type.equals("toggle")) {
			((ToggleButton)form.fieldViews.get(fieldName)).setChecked(fieldValue > 0);
		} else if (type.equals("togglei")) {
			((ToggleButton)form.fieldViews.get(fieldName)).setChecked(fieldValue == 0);
		} else if (type.equals("checkbox")) {
			((CheckBox)form.fieldViews.get(fieldName)).setChecked(fieldValue > 0);
		} else if (type.equals("spinner") || type.equals("model")) {
			Spinner spinner = (Spinner) form.fieldViews.get(fieldName);
			@SuppressWarnings("unchecked")
			ArrayList<Long> fieldValues = (ArrayList<Long>) form.fieldValues.get(fieldName);
			// Selects the position whose stored value equals fieldValue. With no match the
			// selection is left as it is, and with duplicates the last match wins.
			for (int j = 0; j < fieldValues.size(); j++) {
				if (fieldValues.get(j).longValue() == fieldValue.longValue()) {
					spinner.setSelection(j, true);
				}
			}
		} else {
			((EditText)form.fieldViews.get(fieldName)).setText(Long.toString(fieldValue));
		}
	}

}
