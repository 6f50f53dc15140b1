/*
 * Holds one t4 reference in a public final field set at construction.
 */
package app.support;

import com.google.android.gms.measurement.internal.t4;

public final class ServiceWrapper {
    public final t4 service;

    public ServiceWrapper(t4 service) {
        this.service = service;
    }
}
