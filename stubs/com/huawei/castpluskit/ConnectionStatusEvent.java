// Stand-in for the Cast+ kit's ConnectionStatusEvent (phone-side SDK type): an event about one
// projecting device.
package com.huawei.castpluskit;

import android.os.Parcel;

public class ConnectionStatusEvent extends Event {
    private final ProjectionDevice device;

    public ConnectionStatusEvent(int eventId, ProjectionDevice device) {
        super(eventId);
        this.device = device;
    }

    ConnectionStatusEvent(int eventId, Parcel parcel) {
        this(eventId, (ProjectionDevice) parcel.readParcelable(ProjectionDevice.class.getClassLoader()));
    }

    public ProjectionDevice getProjectionDevice() {
        return device;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(device, flags);
    }
}
