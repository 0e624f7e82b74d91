/*
 * Keeps a process-wide stack of activities that callers push and remove, so that finishAll can
 * close every tracked activity at once.
 */
package com.android.torsavel.common;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private final Stack<Activity> stack;

    private static final ActivityStack instance;

    static {
        instance = new ActivityStack();
    }

    private ActivityStack() {
        stack = new Stack<>();
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * Pops until the stack is empty, so every entry is cleared; null entries and activities
     * already finishing are skipped rather than finished again.
     */
    public void finishAll() {
        while (!stack.isEmpty()) {
            Activity act = stack.pop();
            if (null != act && !act.isFinishing()) {
                act.finish();
            }
        }
    }

    public void remove(Activity a) {
        stack.remove(a);
    }

    public void push(Activity a) {
        stack.push(a);
    }
}
