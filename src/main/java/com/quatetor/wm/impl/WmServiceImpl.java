/*
 * Wraps one WmTask behind the WmServiceApi screen queries and settings. createTask builds the task
 * and returns 1004 if one exists; initTask only sets a flag, returning 1004 without a task or when
 * the flag is already set. While no task exists, screen lookups return null, the count and the
 * split return 0, and setters do nothing, so callers must handle null results. destroyTask drops
 * the task and clears the flag, letting createTask and initTask succeed again.
 */
package com.quatetor.wm.impl;

import engine.core.wm.task.WmTask;

import com.quatetor.api.bean.Consumer;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.face.WmServiceApi;
import com.quatetor.common.log.LogUtil;

public class WmServiceImpl implements WmServiceApi {
    private WmServiceImpl() {

    }

    /**
     * Null before createTask and after destroyTask; each lookup and setter checks it before
     * delegating.
     */
    private WmTask wmTask = null;

    private boolean initialized = false;

    @Override
    public int createTask() {
        if (wmTask != null) {
            return 1004;
        }
        wmTask = new WmTask();
        return 0;
    }

    /**
     * Drops the reference without calling any release method on the task.
     */
    @Override
    public void destroyTask() {
        if (wmTask != null) {
            wmTask = null;
            initialized = false;
        }
    }

    @Override
    public int initTask() {
        if (wmTask == null || initialized) {
            return 1004;
        }
        LogUtil.i("WmServiceImpl", "WM_BUILD_TIME=20260127-17:39:56");

        initialized = true;
        return 0;
    }

    /**
     * Always false here, so callers see this implementation as present.
     */
    @Override
    public boolean isNull() {
        return false;
    }


    @Override
    public Screen getScreenByIp(String screenIp) {
        if (wmTask == null) return null;

        return wmTask.getScreenByIp(screenIp);
    }

    @Override
    public Screen getScreenByIpTemp(String ip) {
        if (wmTask == null) return null;
        return wmTask.getScreenByIpTemp(ip);
    }

    @Override
    public Screen getScreenById(int id) {
        if (wmTask == null) return null;

        return wmTask.getScreenById(id);
    }

    @Override
    public Screen getScreenByNativeObj(long nativePtr) {
        if (wmTask == null) return null;
        return wmTask.getScreenByNativeObj(nativePtr);
    }

    @Override
    public int getScreenCount() {
        if (wmTask == null) return 0;

        return wmTask.getScreenCount();
    }

    /**
     * Returns null rather than an empty array when no task exists.
     */
    @Override
    public Screen[] getAllScreen() {
        if (wmTask == null) return null;

        return wmTask.getAllScreen();
    }

    @Override
    public Screen getScreenByPlayerId(int playerId) {
        if (wmTask == null) return null;
        return wmTask.getScreenByPlayerId(playerId);
    }

    @Override
    public void setScreenSplit(int screenSplit) {
        if (wmTask != null) {
            wmTask.setScreenSplit(screenSplit);
        }
    }

    @Override
    public void setNextKickedOutIp(String Ip) {
        if (wmTask != null) {
            wmTask.setNextKickedOutIp(Ip);
        }
    }

    @Override
    public void setSeizeMode(int seizeMode) {
        if (wmTask != null) {
            wmTask.setSeizeMode(seizeMode);
        }
    }

    /**
     * Defaults to 0 so the value is defined without a task.
     */
    @Override
    public int getScreenSplit() {
        int split = 0;
        if (wmTask != null) {
            split = wmTask.getScreenSplit();
        }
        return split;
    }

    @Override
    public Screen getScreenByConsumer(Consumer consumer) {

        if (wmTask != null) {

            return wmTask.getScreenByConsumer(consumer);
        } else {
            return null;
        }
    }


}
