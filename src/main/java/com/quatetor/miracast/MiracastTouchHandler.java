/*
 * Turns Android touch events into TouchPacket records for a MiracastPlayer. buildTouchEvent
 * encodes only the first pointer as four ints: action code, pointer index, scaled x and scaled y.
 * A down with the secondary button makes the matching up report code 2. onTouchEvent separately
 * detects a long press: down stores position and time, and moving more than 10 px within the first
 * second cancels it. An up more than one second after down sends a code-2 packet to the player at
 * the down position.
 */
package com.quatetor.miracast;

import android.view.MotionEvent;

class MiracastTouchHandler {
    private float downX;
    private float downY;
    private long downTime;
    private boolean secondaryPressed;
    private boolean touchActive;
    private MiracastPlayer player;

    public void onTouchEvent(MotionEvent ev) {
        float x, y;
        int action;
        int buttonState;

        action = ev.getActionMasked();

        buttonState = ev.getButtonState();
        // The comparison is exact, so only events with the secondary button alone held are ignored
        // here.
        if (buttonState == MotionEvent.BUTTON_SECONDARY) {

            return;
        }
        x = ev.getX();
        y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.touchActive = true;
                this.downX = x;
                this.downY = y;
                this.downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                // Only movement within the first second can cancel; for example, down at (100,
                // 100) then a move to (105, 112) gives a y offset of -12, past the 10 px limit, so
                // the press is dropped.
                if (System.currentTimeMillis() - this.downTime <= 1000) {
                    if (((this.downX - x) < -10.0f || (this.downX - x) > 10.0f) ||
                            ((this.downY - y) < -10.0f || (this.downY - y) > 10.0f)) {
                        this.touchActive = false;
                        return;
                    }
                    return;
                }
                return;
            case MotionEvent.ACTION_UP:
                // The packet's x and y slots stay 0; the position instead goes to sendTouchEvent
                // as the stored down coordinates.
                if (this.touchActive && System.currentTimeMillis() - this.downTime > 1000) {
                    this.touchActive = false;
                    TouchPacket event2 = new TouchPacket();
                    event2.count = 1;
                    event2.touchData = new int[1 * 4];
                    event2.touchData[0] = 2;
                    event2.touchData[1] = 0;

                    player.sendTouchEvent(event2, this.downX, this.downY);
                    break;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    public MiracastTouchHandler(MiracastPlayer player) {
        this.player = player;
    }

    public TouchPacket buildTouchEvent(MotionEvent ev, double scaleX, double scaleY) {
        TouchPacket event = new TouchPacket();
        int action = ev.getActionMasked();
        int pointerCount = ev.getPointerCount();
        int buttonState = ev.getButtonState();

        // For any other action, or with no pointers, the packet is returned without count or
        // touchData being set.
        if (pointerCount > 0 && (action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_MOVE)) {
            event.count = 1;
            event.touchData = new int[1 * 4];

            for (int i = 0; i < 1; i++) {
                /**
                 * Action,        0 up, 1 down, 2 secondary/long press, 3 moving
                 * Pointerindex
                 * xPt
                 * yPt
                 */
                if (action == MotionEvent.ACTION_UP) {
                    event.touchData[i * 4 + 0] = 0;
                    // secondaryPressed carries state from a down to the next up, so that up is
                    // sent as 2 and the flag is cleared for the next gesture.
                    if (this.secondaryPressed) {
                        this.secondaryPressed = false;
                        event.touchData[i * 4 + 0] = 2;
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    event.touchData[i * 4 + 0] = 1;

                    if (buttonState == MotionEvent.BUTTON_SECONDARY) {
                        this.secondaryPressed = true;
                    }
                } else {
                    event.touchData[i * 4 + 0] = 3;//move
                }

                event.touchData[i * 4 + 1] = i;//pointer index
                // Coordinates are scaled, then truncated toward zero; for example, x 640.7 with
                // scaleX 1.5 gives 961.05, stored as 961.
                event.touchData[i * 4 + 2] = (int) (ev.getX(i) * scaleX);//x
                event.touchData[i * 4 + 3] = (int) (ev.getY(i) * scaleY);//y
            }
        }

        return event;
    }
}
