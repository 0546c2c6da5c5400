package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

/**
 * Replacement for the Play Services safe-parcel writer (no registry serves Play Services). Format:
 * an object is a header int, then its byte length, back-filled when the object is closed; a field
 * is a header int packing its id (low 16 bits) with its byte length (high 16 bits, or 0xffff and
 * the length in the next int), then its data, so a reader can skip ids it does not know.
 */
public class c {

	static final int OBJECT_HEADER = 0xffff4f42;
	static final int LONG_LENGTH = 0xffff;

	/**
	 * Opens an object; returns the position that {@link #a(Parcel, int)} closes.
	 */
	public static int a(Parcel parcel) {
		parcel.writeInt(OBJECT_HEADER);
		int start = parcel.dataPosition();
		parcel.writeInt(0);
		return start;
	}

	/**
	 * Closes the object opened at start: back-fills the length of what follows its header.
	 */
	public static void a(Parcel parcel, int start) {
		int end = parcel.dataPosition();
		parcel.setDataPosition(start);
		parcel.writeInt(end - start - 4);
		parcel.setDataPosition(end);
	}

	public static void a(Parcel parcel, int id, int value) {
		Parcel data = Parcel.obtain();
		data.writeInt(value);
		writeField(parcel, id, data);
	}

	/**
	 * A null value is left out, unless writeNull asks for an empty field.
	 */
	public static void a(Parcel parcel, int id, String value, boolean writeNull) {
		if (value == null && !writeNull) {
			return;
		}
		Parcel data = Parcel.obtain();
		if (value != null) {
			data.writeString(value);
		}
		writeField(parcel, id, data);
	}

	public static void a(Parcel parcel, int id, String[] value, boolean writeNull) {
		if (value == null && !writeNull) {
			return;
		}
		Parcel data = Parcel.obtain();
		if (value != null) {
			data.writeStringArray(value);
		}
		writeField(parcel, id, data);
	}

	private static void writeField(Parcel parcel, int id, Parcel data) {
		int length = data.dataSize();
		if (length < LONG_LENGTH) {
			parcel.writeInt((length << 16) | (id & 0xffff));
		} else {
			parcel.writeInt((LONG_LENGTH << 16) | (id & 0xffff));
			parcel.writeInt(length);
		}
		parcel.appendFrom(data, 0, length);
		data.recycle();
	}
}
