/*
 * Rejects any edit that would leave the EditText holding something other than an int between the
 * two bounds.
 */
package com.talrilia.xtag2config;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {
	private int min, max;
	public RangeInputFilter(String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}
	/**
	 * The bounds may come in either order: with a=10 and b=0, the value 5 still passes.
	 */
	private boolean isInRange(int a, int b, int c) {
		boolean result = true;
		if (b > a) {
			if ((c < a) || (c > b)) result = false;
		} else {
			if ((c < b) || (c > a)) result = false;
		}
		return result;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
								Spanned dest, int dstart, int dend) {
		
		String check;

		try {
			// The text as it would be after the edit replaces dstart..dend
			check = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
					+ dest.subSequence(dend, dest.length());
			if (check.equals("")) check = "0";
			
			// Returning null keeps the edit and an empty string drops it. With bounds 0 and 100,
			// typing 3 after 12 makes 123, which is dropped.
			int input = Integer.parseInt(check);
			
	        if (isInRange(min, max, input))
	            return null;
		
		} catch (NumberFormatException nfe) { }
		
		return "";
	}

}
