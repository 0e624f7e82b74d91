/*
 * Turns device key and motion callbacks into overlay actions: each callback posts a numbered
 * message to a main-looper Handler, and handleMessage runs the matching private step, so all
 * window and overlay changes happen on the main thread. Modes 0 to 4 are OverlayMode objects held
 * in modes, with currentMode choosing the one that receives draw, move and width calls. Locking
 * adds a black overlay through BlackLockController and gates most input. init must run before any
 * key event is handled, since every step looks up modes.get(currentMode).
 */
package com.quatetor.presentersdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.quatetor.presentersdk.config.PresenterSettings;
import com.quatetor.presentersdk.config.UsbDeviceManager;
import com.quatetor.presentersdk.input.Point2;
import com.quatetor.presentersdk.listener.DeviceListener;
import com.quatetor.presentersdk.listener.KeyListener;
import com.quatetor.presentersdk.listener.PtKeyListener;
import com.quatetor.presentersdk.setting.FuncSelector;

import java.util.HashMap;
import java.util.Map;

public class KeyDispatcher implements KeyListener {

    /**
     * Filled with keys 0 to 4 by init; currentMode starts at 0, the ScreenLockMode entry.
     */
    private Map<Integer, OverlayMode> modes = new HashMap<>();
    private Context context;
    private WindowManager windowManager;
    /**
     * scale multiplies move deltas for modes other than 4; modeScale is passed to every overlay's
     * init. Both stay 1 unless init sees a 3840 height.
     */
    private int scale = 1;
    private int modeScale = 1;
    private int currentMode;
    private Point2 screenSize;
    private FlagController flagController = new FlagController();
    /**
     * True between key 2 going down and up while unlocked; startStroke requires it.
     */
    private boolean pressed;

    /**
     * repeating keeps drawTask rescheduling itself; increaseWidth is the argument drawTask passes
     * to changeWidth.
     */
    private boolean repeating;
    private boolean increaseWidth;

