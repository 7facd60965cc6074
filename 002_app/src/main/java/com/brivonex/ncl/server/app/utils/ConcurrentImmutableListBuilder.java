/*
 * Wraps a Guava ImmutableList.Builder so several threads can add items and one can then build the
 * list, with every operation synchronized on this instance. Elements keep insertion order, and
 * Guava rejects a null item with a NullPointerException.
 */
package com.brivonex.ncl.server.app.utils;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.concurrent.GuardedBy;

public class ConcurrentImmutableListBuilder<T> {
    @GuardedBy("this")
    private final ImmutableList.Builder<T> listBuilder = ImmutableList.builder();

    public static <T> ConcurrentImmutableListBuilder<T> builder() {
        return new ConcurrentImmutableListBuilder<>();
    }

    private ConcurrentImmutableListBuilder() {

    }

    public synchronized ConcurrentImmutableListBuilder<T> add(final T item) {
        listBuilder.add(item);
        return this;
    }

    public synchronized ImmutableList<T> build() {
        return listBuilder.build();
    }

    public synchronized ConcurrentImmutableListBuilder<T> addAll(final List<T> items) {
        listBuilder.addAll(items);
        return this;
    }
}
