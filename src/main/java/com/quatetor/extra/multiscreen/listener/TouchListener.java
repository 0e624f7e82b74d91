package com.quatetor.extra.multiscreen.listener;

public interface TouchListener {
    /**
     * ClientSession calls this only with data that passed its length check in onTouch.
     */
    void onTouch(byte[] data);
}
