package com.brivonex.ncl.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null and emptiness checks shared by the server and the client.
 */
public final class Guard {

    private Guard() {
    }

    public static boolean isNullOrEmpty(final String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotNullOrEmpty(final String value) {
        return !isNullOrEmpty(value);
    }

    public static boolean isNotNull(final Object value) {
        return value != null;
    }

    public static boolean isNotNullAndNotEmpty(final Collection<?> collection) {
        return !isNullOrEmpty(collection);
    }

    /**
     * Turns an empty string into null, so optional settings such as a proxy read as absent.
     */
    public static String nullIfEmpty(final String value) {
        return isNullOrEmpty(value) ? null : value;
    }

    /**
     * The value under key, or null when the map itself is null.
     */
    public static <K, V> V safeGet(final Map<K, V> map, final K key) {
        return map == null ? null : map.get(key);
    }
}
