package app.support;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.support.Checks;

public abstract class AppIdResolver {
    /**
     * Returns the strArr2 value at the index where key first appears in strArr. Entries past the
     * shorter array's length are never searched.
     */
    public static String mapKeyToValue(String key, String[] strArr, String[] strArr2) {
        Checks.requireNonNull(strArr);
        Checks.requireNonNull(strArr2);
        for (int i = 0; i < Math.min(strArr.length, strArr2.length); i++) {
            String str = strArr[i];
            // A null key matches a null entry.
            if ((key == null && str == null) || (key != null && key.equals(str))) {
                return strArr2[i];
            }
        }
        // A null result can mean either no match or a mapped null value.
        return null;
    }

    public static String getGoogleAppId(Context context, String str, String str2) {
        Checks.requireNonNull(context);
        Resources resources = context.getResources();
        // Falls back to the resource package name when no explicit one is given
        if (TextUtils.isEmpty(str2)) {
            str2 = ResourceUtils.getResourcePackageName(context);
        }
        return ResourceUtils.getStringResource("google_app_id", resources, str2);
    }
}