    private BlackLockController blackLock = new BlackLockController();
    private PtKeyListener ptKeyListener;
    FuncSelector funcSelector = PresenterSettings.getInstance().getFuncSelector();
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    cycleMode();
                    break;
                case 102:
                    beginPress();
                    break;
                case 103:
                    releaseKey();
                    break;
                case 104:
                    handleMove(msg.arg1, msg.arg2);
                    break;
                case 105:
                    setLocked(msg.arg1 == 1);
                    break;
                case 106:
                    startStroke(msg.arg1 == 1);
                    break;
                case 107:
                    stopStroke();
                    break;
                case 108:
                    unlockIfLocked();
                    break;
            }
        }
    };

    /**
     * Does nothing while locked, so a press made under the lock draws nothing.
     */
    private void beginPress() {
        if (!isLocked()) {
            pressed = true;
            modes.get(currentMode).startDrawing();
        }
    }

    private void releaseKey() {
        pressed = false;
        // pressed is false at this point, so drawing stops only when the screen is not locked.
        if (!isLocked() || pressed) {
            modes.get(currentMode).stopDrawing();
        }
    }

    private void handleMove(int dx, int dy) {
        if (!isLocked() || pressed) {
            OverlayMode overlayMode = modes.get(currentMode);
            // Mode 4 takes onMove deltas unscaled; other modes get them times scale, so on a 3840
            // screen a 5-pixel move becomes 15.
            if (currentMode != 4) {
                dx *= scale;
                dy *= scale;
            }
            overlayMode.moveTo(dx, dy);
        }
    }

    private void startStroke(boolean reduce) {
        // Only while key 2 is held, unlocked, and no repeat is already running; the first width
        // step happens 30 ms later.
        if (!isLocked() && pressed && !repeating) {
            repeating = true;
            increaseWidth = reduce;
            handler.removeCallbacks(drawTask);
            handler.postDelayed(drawTask, 30);
        }
    }

    private void stopStroke() {
        repeating = false;
        handler.removeCallbacks(drawTask);
    }

    private void unlockIfLocked() {
        if (isLocked()) setLocked(false);
    }

    /**
     * Changes the width once every 30 ms until stopStroke clears repeating. Key 0 passes true,
     * which MarkOverlay treats as a width increase.
     */
    private Runnable drawTask = new Runnable() {
        @Override
        public void run() {
            modes.get(currentMode).changeWidth(increaseWidth);
            if (repeating) {
                handler.postDelayed(drawTask, 30);
            }
        }
    };

    private void cycleMode() {
        // When locked, this key unlocks instead of changing mode.
        if (isLocked()) {
            setLocked(false);
        } else if (!pressed) {
            OverlayMode current = modes.get(currentMode);
            // MarkOverlay refuses the first request when resetCanvas returns true, so one press
            // clears the marks and a second press moves on.
            if (current.canLeave()) {
                current.hide();
                // funcSelector chooses the next mode key; the flag flashes it before the new mode
                // is shown.
                currentMode = funcSelector.setNextType();
                flagController.flash(currentMode);
                modes.get(currentMode).show();
            }
        }
    }

    // Locking hides the current mode behind the black overlay; unlocking shows it again.
    private void setLocked(boolean lock) {
        // Ignored while a width repeat is running, so a lock cannot start mid-stroke.
        if (repeating) return;
        OverlayMode mode = modes.get(currentMode);
        if (lock) {
            mode.hide();
            blackLock.setShown(true);
        } else {
            mode.show();
            blackLock.setShown(false);
        }
    }

    private boolean isLocked() {
        return blackLock.isShown();
    }

    static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the holder class is loaded.
         */
        static KeyDispatcher INSTANCE = new KeyDispatcher();
    }

    public static KeyDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onKeyDown(int keyCode) {
        // Keys 0 and 1 both start a width repeat; arg1 is 1 for key 0 and 0 for key 1.
        if (keyCode == 2) {
            handler.sendEmptyMessage(102);
        } else if (keyCode == 1 || keyCode == 0) {
            Message msg = Message.obtain();
            msg.what = 106;
            msg.arg1 = (keyCode == 0) ? 1 : 0;
            handler.sendMessage(msg);
        }
        // Key 3 is passed on at once on the calling thread, not through the handler.
        if (keyCode == 3) {
            if (ptKeyListener != null) {
                ptKeyListener.onKeyDown(keyCode);
            }
        }
    }

    @Override
    public void onKeyMove(int keyCode, int x, int y) {
        if (keyCode == 2) {
            // Key 2 motion is dropped in mode 4, which is driven by onMove instead.
            if (currentMode != 4) {
                Message msg = Message.obtain();
                msg.what = 104;
                msg.arg1 = x;
                msg.arg2 = y;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onKeyShortPress(int keyCode) {
        if (keyCode == 3) {
            // A short press of any key other than 3 only unlocks, and only when the screen is
            // locked.
            handler.sendEmptyMessage(101);
        } else {
            handler.sendEmptyMessage(108);
        }
    }

    @Override
    public void onKeyLongPress(int keyCode) {
        // A long press of key 1 locks the screen.
        if (keyCode == 1) {
            Message msg = Message.obtain();
            msg.what = 105;
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }

        if (keyCode == 0 || keyCode == 3) {
            if (ptKeyListener != null) {
                ptKeyListener.onKeyLongPress(keyCode);
            }

        }
    }

    @Override
    public void onKeyUp(int keyCode) {
        if (keyCode == 2) {
            handler.sendEmptyMessage(103);
        } else if (keyCode == 1 || keyCode == 0) {
            handler.sendEmptyMessage(107);
        }
    }

    @Override
    public void onMove(int x, int y) {
        if (currentMode == 4) {
            Message msg = Message.obtain();
            msg.what = 104;
            msg.arg1 = x;
            msg.arg2 = y;
            handler.sendMessage(msg);
        }
    }

    public void setMode(int mode) {
        // Switches directly, without asking canLeave and without flashing the flag.
        if (currentMode != mode) {
            modes.get(currentMode).hide();
            currentMode = mode;
            modes.get(mode).show();
        }
    }

    public void init(Context context, Point2 screenSize) {
        this.context = context;
        // Setup runs only on the first call; later calls only replace context.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            this.screenSize = screenSize;
            flagController.show(windowManager, this.context);
            blackLock.init(windowManager, this.context, this.screenSize);
            modes.put(0, new ScreenLockMode());
            modes.put(1, new LightOverlay());
            modes.put(2, new LaserOverlay());
            modes.put(3, new MagnifierOverlay());
            modes.put(4, new MarkOverlay());
            // A 3840 height gives scale 3 and modeScale 2; any other height keeps both at 1.
            if (this.screenSize.getHeight() == 3840) {
                scale = 3;
                modeScale = 2;
            }

            for (OverlayMode o : modes.values()) {
                o.init(windowManager, this.context, this.screenSize, modeScale);
            }

            UsbDeviceManager.getInstance().addListener(new DeviceListener() {
                @Override
                public void onConnect() {

                }

                @Override
                public void onDisconnect() {
                    // Posted to the main thread; only the current overlay is hidden and
                    // currentMode is kept.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            modes.get(currentMode).hide();
                        }
                    });

                }
            });
        }
    }

    public void setPtKeyListener(PtKeyListener ptKeyListener) {
        this.ptKeyListener = ptKeyListener;
    }
}
