// Stand-in for the nearby SDK's IEventListener AIDL interface.
package com.huawei.connection.nearby;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IEventListener extends IInterface {
    boolean onEvent(Event event);

    abstract class Stub extends Binder implements IEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
