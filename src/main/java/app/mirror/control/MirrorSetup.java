package app.mirror.control;

import app.mirror.media.screen.record.FrameListener;
import app.mirror.media.screen.record.ScreenRecordManager;
import app.state.GlobalState;

import com.quatetor.api.common.CallbackApi;
import com.quatetor.common.utils.ByteUtil;

/**
 * Registers the screen recorder that MirrorController2 asks for through
 * GlobalState.screenRecordListener, backed by ScreenRecordManager. A callback gets the payload
 * behind the 8-byte pts header, with the pts.
 */
final class MirrorSetup implements CallbackApi.ScreenRecordRequstListener {
    private FrameListener current;

    MirrorSetup() {
        if (GlobalState.screenRecordListener == null) {
            GlobalState.screenRecordListener = this;
        }
    }

    @Override
    public synchronized int start(final CallbackApi.FrameCallback callback) {
        stop();
        current = new FrameListener() {
            @Override
            public void onFrame(byte[] data, int length, boolean keyFrame) {
                callback.onFrame(data, 8, length - 8, ByteUtil.bytes2Long(data, 0));
            }
        };
        if (ScreenRecordManager.getInstance().addListener(current)) {
            return 0;
        }
        stop();
        return 1;
    }

    @Override
    public synchronized void stop() {
        if (current != null) {
            ScreenRecordManager.getInstance().removeListener(current);
            current = null;
        }
    }
}
