// Stand-in for the nearby SDK's Event: an id that NearbyManager reports to its event listeners
// (4001 bound to the nearby service, 4002 bind failed).
package com.huawei.connection.nearby;

public class Event {
    private final int eventId;

    public Event(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
