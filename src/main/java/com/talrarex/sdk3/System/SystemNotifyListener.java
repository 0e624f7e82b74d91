package com.talrarex.sdk3.System;

import java.util.List;

/**
 * System events forwarded by SystemHelper: key events and local OTA check progress.
 */
public interface SystemNotifyListener {
    void onKeyEventCallBack(int keyCode, int action);

    void onLocalOtaCheckProgress(int progress, List<String> list);
}
