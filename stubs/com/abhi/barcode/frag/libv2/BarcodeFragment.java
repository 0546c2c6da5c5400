package com.abhi.barcode.frag.libv2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the QR scanner fragment library, which no registry serves: a camera scanner is a
 * device, so this shows a plain placeholder where the camera preview would be. A decoded code
 * reaches the handler as a {@link d} through {@link a#a(d)}.
 */
public class BarcodeFragment extends Fragment {

	private a handler;
	private TextView preview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		preview = new TextView(getActivity());
		preview.setGravity(Gravity.CENTER);
		preview.setBackgroundColor(Color.BLACK);
		preview.setTextColor(Color.WHITE);
		preview.setText("QR scanner: no camera");
		preview.setClickable(true);
		return preview;
	}

	/**
	 * Sets who receives the scan results.
	 */
	public void a(a handler) {
		this.handler = handler;
	}

	/**
	 * Restarts scanning after a result was handled.
	 */
	public void C() {
		if (preview != null) {
			preview.setText("QR scanner: no camera, scanning again");
		}
	}
}
