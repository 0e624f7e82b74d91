/*
 * Base Parcelable for event notifications identified by an integer id. Its CREATOR reads the id
 * first and uses it to pick the class to build: ids 3200, 4001 and 4002 become ServiceStatusEvent,
 * 4003 through 4006 become ConnectionStatusEvent, and any other id becomes a plain Event. The
 * subclasses are handed the parcel positioned just after the id.
 */
package com.huawei.castpluskit;

import android.os.Parcel;
import android.os.Parcelable;

import app.text.LogMessages;

public class Event implements Parcelable {
    protected static final String TAG = "HiSightEvent";

    public static final Parcelable.Creator<Event> CREATOR;

    protected final int mEventId;

    static {
        CREATOR = new Parcelable.Creator<Event>() {
            public Event createFromParcel(Parcel parcel) {
                int eventId = parcel.readInt();
                LogMessages.logDebugConcatInt("eventId ", eventId, "HiSightEvent");
                // 3200 skips the switch and reaches the ServiceStatusEvent return directly; 4001
                // and 4002 get there through break.
                if (eventId != 3200)
                    switch (eventId) {
                        default:
                            return new Event(eventId);
                        case 4003:
                        case 4004:
                        case 4005:
                        case 4006:
                            return new ConnectionStatusEvent(eventId, parcel);
                        case 4001:
                        case 4002:
                            break;
                    }
                return new ServiceStatusEvent(eventId, parcel);
            }

            public Event[] newArray(int size) {
                return new Event[size];
            }
        };
    }

    public Event() {
        this.mEventId = -1;
    }

    public Event(int eventId) {
        this.mEventId = eventId;
    }

    protected Event(Parcel parcel) {
        // Reads the id itself; CREATOR reads the id first instead and never calls this
        // constructor.
        this.mEventId = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public int getEventId() {
        return this.mEventId;
    }

    public String toString() {
        return LogMessages.newBuilderFrom("EventId ").append(this.mEventId).toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mEventId);
    }
}
