package app.support;

public abstract class NullSafeEquals {
    public static boolean equal(Object obj, Object obj2) {
        if (obj == obj2) {
            return true;
        }
        // Reached only when obj2 differs, so a lone null is unequal.
        if (obj == null) {
            return false;
        }
        return obj.equals(obj2);
    }
}
