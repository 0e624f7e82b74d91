// Stand-in for the Cast+ kit's RemoteCtrlEvent (phone-side SDK type): an input event as text
// parameters for the source.
package com.huawei.castpluskit;

public class RemoteCtrlEvent {
    private final int eventType;
    private final String eventParam;

    public RemoteCtrlEvent(int eventType, String eventParam) {
        this.eventType = eventType;
        this.eventParam = eventParam;
    }

    public int getEventType() {
        return eventType;
    }

    public String getEventParam() {
        return eventParam;
    }
}
