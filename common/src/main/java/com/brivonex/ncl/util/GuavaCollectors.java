/*
 * Collectors that build Guava immutable collections straight from a stream, merging partial
 * builders when the stream runs in parallel.
 */
package com.brivonex.ncl.util;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.stream.Collector;

/**
 * Stream collectors into Guava's immutable collections.
 */
public final class GuavaCollectors {

    private GuavaCollectors() {
    }

    public static <T> Collector<T, ImmutableList.Builder<T>, ImmutableList<T>> immutableList() {
        // ImmutableList keeps order and duplicates, but throws NullPointerException on a null
        // element.
        return Collector.of(ImmutableList::builder, ImmutableList.Builder::add,
                (left, right) -> left.addAll(right.build()), ImmutableList.Builder::build);
    }

    public static <T> Collector<T, ImmutableSet.Builder<T>, ImmutableSet<T>> immutableSet() {
        // Duplicates are dropped, and the first occurrence keeps its position.
        return Collector.of(ImmutableSet::builder, ImmutableSet.Builder::add,
                (left, right) -> left.addAll(right.build()), ImmutableSet.Builder::build);
    }
}
