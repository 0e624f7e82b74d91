/*
 * Exposes one eagerly created instance through getInstance; the class declares no instance fields,
 * so that object carries no state.
 */
package com.android.torsavel.common;

import java.util.concurrent.locks.ReentrantLock;

public final class LockHolder {
    private static LockHolder instance;

    static {
        instance = new LockHolder();
    }

    public LockHolder() {
        new ReentrantLock();
    }

    public static LockHolder getInstance() {
        return instance;
    }
}
