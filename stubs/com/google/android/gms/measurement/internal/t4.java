// Stand-in for the measurement library's service held by app.support.ServiceWrapper; nothing is
// called on it.
package com.google.android.gms.measurement.internal;

public class t4 {
}
