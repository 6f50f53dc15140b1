// Stand-in for the measurement library's conditional user property sent with service calls: app
// id, origin and name, round-tripped through a Parcel.
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class zzac implements Parcelable {
    public static final Parcelable.Creator<zzac> CREATOR = new Parcelable.Creator<zzac>() {
        @Override
        public zzac createFromParcel(Parcel parcel) {
            return new zzac(parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public zzac[] newArray(int size) {
            return new zzac[size];
        }
    };

    public final String appId;
    public final String origin;
    public final String name;

    public zzac(String appId, String origin, String name) {
        this.appId = appId;
        this.origin = origin;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The fields are written as bare strings in this order, without the SafeParcelable header the
     * library's classes write.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(appId);
        parcel.writeString(origin);
        parcel.writeString(name);
    }
}
