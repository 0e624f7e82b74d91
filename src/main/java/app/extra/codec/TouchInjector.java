package app.extra.codec;

import android.app.Instrumentation;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.CtxUtil;

/**
 * Injects the input that senders send (touches, mouse moves, keys, text, volume) into this device,
 * as a system app may. Must not run on the main thread.
 */
public class TouchInjector {
    private static final String TAG = "TouchInjector";
    private static final Instrumentation INSTRUMENTATION = new Instrumentation();
    private static long downTime = -1;

    private static void sendPointer(MotionEvent event) {
        try {
            INSTRUMENTATION.sendPointerSync(event);
        } catch (RuntimeException e) {
            LogUtil.w(TAG, "sendPointer() failed, e=" + e);
        } finally {
            event.recycle();
        }
    }

    public static void pressKey(int keyCode) {
        try {
            INSTRUMENTATION.sendKeyDownUpSync(keyCode);
        } catch (RuntimeException e) {
            LogUtil.w(TAG, "pressKey() failed, keyCode=" + keyCode + ", e=" + e);
        }
    }

    public static void injectKeyEvent(int keyCode) {
        pressKey(keyCode);
    }

    public static void goHome() {
        pressKey(KeyEvent.KEYCODE_HOME);
    }

    public static void goBack() {
        pressKey(KeyEvent.KEYCODE_BACK);
    }

    public static void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        sendPointer(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        sendPointer(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static void moveMouse(int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, x, y, 0);
        event.setSource(InputDevice.SOURCE_MOUSE);
        sendPointer(event);
    }

    /**
     * One step of a touch stream: the first with pointers goes down, later ones move, and one with
     * no pointer lifts the touch.
     */
    public static synchronized void injectTouch(int pointerCount, int eventTime, int[] xs, int[] ys) {
        long now = SystemClock.uptimeMillis();
        if (pointerCount <= 0) {
            if (downTime >= 0) {
                sendPointer(MotionEvent.obtain(downTime, now, MotionEvent.ACTION_UP, 0, 0, 0));
                downTime = -1;
            }
            return;
        }
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointerCount];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointerCount];
        for (int i = 0; i < pointerCount; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = ys[i];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        int action = MotionEvent.ACTION_MOVE;
        if (downTime < 0) {
            downTime = now;
            action = MotionEvent.ACTION_DOWN;
        }
        sendPointer(MotionEvent.obtain(downTime, now, action, pointerCount, properties, coords, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /**
     * Touches as senders send them: 5 bytes a pointer from offset 5 (id, then x and y as 2 bytes
     * each on a 0..32767 scale of the screen); action 1 lifts the touch.
     */
    public static void injectTouchFromBytes(int pointerCount, int action, byte[] data) {
        if (action == MotionEvent.ACTION_UP) {
            injectTouch(0, 0, null, null);
            return;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int[] xs = new int[pointerCount];
        int[] ys = new int[pointerCount];
        for (int i = 0; i < pointerCount; i++) {
            xs[i] = ByteUtil.byteToInt(data, 5 * i + 6, 2) * metrics.widthPixels / 32767;
            ys[i] = ByteUtil.byteToInt(data, 5 * i + 8, 2) * metrics.heightPixels / 32767;
        }
        injectTouch(pointerCount, 0, xs, ys);
    }

    public static void sendContextToInputMethod(String text) {
        try {
            INSTRUMENTATION.sendStringSync(text);
        } catch (RuntimeException e) {
            LogUtil.w(TAG, "sendContextToInputMethod() failed, e=" + e);
        }
    }

    private static AudioManager audio() {
        return (AudioManager) CtxUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getMaxVolume() {
        return audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static void raiseVolume() {
        audio().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public static void lowerVolume() {
        audio().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
}
