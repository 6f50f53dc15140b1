// Stand-in for the measurement library's app-metadata value: keeps the source and app id it is
// made from.
package com.google.android.gms.measurement.internal;

public class h4 {
    public final n4 source;
    public final String appId;

    public h4(n4 source, String appId) {
        this.source = source;
        this.appId = appId;
    }
}
