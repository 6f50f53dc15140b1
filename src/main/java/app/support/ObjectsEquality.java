/*
 * Compares two objects without failing on null: identical references, both nulls included, are
 * equal, a null first argument is never equal to a non-null one, and otherwise equals on the first
 * argument decides.
 */
package app.support;

public abstract class ObjectsEquality {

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
