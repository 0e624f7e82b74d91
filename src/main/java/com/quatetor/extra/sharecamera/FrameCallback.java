/*
 * Receives encoded frames; returning 0 means the receiver keeps the buffer.
 */
package com.quatetor.extra.sharecamera;

import com.quatetor.common.bean.MemBean;

public interface FrameCallback {
    public int onFrame(MemBean memBean);
}
