package app.support;

public abstract class NullSafeEquals {
    public static boolean equal(Object object1, Object object2) {
        if (object1 == object2) {
            return true;
        }
        // Reached only when object2 differs, so a lone null is unequal.
        if (object1 == null) {
            return false;
        }
        return object1.equals(object2);
    }
}
