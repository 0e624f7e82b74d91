/*
 * Defines the broadcast action name that marks the SDK as started.
 */
package com.quatetor.api.constants;

public class BcActions {
    /** sdk启动成功 */
    public final static String ACTION_TFF_SDK_STARTED = "com.quatetor.action.TFF_SDK_STARTED";
}
