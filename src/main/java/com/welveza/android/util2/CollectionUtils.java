/*
 * Null-tolerant emptiness checks for arrays and collections, plus a copy of a SparseArray's keys
 * into a new HashSet.
 */
package com.welveza.android.util2;

import android.util.SparseArray;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class CollectionUtils {


    /**
     * Walks the keys from last to first, but the result is an unordered set, so the direction does
     * not change it; a null sparseArray throws.
     */
    public static Set<Integer> keySet(SparseArray<?> sparseArray)
    {
        Set<Integer> set = new HashSet<Integer>();

        for (int i = sparseArray.size()-1; i >= 0; i--) {
            set.add(sparseArray.keyAt(i));
        }

        return set;
    }

    /**
     * Every isEmpty overload treats null the same as zero length.
     */
    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static <T> boolean isNotEmpty(Collection<T> collection) {
        return !isEmpty(collection);
    }
}
