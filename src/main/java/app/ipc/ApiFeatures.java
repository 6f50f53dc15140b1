/*
 * Declares one feature, "CLIENT_TELEMETRY" at version 1, and an array that holds it.
 */
package app.ipc;

import com.google.android.gms.common.Feature;

public abstract class ApiFeatures {
	public static final Feature CLIENT_TELEMETRY_FEATURE = new Feature("CLIENT_TELEMETRY", 1L);
	public static final Feature[] FEATURES = new Feature[]{CLIENT_TELEMETRY_FEATURE};
}
