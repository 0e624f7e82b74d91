// Stand-in for the Cast+ kit's PlayerClient (phone-side SDK client): it hands each call on to the
// sink service's IPlayerSink once a client has bound it (setPlayerSink), and answers false before.
package com.huawei.castpluskit;

import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

public class PlayerClient {
    private static final PlayerClient INSTANCE = new PlayerClient();

    private IPlayerSink sink;

    public static PlayerClient getInstance() {
        return INSTANCE;
    }

    public void setPlayerSink(IPlayerSink sink) {
        this.sink = sink;
    }

    public boolean sendKeyEvent(KeyEvent event) {
        try {
            return sink != null && sink.sendKeyEvent(event);
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean sendMotionEvent(MotionEvent event) {
        try {
            return sink != null && sink.sendMotionEvent(event);
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean setSinkPlayerParameters(int channelId, int displayId, int shareSurface, int streamType) {
        try {
            return sink != null && sink.setSinkPlayerParameters(channelId, displayId, shareSurface, streamType);
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean setHiSightSurface(Surface surface) {
        try {
            return sink != null && sink.setHiSightSurface(surface);
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean getIsSupportRemoteCtrl() {
        try {
            return sink != null && sink.getIsSupportRemoteCtrl();
        } catch (RemoteException e) {
            return false;
        }
    }
}
