/*
 * Declares a task service that receives bus traffic in a single call, which carries video bytes,
 * the caller's ProcTaskApi and an untyped command object.
 */
package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.base.ProcTaskApi;

public interface ProcServiceApi extends BaseTaskApi {
    int receiveBus(int tunnelType, int w, String updateInterval, int num, byte[] videoData, int timeWeightedAverageFps, ProcTaskApi procTaskApi, Object cmd);

}
