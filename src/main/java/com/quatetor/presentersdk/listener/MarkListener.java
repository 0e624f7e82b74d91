/*
 * Callback that receives the current mark size after a change.
 */
package com.quatetor.presentersdk.listener;

public interface MarkListener {


    void onChange(int currentMarkSize);
}
