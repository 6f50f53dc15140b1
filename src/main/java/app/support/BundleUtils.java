/*
 * Helpers that read a type-checked value from a Bundle and store a value under the key "value".
 */
package app.support;

import android.os.Bundle;

public abstract class BundleUtils {

    /**
     * Returns defaultValue when the key is absent or maps to null. Otherwise the stored object is
     * returned only if it is an instance of expectedClass or of a subclass: an Integer requested
     * as Number passes, but an Integer requested as Long throws IllegalStateException.
     */
    public static Object getTypedValue(Bundle bundle, String key,
                                       Class expectedClass, Object defaultValue) {
        Object object = bundle.get(key);
        if (object == null) {
            return defaultValue;
        }

        if (!expectedClass.isAssignableFrom(object.getClass())) {
            throw new IllegalStateException(String.format(
                    "Invalid conditional user property field type. '%s' expected [%s] " +
                            "but was [%s]", key,
                    expectedClass.getCanonicalName(), object.getClass().getCanonicalName()));
        }
        return object;
    }

    /**
     * Double and Long keep their numeric type, while anything else, such as an Integer 5, is
     * stored as its string form "5". A null value throws NullPointerException at toString.
     */
    public static void putValue(Bundle bundle, Object value) {
        if (value instanceof Double) {
            bundle.putDouble("value", (Double) value);
        } else if (value instanceof Long) {
            bundle.putLong("value", (Long) value);
        } else {
            bundle.putString("value", value.toString());
        }
    }
}
