/*
 * Adds the create, destroy and init task lifecycle to the isNull check.
 */
package com.quatetor.api.base;

public interface BaseTaskApi extends NullableApi {

    int createTask();

    void destroyTask();

    int initTask();

}
