// Stand-in for a feature-flag holder of the measurement library: c() reads one fixed flag.
package com.google.android.gms.internal.measurement;

public final class fb {

    private fb() {
    }

    /**
     * The flag is off in the stand-in.
     */
    public static boolean c() {
        return false;
    }
}
