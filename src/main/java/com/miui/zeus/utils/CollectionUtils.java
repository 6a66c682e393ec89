/*
 * Null-tolerant size and emptiness checks: a null collection or array counts as size 0, and so as
 * empty.
 */
package com.miui.zeus.utils;

import java.util.Collection;

public final class CollectionUtils {
    public static int getSize(Collection<?> collection) {
        if (collection != null) {
            return collection.size();
        }
        return 0;
    }

    public static <T> int getSize(T[] array) {
        if (array != null) {
            return array.length;
        }
        return 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return getSize(collection) == 0;
    }

    public static <T> boolean isEmpty(T[] array) {
        return getSize(array) == 0;
    }
}
