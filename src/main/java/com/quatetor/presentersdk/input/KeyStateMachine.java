/*
 * Turns a stream of per-key status samples into key events. state 0 means released and 1 means
 * held. longPressFired stays true from key-down until either a long press or a short press fires,
 * so each press produces exactly one of them. Worked example: down at 1000 ms, held sample at 1600
 * ms (more than 500 ms later) fires long press; on release only onKeyUp follows.
 */
package com.quatetor.presentersdk.input;

import com.quatetor.presentersdk.listener.KeyListener;

public class KeyStateMachine {
    private long downTime;
    private final int keyCode;
    private final KeyListener listener;
    private boolean longPressFired;
    private int state;

    public KeyStateMachine(int keyCode, KeyListener listener) {
        this.keyCode = keyCode;
        this.listener = listener;
    }

    /**
     * Any keyStatus other than 0 or 1 is ignored. cursorX and cursorY are used only while the key
     * is held.
     */
    public void update(int keyStatus, long now, int cursorX, int cursorY) {
        if (keyStatus != 0) {
            if (keyStatus != 1) {
                return;
            }
            if (this.state == 0) {
                this.state = 1;
                this.downTime = now;
                this.longPressFired = true;
                this.listener.onKeyDown(this.keyCode);
                return;
            }
            // Every held sample after the first reports movement, even after the long press has
            // fired.
            this.listener.onKeyMove(this.keyCode, cursorX, cursorY);
            if (now - this.downTime > 500 && this.longPressFired) {
                this.longPressFired = false;
                this.listener.onKeyLongPress(this.keyCode);
                return;
            }
            return;
        }
        // A release while already up is ignored, so repeated 0 samples send no duplicate onKeyUp.
        if (this.state == 1) {
            this.state = 0;
            if (this.longPressFired) {
                this.longPressFired = false;
                this.listener.onKeyShortPress(this.keyCode);
            }
            this.listener.onKeyUp(this.keyCode);
        }
    }
}
