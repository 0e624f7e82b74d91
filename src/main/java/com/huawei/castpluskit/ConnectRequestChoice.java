/*
 * Pairs an integer choice with the ProjectionDevice it concerns and carries both across Android
 * Binder boundaries as a Parcelable. writeToParcel writes the int and then the nested device, and
 * the parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.huawei.castpluskit;

import android.os.Parcel;
import android.os.Parcelable;

import app.text.LogMessages;

public class ConnectRequestChoice implements Parcelable {
    public static final Parcelable.Creator<ConnectRequestChoice> CREATOR = new Parcelable.Creator<ConnectRequestChoice>() {
        public ConnectRequestChoice createFromParcel(Parcel parcel) {
            return new ConnectRequestChoice(parcel);
        }

        public ConnectRequestChoice[] newArray(int size) {
            return new ConnectRequestChoice[size];
        }
    };

    private int mChoice;

    private ProjectionDevice mDevice;

    public ConnectRequestChoice(int choice, ProjectionDevice device) {
        this.mChoice = choice;
        this.mDevice = device;
    }

    protected ConnectRequestChoice(Parcel parcel) {
        this.mChoice = parcel.readInt();
        // Uses ProjectionDevice's class loader so the nested Parcelable can be rebuilt; this read
        // must stay second to match writeToParcel.
        this.mDevice = (ProjectionDevice) parcel.readParcelable(ProjectionDevice.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public int getChoice() {
        return this.mChoice;
    }

    public ProjectionDevice getRelatedDevice() {
        return this.mDevice;
    }

    public String toString() {
        // Only the choice appears in the text; the related device is left out.
        return LogMessages.newBuilderFrom("Choice ").append(this.mChoice).toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mChoice);
        parcel.writeParcelable(this.mDevice, flags);
    }
}
