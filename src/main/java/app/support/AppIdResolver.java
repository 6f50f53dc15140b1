package app.support;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public abstract class AppIdResolver {
    /**
     * Returns the values entry at the index where key first appears in keys. Entries past the
     * shorter array's length are never searched.
     */
    public static String mapKeyToValue(String key, String[] keys, String[] values) {
        Checks.requireNonNull(keys);
        Checks.requireNonNull(values);
        for (int i = 0; i < Math.min(keys.length, values.length); i++) {
            String entry = keys[i];
            // A null key matches a null entry.
            if ((key == null && entry == null) || (key != null && key.equals(entry))) {
                return values[i];
            }
        }
        // A null result can mean either no match or a mapped null value.
        return null;
    }

    public static String getGoogleAppId(Context context, String str, String packageName) {
        Checks.requireNonNull(context);
        Resources resources = context.getResources();
        // Falls back to the resource package name when no explicit one is given
        if (TextUtils.isEmpty(packageName)) {
            packageName = ResourceUtils.getResourcePackageName(context);
        }
        return ResourceUtils.getStringResource("google_app_id", resources, packageName);
    }
}
