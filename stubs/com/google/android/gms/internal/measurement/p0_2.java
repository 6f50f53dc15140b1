// Stand-in for the measurement library's Parcel helpers used by app.support.MeasurementServiceStub.
package com.google.android.gms.internal.measurement;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public final class p0_2 {

    private p0_2() {
    }

    /**
     * Reads a presence int, then the value through creator; null when the int is 0.
     */
    public static <T extends Parcelable> T a(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }

    /**
     * Throws when the parcel still holds unread data.
     */
    public static void c(Parcel parcel) {
        int unread = parcel.dataAvail();
        if (unread > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + unread);
        }
    }

    /**
     * Reads a boolean written as an int.
     */
    public static boolean f(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
