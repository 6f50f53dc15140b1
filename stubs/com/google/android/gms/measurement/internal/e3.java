// Stand-in for a measurement library value type; l1 only reads f3.c of this type.
package com.google.android.gms.measurement.internal;

public class e3 {
}
