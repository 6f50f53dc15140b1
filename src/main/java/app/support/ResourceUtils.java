/*
 * Resolves string resources by name at runtime and finds which package owns a known library string
 * resource.
 */
package app.support;

import android.content.Context;
import android.content.res.Resources;

/**
 * Utility class for accessing application resources
 */
public abstract class ResourceUtils {

    /**
     * Asks the resources for the package that owns a known string from
     * com.google.android.gms.common; if that lookup throws NotFoundException, the app's own
     * package name is returned instead.
     */
    public static String getResourcePackageName(Context context) {
        String resourcePackageName;
        try {
            resourcePackageName = context.getResources()
                    .getResourcePackageName(com.google.android.gms.common.R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            resourcePackageName = context.getPackageName();
        }
        return resourcePackageName;

    }

    /**
     * getIdentifier returns 0 when no string of that name exists in packageName, and that case
     * maps to null, as does a NotFoundException from getString, so callers must handle null.
     */
    public static final String getStringResource(String name, Resources resources, String packageName) {
        int identifier = resources.getIdentifier(name, "string", packageName);
        if (identifier == 0) {
            return null;
        }
        try {
            return resources.getString(identifier);
        } catch (Resources.NotFoundException unused) {
            return null;
        }
    }
}
