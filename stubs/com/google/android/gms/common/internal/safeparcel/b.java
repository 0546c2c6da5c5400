package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

/**
 * Replacement for the Play Services safe-parcel read error (no registry serves Play Services).
 */
public class b extends RuntimeException {

	public b(String message, Parcel parcel) {
		super(message + " (parcel size " + parcel.dataSize() + ")");
	}
}
