package com.talrarex.unf.System;

import java.util.List;

/**
 * Receives the middleware notifications that UNFSystem fans out.
 */
public interface UNFSystemNotifyListener {
    void notifyMessage(int type, int value, int value1, int value2, List<String> map);
}
