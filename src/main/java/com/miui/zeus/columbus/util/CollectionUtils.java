/*
 * Null-tolerant collection, map and array helpers in which null counts as empty or as size zero.
 */
package com.miui.zeus.columbus.util;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * A null input yields the shared immutable empty list, so adding to the result throws in that
     * case.
     */
    public static List orEmptyList(List list) {
        return (List) (list == null ? Collections.EMPTY_LIST : list);
    }

    /**
     * Same rule for sets: null becomes the immutable empty set.
     */
    public static Set orEmptySet(Set set) {
        return (Set) (set == null ? Collections.EMPTY_SET : set);
    }

    public static Map orEmptyMap(Map map) {
        return (Map) (map == null ? Collections.EMPTY_MAP : map);
    }

    public static int size(Collection collection) {
        return collection != null ? collection.size() : 0;
    }

    /**
     * Arrays follow the same rule, with null meaning length zero.
     */
    public static <T> int length(T[] arr) {
        return arr != null ? arr.length : 0;
    }

    public static int sizeOfMap(Map map) {
        return map != null ? map.size() : 0;
    }

    /**
     * Null comes back for a null list, a negative index or an index at or past the size; a stored
     * null element looks the same.
     */
    public static <T> T getOrNull(List<T> list, int index) {
        return list != null && index >= 0 && size(list) > index ? list.get(index) : null;
    }

    public static <K, V> V getValueOrNull(Map<K, V> map, K key) {
        return map == null ? null : map.get(key);
    }

    public static <T> T getOrNull(T[] arr, int index) {
        return (arr != null && index >= 0 && length(arr) > index) ? arr[index] : null;
    }

    public static boolean isEmpty(Collection collection) {
        return size(collection) == 0;
    }

    public static boolean isEmptyMap(Map map) {
        return sizeOfMap(map) == 0;
    }

    public static <T> boolean isEmptyArray(T[] arr) {
        return length(arr) == 0;
    }

    public static boolean isNotEmpty(Collection collection) {
        return !isEmpty(collection);
    }

    public static <T> boolean isNotEmptyArray(T[] arr) {
        return !isEmptyArray(arr);
    }

    public static boolean isNotEmptyMap(Map map) {
        return !isEmptyMap(map);
    }
}
