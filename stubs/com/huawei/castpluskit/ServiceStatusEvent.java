// Stand-in for the Cast+ kit's ServiceStatusEvent (phone-side SDK type): an event about the sink
// service with a text detail.
package com.huawei.castpluskit;

import android.os.Parcel;

public class ServiceStatusEvent extends Event {
    private final String detail;

    public ServiceStatusEvent(int eventId, String detail) {
        super(eventId);
        this.detail = detail;
    }

    ServiceStatusEvent(int eventId, Parcel parcel) {
        this(eventId, parcel.readString());
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(detail);
    }
}
