/*
 * Reports whether an array holds an element equal to a given object, and returns false for a null
 * or empty array.
 */
package com.cw.sdk.utils;

public class Arrays {
    public static boolean contain(Object[] target, Object o) {
        if (target == null || target.length == 0) {
            return false;
        }

        for (Object t : target) {
            // Calls equals on each element, so o may be null but every element of target must be
            // non-null.
            if (t.equals(o)) {
                return true;
            }
        }

        return false;
    }
}
