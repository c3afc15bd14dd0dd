package com.welveza.android.util2;

/**
 * Basic object utility class.
 */
public class ObjectUtils {

    /**
     * Returns whether the two objects are equal.
     * @param object1 Object 1
     * @param object2 Object 2
     * @return true if both are null or they are equal.
     */
    public static boolean areEqual(Object object1, Object object2) {
        // Two nulls are equal, and a null never equals a non-null. Otherwise object1.equals
        // decides.
        return (object1 == null && object2 == null) || (object1 != null && object2 != null && object1.equals(object2));
    }

    public static boolean isNearZero(float value) {
        return Math.abs(value) < 0.00000001f;
    }
}
