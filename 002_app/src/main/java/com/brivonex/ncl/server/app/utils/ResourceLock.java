/*
 * Runs a lambda while holding the read or write side of one fair ReentrantReadWriteLock, releasing
 * it in a finally block even when the lambda throws. Readers may run together, while a writer runs
 * alone. Fairness hands the lock out roughly in arrival order.
 */
package com.brivonex.ncl.server.app.utils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ResourceLock {

    /**
     * Because the lock is reentrant, a thread holding the write lock can also take the read lock.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

    public void readLock(final LockedFunction lockedFunction) throws Exception {
        runLock(lock.readLock(), lockedFunction);
    }

    public <T> T readLock(final ReturningLockedFunction<T> tCallable) throws Exception {
        return runCallableLock(lock.readLock(), tCallable);
    }

    public void writeLock(final LockedFunction lockedFunction) throws Exception {
        runLock(lock.writeLock(), lockedFunction);
    }

    public <T> T writeLock(final ReturningLockedFunction<T> tCallable) throws Exception {
        return runCallableLock(lock.writeLock(), tCallable);
    }

    private void runLock(final Lock lock,
                         final LockedFunction lockedFunction) throws Exception {
        try {
            lock.lock();
            lockedFunction.run();
        } finally {
            lock.unlock();
        }
    }

    private <T> T runCallableLock(final Lock lock,
                                  final ReturningLockedFunction<T> tCallable) {
        try {
            lock.lock();
            return tCallable.run();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Chosen for lambdas that return a value. Its run declares no checked exception, while
     * LockedFunction's void run may throw one.
     */
    @FunctionalInterface
    public interface ReturningLockedFunction<T> {
        T run();
    }

    @FunctionalInterface
    public interface LockedFunction {
        void run() throws Exception;
    }
}
