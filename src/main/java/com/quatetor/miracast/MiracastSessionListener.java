/*
 * Receives the MiracastPlayer whose session has ended.
 */
package com.quatetor.miracast;

public interface MiracastSessionListener {
    void onSessionEnded(MiracastPlayer player);
}
