/*
 * Logs enter and exit marks for a named scope at debug level through HiSightLog; dispatch handles
 * no message and always returns false.
 */
package com.huawei.hisight.log;

import android.os.Message;

public class TraceScope {
    private String tag;
    private String name;
    public TraceScope(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }
    public void enter() {
        HiSightLog.debug(tag, name + " enter.");
    }
    public boolean dispatch(Message msg) {
        return false;
    }
    public void exit() {
        HiSightLog.debug(tag, name + " exit.");
    }
    public String toString() {
        return name;
    }
}
