/*
 * Writes values into an Android Parcel and reads them back through a.CREATOR, asserting that each
 * accessor returns what was written. The second test builds the parcel by hand through c and
 * expects an unknown field number to be passed over and absent fields to come back as 0 or null.
 */
package com.google.android.gms.plus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionParcelTest {

	/**
	 * Rewinds to position 0 before reading, because writing leaves the position at the end. The
	 * size check then proves the reader consumed every byte, so a field left unread fails the
	 * test.
	 */
	private static a readBack(Parcel parcel) {
		parcel.setDataPosition(0);
		a session = a.CREATOR.a(parcel);
		assertEquals(parcel.dataSize(), parcel.dataPosition());
		return session;
	}

	@Test
	public void sessionWrittenToParcelReadsBackEqual() {
		a session = new a(1, "player@example.org", new String[] { "scope1", "scope2" }, new String[] { "act" },
				new String[0], "com.talrilia.auth", "com.talrilia.xtag2config", "X-Tag Config");
		Parcel parcel = Parcel.obtain();
		session.writeToParcel(parcel, 0);
		a back = readBack(parcel);
		assertEquals(1, back.a());
		assertEquals("player@example.org", back.b());
		assertArrayEquals(new String[] { "scope1", "scope2" }, back.c());
		assertArrayEquals(new String[] { "act" }, back.d());
		assertArrayEquals(new String[0], back.e());
		assertEquals("com.talrilia.auth", back.f());
		assertEquals("com.talrilia.xtag2config", back.g());
		assertEquals("X-Tag Config", back.h());
	}

	@Test
	public void unknownFieldIsSkippedAndMissingFieldsStayNull() {
		Parcel parcel = Parcel.obtain();
		int start = c.a(parcel);
		// Field number 42 matches no accessor here, so reading must step over it and still reach
		// the value written after it.
		c.a(parcel, 42, new String[] { "from a newer writer" }, false);
		c.a(parcel, 7, "X-Tag Config", false);
		c.a(parcel, start);
		a back = readBack(parcel);
		assertEquals("X-Tag Config", back.h());
		// These fields were never written, so the int accessor falls back to 0 and the object
		// accessors to null.
		assertEquals(0, back.a());
		assertNull(back.b());
		assertNull(back.c());
	}
}
