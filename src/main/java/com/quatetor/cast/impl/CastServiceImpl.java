/*
 * Implements the cast service API as a thin wrapper around one CastController, which createTask
 * builds, initTask starts and destroyTask releases. The expected order is createTask, then
 * initTask, then the notification and setting calls, then destroyTask. createTask and initTask
 * return 1004 when called out of that order and 0 on success. With no controller, every forwarding
 * method does nothing and returns 0 or false where a result is needed.
 */
package com.quatetor.cast.impl;

import android.view.MotionEvent;

import app.cast.CastController;

import com.quatetor.api.constants.SpKey;
import com.quatetor.api.face.CastServiceApi;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.log.LogUtil;

/**
 * 投屏服务
 */
public class CastServiceImpl implements CastServiceApi {

    private static final String TAG = "CastServiceImpl";
    private CastController engine = null;
    /**
     * True once initTask has started the current controller. destroyTask resets it, so a newly
     * created controller can be started again.
     */
    private boolean initialized = false;

    private CastServiceImpl() {}

    //创建投屏任务
    @Override
    public int createTask() {
        // A second create without a destroy in between is rejected with 1004, and the existing
        // controller is kept.
        if (engine != null) {
            return 1004;
        }
        
        engine = new CastController();
        return 0;
    }

    @Override
    public void destroyTask() {
        if (engine != null) {
            engine.release();
            engine = null;
            initialized = false;
        }
    }
    //初始化投屏任务
    @Override
    public int initTask() {
        // Returns 1004 both when no controller has been created yet and when the current one has
        // already been started.
        if (engine == null || initialized) {
            return 1004;
        }
        
        LogUtil.i(TAG, "CAST_BUILD_TIME=20260127-17:39:55");
        initialized = true;
        engine.start3();
        return 0;
    }
    
    //投屏事件通知
    @Override
    public int onNotify(int what, String[] args, long ext) {

        if (engine != null) {
            engine.onNotify3(what, args, ext);
        }
        // Returns 0 whether or not a controller exists, so callers cannot tell a dropped
        // notification from a delivered one.
        return 0;
    }
    
    //设置设置超时时间
    @Override
    public void setPlayTimeout(int value) {

        if (engine != null) {
            engine.setTimeoutSecond(value);
        }
    }
    
    //上报投屏认证状态
    @Override
    public void setPlayAuthStatus(String ip, int status) {

        if (engine != null) {
            engine.notifyPlayAuth(ip, status);
        }
    }
    
    //请求关键帧
    @Override
    public void requestKeyFrame(String ip) {

        if (engine != null) {
            engine.requestKeyFrame2(ip);
        }
    }
    
    //设置名称
    @Override
    public void setDeviceName(String name) {

        if (engine != null) {
            engine.setDeviceName2(name);
        }
    }
    
    //通知投屏URL相关进度
    @Override
    public void notifyUrlPostion(String url, int value) {

        if (engine != null) {
            engine.notifyDeviceValue(url, value);
        }
    }
    
    @Override
    public void pullSenderPlay(String ip, int cmd) {

        if (engine != null) {
            engine.sendHeartbeat(ip, cmd);
        }
    }
    
    //通知投屏URL相关状态
    @Override
    public void notifyUrlPlayState(String url, int state) {

        if (engine != null) {
            engine.notifyMoviePlayState(url, state);
        }
    }
    
    //通知发送端停止投屏
    @Override
    public void notifySenderStop(String ip, int netTag) {

        if (engine != null) {
            engine.notifySenderStop3(ip, netTag);
        }
    }
    
    //通知PPT操作
    @Override
    public void notifyPptOperation(String url, int op) {

        if (engine != null) {
            engine.notifyPptOperation2(url, op);
        }
    }
    
    //设置ppt标注IP地址
    @Override
    public int setPptAnnotationIp(String ip) {

        if (engine != null) {
            return engine.setPptAnnotationIp2(ip);
        }
        // With no controller, this reports 0 instead of the controller's result.
        return 0;
    }
    
    //设置自定义功能模式
    @Override
    public void setPapaCustomFunctionType(int type) {
        // The settings are stored only while a controller exists, and the controller itself is not
        // called. Type 0 also resets the source type key to 0.
        if (engine != null) {
            PersistUtil.put(SpKey.SPKEY_PAPA_CUSTOM_FUNCTION_TYPE, type);
            if (type == 0) {
                PersistUtil.put(SpKey.SPKEY_BYOM_SOURCE_TYPE, 0);
            }
        }
    }
    
    //通知终端下线
    @Override
    public void notifySenderDisconnect(String ip) {

        if (engine != null) {
            engine.notifySenderDisconnect2(ip);
        }
    }
    
    //是否是空对象
    @Override
    public boolean isNull() {
        // Always returns false for this implementation.
        return false;
    }
    
    //禁用H265解码
    @Override
    public void disableH265Decoder(boolean isDisable) {

        if (engine != null) {
            engine.setScreenOn(isDisable);
        }
    }

    @Override
    public boolean touchControlPC(String deviceIp, MotionEvent event, int screenWidth, int screenHeight) {
        if (engine != null) {
            // Without a controller, the touch event is not handled and false is returned.
            return engine.touchControlPc(deviceIp, event, screenWidth, screenHeight);
        }
        return false;
    }
}
