/*
 * Contract for objects that handle key-down events and can be released.
 */
package app.keys;

import android.view.KeyEvent;

public interface KeyHandler {

    boolean onKeyDown(int keyCode, KeyEvent event);

    void close();
}
