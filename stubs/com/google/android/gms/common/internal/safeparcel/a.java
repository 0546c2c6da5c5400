package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

/**
 * Replacement for the Play Services safe-parcel reader (no registry serves Play Services): reads
 * what {@link c} writes.
 */
public class a {

	/**
	 * Reads an object header; returns the position where the object ends.
	 */
	public static int b(Parcel parcel) {
		if (parcel.readInt() != c.OBJECT_HEADER) {
			throw new b("Expected object header at " + (parcel.dataPosition() - 4), parcel);
		}
		int length = parcel.readInt();
		int end = parcel.dataPosition() + length;
		if (length < 0 || end > parcel.dataSize()) {
			throw new b("Size read is invalid start=" + parcel.dataPosition() + " end=" + end, parcel);
		}
		return end;
	}

	/**
	 * Reads a field header.
	 */
	public static int a(Parcel parcel) {
		return parcel.readInt();
	}

	/**
	 * The field id in a header.
	 */
	public static int a(int header) {
		return header & 0xffff;
	}

	/**
	 * Skips the field whose header was just read.
	 */
	public static void b(Parcel parcel, int header) {
		int length = length(parcel, header);
		parcel.setDataPosition(parcel.dataPosition() + length);
	}

	public static int f(Parcel parcel, int header) {
		int length = length(parcel, header);
		if (length != 4) {
			throw new b("Expected an int of 4 bytes, got " + length, parcel);
		}
		return parcel.readInt();
	}

	public static String l(Parcel parcel, int header) {
		int length = length(parcel, header);
		if (length == 0) {
			return null;
		}
		int end = parcel.dataPosition() + length;
		String value = parcel.readString();
		parcel.setDataPosition(end);
		return value;
	}

	public static String[] w(Parcel parcel, int header) {
		int length = length(parcel, header);
		if (length == 0) {
			return null;
		}
		int end = parcel.dataPosition() + length;
		String[] value = parcel.createStringArray();
		parcel.setDataPosition(end);
		return value;
	}

	private static int length(Parcel parcel, int header) {
		int length = header >>> 16;
		return length == c.LONG_LENGTH ? parcel.readInt() : length;
	}
}
