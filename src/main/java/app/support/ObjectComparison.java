/*
 * Null-safe equality: true for the same reference, including two nulls; false if only the first is
 * null; otherwise the first object's equals decides.
 */
package app.support;

public abstract class ObjectComparison {

    public static boolean areEqual(Object object1, Object object2) {
        boolean flag = true;
        if (object1 != object2) {
            if (object1 != null) {
                flag = object1.equals(object2);
            } else {
                flag = false;
            }
        }
        return flag;
    }
}
