/*
 * Receives the keys KeyDispatcher passes on: key 3 down, and long presses of keys 0 and 3.
 */
package com.quatetor.presentersdk.listener;

public interface PtKeyListener {

    void onKeyDown(int keyCode);


    void onKeyShortPress(int keyCode);

    void onKeyLongPress(int keyCode);

    void onKeyUp(int keyCode);

}
