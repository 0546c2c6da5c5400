/*
 * Converts com.google.android.gms.plus.a objects to and from a Parcel as a block of numbered
 * fields. The static a writes eight getter values: seven under ids 1 to 7 and one under id 1000.
 * a(Parcel) reads the fields back in whatever order they arrive, holds them in locals and then
 * passes them to the constructor. createFromParcel and newArray forward the Parcelable.Creator
 * calls to the typed a overloads.
 */
package com.google.android.gms.plus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a;
import com.google.android.gms.common.internal.safeparcel.c;

public class b implements Parcelable.Creator {
    /**
     * The int returned by the first call on c is handed to the last one, so every field write must
     * stay between those two calls.
     */
    static void a(com.google.android.gms.plus.a data, Parcel parcel, int flags) {
        int start = c.a(parcel);
        c.a(parcel, 1, data.b(), false);
        c.a(parcel, 1000, data.a());
        c.a(parcel, 2, data.c(), false);
        c.a(parcel, 3, data.d(), false);
        c.a(parcel, 4, data.e(), false);
        c.a(parcel, 5, data.f(), false);
        c.a(parcel, 6, data.g(), false);
        c.a(parcel, 7, data.h(), false);
        c.a(parcel, start);
    }

    /**
     * A field absent from the parcel keeps its default, which is null, or 0 for versionCode. A
     * repeated id overwrites the earlier value. For example, id 3 fills strings3, the fourth
     * constructor argument.
     */
    public com.google.android.gms.plus.a a(Parcel parcel) {
        String string7 = null;
        int end = a.b(parcel);
        int versionCode = 0;
        String string6 = null;
        String string5 = null;
        String[] strings4 = null;
        String[] strings3 = null;
        String[] strings2 = null;
        String string1 = null;
        // read each field by its safe-parcel id, skipping unknown ones
        while (parcel.dataPosition() < end) {
            int header = a.a(parcel);
            switch (a.a(header)) {
                case 1:
                    string1 = a.l(parcel, header);
                    break;
                case 2:
                    strings2 = a.w(parcel, header);
                    break;
                case 3:
                    strings3 = a.w(parcel, header);
                    break;
                case 4:
                    strings4 = a.w(parcel, header);
                    break;
                case 5:
                    string5 = a.l(parcel, header);
                    break;
                case 6:
                    string6 = a.l(parcel, header);
                    break;
                case 7:
                    string7 = a.l(parcel, header);
                    break;
                case 1000:
                    versionCode = a.f(parcel, header);
                    break;
                default:
                    a.b(parcel, header);
                    break;
            }
        }
        // The loop exits only once the position reaches or passes end, so any other value means a
        // read ran past the block, and the parcel is rejected rather than returned half read.
        if (parcel.dataPosition() != end) {
            throw new com.google.android.gms.common.internal.safeparcel.b("Overread allowed size end=" + end, parcel);
        }
        return new com.google.android.gms.plus.a(versionCode, string1, strings2, strings3, strings4, string5, string6,
                string7);
    }

    public com.google.android.gms.plus.a[] a(int size) {
        return new com.google.android.gms.plus.a[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return a(size);
    }
}
