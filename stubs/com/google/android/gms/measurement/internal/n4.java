// Stand-in for the measurement library's app-metadata source; nothing is called on it.
package com.google.android.gms.measurement.internal;

public class n4 {
}
