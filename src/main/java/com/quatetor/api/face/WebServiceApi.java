package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;

/**
 * Adds no members of its own, so it only gives BaseTaskApi a separate service type.
 */
public interface WebServiceApi extends BaseTaskApi {
}
