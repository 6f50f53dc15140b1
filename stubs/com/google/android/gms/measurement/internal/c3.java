// Stand-in for the measurement library's value supplier interface that l1 implements.
package com.google.android.gms.measurement.internal;

public interface c3 {

    Object zza();
}
