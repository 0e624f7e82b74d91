/*
 * Carries a fingerprint feature byte array and its index across Android Parcel boundaries.
 * writeToParcel and the Parcel constructor must agree on the field order. That order is a length
 * int (-1 for a null array), then the bytes when present, then the index. CREATOR routes
 * unparcelling through that constructor.
 */
package lamy.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class EntityFingerPrintFeature implements Parcelable {
    public byte[] feature = null;
    public int index = -1;

    public EntityFingerPrintFeature() {
    }

    public EntityFingerPrintFeature(Parcel parcel) {
        if (null != parcel) {
            int length = parcel.readInt();
            // A negative length, which is written for a null feature, leaves feature null, so a
            // null survives the round trip. Otherwise the array is pre-sized to the written
            // length, because readByteArray fills an existing array.
            if (length >= 0) {
                this.feature = new byte[length];
                parcel.readByteArray(this.feature);
            }
            this.index = parcel.readInt();
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (null != parcel) {
            if (null != this.feature) {
                parcel.writeInt(this.feature.length);
                parcel.writeByteArray(this.feature);
            } else {
                // -1 marks a null feature. A zero-length array writes 0 and reads back as an empty
                // array, not as null.
                parcel.writeInt(-1);
            }

            parcel.writeInt(this.index);
        }

    }

    public static final Creator<EntityFingerPrintFeature> CREATOR = new Creator<EntityFingerPrintFeature>() {
        @Override
        public EntityFingerPrintFeature createFromParcel(Parcel parcel) {
            return new EntityFingerPrintFeature(parcel);
        }

        @Override
        public EntityFingerPrintFeature[] newArray(int size) {
            return new EntityFingerPrintFeature[size];
        }
    };
}
