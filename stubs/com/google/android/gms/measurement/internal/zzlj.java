// Stand-in for the measurement library's user property sent with service calls: name, time set
// (ms) and value, round-tripped through a Parcel.
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class zzlj implements Parcelable {
    public static final Parcelable.Creator<zzlj> CREATOR = new Parcelable.Creator<zzlj>() {
        @Override
        public zzlj createFromParcel(Parcel parcel) {
            return new zzlj(parcel.readString(), parcel.readLong(), parcel.readString());
        }

        @Override
        public zzlj[] newArray(int size) {
            return new zzlj[size];
        }
    };

    public final String name;
    public final long timestamp;
    public final String value;

    public zzlj(String name, long timestamp, String value) {
        this.name = name;
        this.timestamp = timestamp;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The fields are written bare in this order, without the library's SafeParcelable header and
     * field ids.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeLong(timestamp);
        parcel.writeString(value);
    }
}
