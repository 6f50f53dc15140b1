/*
 * Stateless singleton, held in the field a, whose zza reads the static field f3.c and returns
 * whatever fb.c() returns.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.fb;

public final class l1 implements c3 {
    public static final l1 a = new l1();

    private l1() {}

    @Override
    public final Object zza() {
        e3 unused = f3.c;
        return fb.c();
    }
}
