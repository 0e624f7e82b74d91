/*
 * Receives key and pointer events; KeyDispatcher implements it and routes moves by the current
 * mode.
 */
package com.quatetor.presentersdk.listener;

public interface KeyListener {

    void onKeyDown(int keyCode);

    void onKeyMove(int keyCode, int x, int y);

    void onKeyShortPress(int keyCode);

    void onKeyLongPress(int keyCode);

    void onKeyUp(int keyCode);


    void onMove(int x, int y);

}
