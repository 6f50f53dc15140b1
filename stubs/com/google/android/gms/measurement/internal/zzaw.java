// Stand-in for the measurement library's event sent with service calls: a name and its
// parameters, round-tripped through a Parcel.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class zzaw implements Parcelable {
    public static final Parcelable.Creator<zzaw> CREATOR = new Parcelable.Creator<zzaw>() {
        @Override
        public zzaw createFromParcel(Parcel parcel) {
            return new zzaw(parcel.readString(), parcel.readBundle(zzaw.class.getClassLoader()));
        }

        @Override
        public zzaw[] newArray(int size) {
            return new zzaw[size];
        }
    };

    public final String name;
    public final Bundle params;

    public zzaw(String name, Bundle params) {
        this.name = name;
        this.params = params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The name and Bundle are written bare, without the library's SafeParcelable header and field
     * ids.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeBundle(params);
    }
}
