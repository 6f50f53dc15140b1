/*
 * Defers building an he value until call() runs. Each call creates a fresh he named
 * "internal.appMetadata" whose payload is a new h4 built from the stored source and app id. Both
 * fields are fixed at construction.
 */
package app.support;

import com.google.android.gms.internal.measurement.he;
import com.google.android.gms.measurement.internal.h4;
import com.google.android.gms.measurement.internal.n4;

import java.util.concurrent.Callable;

/**
 * Builds the "internal.appMetadata" value for the given source and app id.
 */

public final class AppMetadataCallable implements Callable {
    public final n4 appMetadataSource;
    public final String appId;

    public AppMetadataCallable(n4 appMetadataSource, String appId) {
        this.appMetadataSource = appMetadataSource;
        this.appId = appId;
    }

    @Override
    public final Object call() {
        return new he("internal.appMetadata", new h4(appMetadataSource, appId));
    }
}
