package app.extra.task;

import android.view.KeyEvent;

import app.extra.codec.TouchInjector;

import com.quatetor.common.log.LogUtil;
import com.quatetor.presentersdk.listener.PtKeyListener;

/*package*/ class PinKeyListener implements PtKeyListener {
    private static final String TAG = "extra_task";

    private final ExtraTaskManager services;
    private int nextKeyCode;

    PinKeyListener(ExtraTaskManager service) {
        this.services = service;
        // The first long press with no shown screens sends F5.
        nextKeyCode = KeyEvent.KEYCODE_F5;
    }

    @Override
    public void onKeyDown(int vk) {}

    @Override
    public void onKeyShortPress(int vk) {}

    @Override
    public void onKeyLongPress(int vk) {
        // Only a long press on key 0 acts. Other keys and other press types do nothing.
        if(vk == 0) {
            int pins = services.moduleApi.mainServiceApi.getShowScreenCount();
            // With one shown screen, operation 7 goes to the full-screen device. With none, keys
            // are injected locally. Any other count is ignored.
            if(pins == 1) {
                String ip = services.moduleApi.mainServiceApi.getFullScreenIp();
                LogUtil.d(TAG, "procPins() on (pins == 1)"
                        + ", notifyPptOperation(" + 7 + ")" + ", ip=" + ip);
                services.moduleApi.castServiceApi.notifyPptOperation(ip, 7);
            } else if(pins == 0) {
                // 交替发送F5与ESC键。
                if(nextKeyCode == KeyEvent.KEYCODE_F5) {
                    LogUtil.d(TAG, "procPins() on (pins == 1), sendSystemKey"
                            + "(KEYCODE_F5)");
                    TouchInjector.pressKey(KeyEvent.KEYCODE_F5);
                    // Toggle after each press so the next press sends the other key.
                    nextKeyCode = KeyEvent.KEYCODE_ESCAPE;
                } else {
                    LogUtil.d(TAG, "procPins() on (pins == 1), sendSystemKey"
                            + "(KEYCODE_ESCAPE)");
                    TouchInjector.pressKey(KeyEvent.KEYCODE_ESCAPE);
                    nextKeyCode = KeyEvent.KEYCODE_F5;
                }
            }
        }
    }

    @Override
    public void onKeyUp(int vk) {}
}
