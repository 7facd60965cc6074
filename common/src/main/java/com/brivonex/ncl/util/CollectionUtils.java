package com.brivonex.ncl.util;

import com.google.common.collect.ImmutableMap;

import java.util.function.Function;
import java.util.stream.Stream;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Indexes the values by the key the function gives. Two values with the same key make
     * ImmutableMap's builder throw IllegalArgumentException.
     */
    public static <K, V> ImmutableMap<K, V> toIdMap(final Stream<V> values, final Function<V, K> idFunction) {
        final ImmutableMap.Builder<K, V> builder = ImmutableMap.builder();
        values.forEach(value -> builder.put(idFunction.apply(value), value));
        return builder.build();
    }
}
