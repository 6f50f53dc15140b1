// Stand-in for the measurement library's holder of the e3 constant c that l1 reads.
package com.google.android.gms.measurement.internal;

public final class f3 {
    public static final e3 c = new e3();

    private f3() {
    }
}
