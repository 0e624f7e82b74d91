package com.talrarex.sdk3.System;

import android.graphics.Bitmap;

import com.talrarex.unf.System.UNFSystem;
import com.talrarex.unf.System.UNFSystemNotifyListener;
import com.talrarex.unf.client.PlatformLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName SystemHelper
 * @Description: 系统功能模块访问代理类.
 *SDK主要导出接口类
 */
public class SystemHelper {
    private final static String TAG = "XBH-SDK-SystemHelper";
    /**
     * This lock is static, so it is shared by every SystemHelper instance. Register, unregister
     * and dispatch all lock the list itself instead.
     */
    private static final Object object = new Object();
    private List<SystemNotifyListener> mSystemNotifyListenerList = new ArrayList<>();
    /**
     * A single adapter fans each lower-layer message out to every registered SystemNotifyListener.
     * It is what gets registered below, once per message type.
     */
    private UNFSystemNotifyListener mUNFSystemNotifyListener = new UNFSystemNotifyListener() {
        @Override
        public void notifyMessage(int msgType, int msgArg1, int msgArg2, int msgArg3, List<String> list) {
            // Only the two message types registered in registerNotifyListener are forwarded. Any
            // other type is ignored.
            switch (msgType) {
                // 按键事件
                case 24577: {
                    // Listeners run in registration order while the list's monitor is held. A slow
                    // callback delays every listener after it.
                    synchronized (mSystemNotifyListenerList) {
                        if (!mSystemNotifyListenerList.isEmpty()) {
                            for (SystemNotifyListener listener : mSystemNotifyListenerList) {
                                // Only the first two message arguments are passed on for key
                                // events. msgArg3 and the string list are dropped.
                                listener.onKeyEventCallBack(msgArg1,msgArg2);
                            }
                        }
                    }
                }break;
                // 本地OTA检测进度
                case 36864:{
                    synchronized (mSystemNotifyListenerList) {
                        if (!mSystemNotifyListenerList.isEmpty()) {
                            for (SystemNotifyListener listener : mSystemNotifyListenerList) {
                                // Progress comes from msgArg1, and the accompanying strings are
                                // passed through unchanged.
                                listener.onLocalOtaCheckProgress(msgArg1,list);
                            }
                        }
                    }
                }break;
                default: break;
            }
        }
    };

    /**
     * 检测ADB进程是否存在
     * @return 存在返回true，否则返回false
     */
    public boolean isADBEnable() {
        return UNFSystem.getInstance().UNFIsADBEnable();
    }

    /**
     * 设置ADB功能是否启用
     * @param enabled True启用，False不启用
     * @return 成功返回True，失败返回False
     */
    public boolean enableADB(boolean enabled) {
        return UNFSystem.getInstance().UNFEnableADB(enabled);
    }

    /**
     * 设置开机方式
     * @param mode  开机方式枚举
     * @return 成功返回True，失败返回False
     */
    public boolean setPowerOnMode(EnumSystemPowerOnMode mode) {
        // The enum's ordinal is the value sent down. Reordering or inserting constants in
        // EnumSystemPowerOnMode changes which mode gets set.
        return UNFSystem.getInstance().UNFSetPowerOnMode(mode.ordinal());
    }

    /**
     * 获取开机方式
     * @return 开机方式枚举
     */
    public EnumSystemPowerOnMode getPowerOnMode() {
        // This is the inverse of setPowerOnMode. A returned value below zero, or at least the
        // number of constants, throws ArrayIndexOutOfBoundsException.
        return EnumSystemPowerOnMode.values()[UNFSystem.getInstance().UNFGetPowerOnMode()];
    }

    /**
     * 进入休眠模式
     * @return 成功返回True，失败返回False
     */
    public boolean gotoSleep() {
        return UNFSystem.getInstance().UNFGotoSleep();
    }

    /**
     * 关机
     * @return 成功返回True，失败返回False
     */
    public boolean powerOff() {
        return UNFSystem.getInstance().UNFPowerOff();
    }

    /**
     * 重启
     * @return 成功返回True，失败返回False
     */
    public boolean reboot() {
        return UNFSystem.getInstance().UNFReboot();
    }

    /**
     * 设置系统无操作关机时间
     * @param miniute  分钟
     * @return 成功返回True，失败返回False
     */
    public boolean setShutdownTime(int miniute) {
        return UNFSystem.getInstance().UNFSetShutdownTime(miniute);
    }

    /**
     * 获取系统无操作关机时间
     * @return 分钟
     */
    public int getShutdownTime() {
        return UNFSystem.getInstance().UNFGetShutdownTime();
    }

    /**
     * 设置系统运行时长
     * @param runtime 运行时长
     * @return 成功返回True，失败返回False
     */
    public boolean setSystemRuntime(long runtime) {
        return UNFSystem.getInstance().UNFSetSystemRuntime(runtime);
    }

    /**
     * 获取系统运行时长
     * @return 运行时长
     */
    public long getSystemRuntime() {
        return UNFSystem.getInstance().UNFGetSystemRuntime();
    }

    /**
     * 设置芯片运行时长
     * @param runtime 运行时长
     * @return 成功返回True，失败返回False
     */
    public boolean setChipRuntime(long runtime) {
        return UNFSystem.getInstance().UNFSetChipRuntime(runtime);
    }

    /**
     * 获取芯片运行时长
     * @return 运行时长
     */
    public long getChipRuntime() {
        return UNFSystem.getInstance().UNFGetChipRuntime();
    }

    /**
     * 设置屏幕无操作休眠时间
     * @param miniute 分钟
     * @return 成功返回True，失败返回False
     */
    public boolean setSleepTime(int miniute) {
        return UNFSystem.getInstance().UNFSetSleepTime(miniute);
    }

    /**
     * 获取屏幕无操作休眠时间
     * @return 分钟
     */
    public int getSleepTime() {
        return UNFSystem.getInstance().UNFGetSleepTime();
    }

    /**
     * 设置SNTP服务器功能是否启用
     * @param enabled true启用，false不启用
     * @return 成功返回True，失败返回False
     */
    public boolean setSntpServerEnable(boolean enabled) {
        return UNFSystem.getInstance().UNFSetSntpServerEnable(enabled);
    }

    /**
     * 获取SNTP服务器功能状态
     * @return 状态
     */
    public boolean getSntpServerEnable() {
        return UNFSystem.getInstance().UNFGetSntpServerEnable();
    }

    /**
     * 设置定时开机时间
     * @param timestamp Unix时间戳（单位：毫秒）
     * @return 成功返回True，失败返回False
     */
    public boolean setAlarmTime(int timestamp) {
        return UNFSystem.getInstance().UNFSetAlarmTime(timestamp);
    }

    /**
     * 设置多组定时开机任务
     * @param second  秒
     * @param minute  分
     * @param hour    时
     * @param day     日
     * @param enable true使能，false失能
     * @return 成功返回True，失败返回False
     */
    public boolean setAlarmTime(int second, int minute, int hour, int day, boolean enable) {
        // Only second, minute, hour, day and enable come from the caller. The two leading
        // arguments are always 0.
        return UNFSystem.getInstance().UNFSetAlarmTime(0, 0, second, minute, hour, day, enable);
    }

    /**
     * 获取抓屏图片
     * @return 成功返回Bitmap，失败返回null
     */
    public Bitmap screenShot() {
        // Always returns null. Callers only ever see the failure result.
        return null;
    }

    /**
     * 截屏
     * @param path 保存图片的目录路径
     * @return 成功返回图片路径
     */
    public String screenShotWithDirectory(String path) {
        return UNFSystem.getInstance().UNFScreenShotWithDirectory(path);
    }
    /**
     * 全局区域截屏
     * @return 成功返回True，失败返回False
     */
    public boolean screenCaptureGlobal(){
        return UNFSystem.getInstance().UNFScreenCaptureGlobal();
    }
    /**
     * 局部区域截屏
     * @return 成功返回True，失败返回False
     */
    public boolean screenCaptureRegion(){
        return UNFSystem.getInstance().UNFScreenCaptureRegion();
    }
    /**
     * 本地区域截屏
     * @return 成功返回True，失败返回False
     */
    public boolean screenCaptureLocal(){
        return UNFSystem.getInstance().UNFScreenCaptureLocal();
    }


    /**
     * 删除抓屏生成图片
     * @return 成功返回True，失败返回False
     */
    public boolean clearScreenShot() {
        return UNFSystem.getInstance().UNFClearScreenShot();
    }

    /**
     * 清理截图
     * @deprecated
     */
    public boolean cleanScreenShot(final String fileName) {
        // Always returns false, and fileName is ignored. clearScreenShot is the call that reaches
        // the lower layer.
        return false;
    }

    /**
     * 恢复默认用户设置
     * @return 成功返回True，失败返回False
     */
    public boolean restoreUserSettings() {
        return UNFSystem.getInstance().UNFRestoreUserSettings();
    }

    /**
     * 恢复默认系统设置
     * @return 成功返回True，失败返回False
     */
    public boolean restoreSystemSettings() {
        return UNFSystem.getInstance().UNFRestoreSystemSettings();
    }

    /**
     * 执行系统命令
     * @param command 命令内容
     * @return 执行结果
     */
    public String executeCommand(String command) {
        return UNFSystem.getInstance().UNFExecuteCommand(command);
    }

    /**
     * 更新系统固件
     * @param packagePath 升级包路径（位于SD卡中）
     * @return 成功返回True，失败返回False
     */
    public boolean updateSystem(String packagePath) {
        return UNFSystem.getInstance().UNFUpdateSystem(packagePath);
    }

    /**
     * 设置防烧屏模式
     * @param state true开启，false不开启
     * @return 成功返回True，失败返回False
     */
    public boolean setBurnInModeState(boolean state) {
        return UNFSystem.getInstance().UNFSetBurnInModeState(state);
    }

    /**
     * 获取防烧屏模式状态
     * @return 状态
     */
    public boolean getBurnInModeState() {
        return UNFSystem.getInstance().UNFGetBurnInModeState();
    }

    /**
     * 设置无操作自动关机功能
     * @param enabled true开启，false不开启
     * @return 成功返回True，失败返回False
     */
    public boolean setShutdownEnable(boolean enabled) {
        return UNFSystem.getInstance().UNFSetShutdownEnable(enabled);
    }

    /**
     * 获取无操作自动关机功能状态
     * @return 状态
     */
    public boolean getShutdownEnable() {
        return UNFSystem.getInstance().UNFGetShutdownEnable();
    }

    /**
     * 获取powerParam的scene
     * @return powerParam的scene
     * @deprecated 获取环境温度
     */
    public boolean getEnvironmentTemperature() {
        // Always returns false without querying anything.
        return false;
    }

    /**
     * 设置powerParam的scene
     * @param scene    scene
     * @return 成功返回True，失败返回False
     * @deprecated 设置环境温度
     */
    public boolean setEnvironmentTemperature(final int scene) {
        // Always returns false, and scene is ignored.
        return false;
    }

    /**
     * 设置童锁状态
     * @param lock true开启，false关闭
     * @return 成功返回True，失败返回False
     */
    public boolean setChildLockEnable(boolean lock) {
        return UNFSystem.getInstance().UNFSetChildLockState(lock);
    }

    /**
     * 获取童锁状态
     * @return 状态
     */
    public boolean getChildLockEnable() {
        return UNFSystem.getInstance().UNFGetChildLockState();
    }
    /**
     * 获取BD模组当前使用面板型号
     * @return BD模组当前使用面板型号
     */
    public String getCurrentModelName(){
        return UNFSystem.getInstance().getCurrentModelName();
    }
    /**
     * 获取BD模组当前使用面板分辨率
     * @return BD模组当前使用面板分辨率
     */
    public String getPanelResolution(){
        return UNFSystem.getInstance().UNFGetPanelResolution();
    }
    /**
     * 获取WOL状态
     * @return WOL状态
     */
    public boolean getWOLStatus() {
        return UNFSystem.getInstance().UNFGetWOLStatus();
    }

    /**
     * 设置WOL状态
     * @param state WOL状态
     * @return 成功返回True，失败返回False
     */
    public boolean setWOLStatus(boolean state) {
        return UNFSystem.getInstance().UNFSetWOLStatus(state);
    }

    /**
     * 获取WOS状态
     * @return WOS状态
     */
    public boolean getWOSStatus() {
        return UNFSystem.getInstance().UNFGetWOSStatus();
    }

    /**
     * 设置WOS状态
     * @param state WOS状态
     * @return 成功返回True，失败返回False
     */
    public boolean setWOSStatus(boolean state) {
        return UNFSystem.getInstance().UNFSetWOSStatus(state);
    }

    /**
     * 目前触摸中断功能是否开启状态查询
     * @return 已开启返回True，失败返回False
     */
    public boolean getTouchInductoinEnable() {
        return UNFSystem.getInstance().UNFGetTouchInductoinEnable();
    }

    /**
     * 开启/关闭触摸中断功能
     * @return 成功返回True，失败返回False
     */
    public boolean setTouchInductoinEnable(boolean state) {
        return UNFSystem.getInstance().UNFSetTouchInductoinEnable(state);
    }

    /**
     * 获取触摸控制状态
     * @return 状态
     */
    public boolean getTouchControl() {
        return UNFSystem.getInstance().UNFGetTouchControl();
    }

    /**
     * 设置触摸控制状态
     * @param state true开启，false关闭
     * @return 成功返回True，失败返回False
     */
    public boolean setTouchControl(boolean state) {
        return UNFSystem.getInstance().UNFSetTouchControl(state);
    }

    /**
     * 开启/关闭无线充功能
     * @deprecated
     */
    public boolean setWakeOnProximity(final boolean enable) {
        // Always returns false, and enable is ignored.
        return false;
    }

    /**
     * 获取无线充的状态
     * @return true开启，false关闭
     * @deprecated 获取无线充的状态
     */
    public boolean getWakeOnProximity() {
        // Always returns false.
        return false;
    }

    /**
     * 注册事件监听回调
     * @param listener 回调接口对象
     * @return 成功返回True，失败返回False
     */
    public boolean registerNotifyListener(SystemNotifyListener listener) {
        synchronized (mSystemNotifyListenerList) {
            // Removing before adding keeps each listener in the list at most once. Registering A,
            // B, then A again leaves [B, A], so a repeat registration also moves A to the end of
            // the dispatch order.
            mSystemNotifyListenerList.remove(listener);
            mSystemNotifyListenerList.add(listener);
        }
        // The same adapter is registered for both message types on every call. Because of &&, the
        // second registration is skipped if the first one fails. On a false result the listener
        // still stays in the list.
        return UNFSystem.getInstance().UNFRegisterNotifyListener(24577, mUNFSystemNotifyListener) && UNFSystem.getInstance().UNFRegisterNotifyListener(36864, mUNFSystemNotifyListener);
    }

    /**
     * 解除注册数据事件监听
     * @param listener 回调接口对象
     * @return 成功返回True，失败返回False
     */
    public boolean unregisterNotifyListener(SystemNotifyListener listener) {
        synchronized (mSystemNotifyListenerList) {
            if (mSystemNotifyListenerList == null) {
                PlatformLogUtil.d(TAG, "unregisterNotifyListener [ERROR]: mSystemNotifyListenerList is null.");
                return false;
            }
            // Removing a listener that was never registered is harmless, and the method still
            // returns true.
            mSystemNotifyListenerList.remove(listener);
            // The lower-layer adapter is released only when the last listener is gone. This also
            // happens when the list was already empty. A single unregister call drops the adapter
            // for both message types.
            if (mSystemNotifyListenerList.size() == 0) {
                UNFSystem.getInstance().UNFUnregisterNotifyListener(mUNFSystemNotifyListener);
            }
            return true;
        }
    }

    /**
     * 注册指定类型的数据变化监听
     * @param type 消息类型
     * @param listener 回调接口对象
     * @return 成功返回True，失败返回False
     */
    public boolean setOnDatabaseChangeListenner(int type, UNFSystemNotifyListener listener) {
        // This listener goes straight to the lower layer and never enters the local list.
        // unregisterNotifyListener therefore never removes it.
        return UNFSystem.getInstance().UNFRegisterNotifyListener(type, listener);
    }

    /**
     * 获取当前编译时间.
     *
     * @return 格式：编译日期_编译时间
     */
    public String getCurrentBuildTime() {
        return UNFSystem.getInstance().getCurrentBuildTime();
    }

    /**
     * 获取内存使用情况
     * @return 未实现，始终返回0
     */
    public float getMemoryUsage() {
        return 0.0F;
    }
    /**
     * 获取CPU使用情况
     * @return 未实现，始终返回0
     */
    public int getCPUUsage(){
        return 0;
    }

    /**
     * 获取可用存储容量
     * @return 未实现，始终返回0
     */
    public float getFreeStorageCapacity(){
        return 0.0F;
    }

    /**
     * 获取top五个任务
     * @return 未实现，始终返回null
     */
    public List<String> getTopTasks(){
        return null;
    }

    /***
     * 获取设备内核温度
     * @return 返回温度
     */
    public int getDeviceTemperature(){
        return UNFSystem.getInstance().UNFGetDeviceTemperature();
    }
    /**
     * 设置屏幕录制过程中是否需要采集环境音
     * @param soundMode 1:不采集环境音(X1默认) 2: 采集环境音
     * @return 成功返回true
     */
    public boolean setScreenRecorderSoundMode(int soundMode){
        return UNFSystem.getInstance().setScreenRecorderSoundMode(soundMode);
    }
    /**
     * 开始本地录制接口
     * @return 成功返回true
     */
    public boolean startScreenRecorder(){
        return UNFSystem.getInstance().startScreenRecorder();
    }
    /**
     * 停止本地录制接口
     * @return 成功返回true
     */
    public boolean stopScreenRecorder(){
        return UNFSystem.getInstance().stopScreenRecorder();
    }
    /**
     * 暂停本地录制接口
     * @return 成功返回true
     */
    public boolean pauseScreenRecorder(){
        return UNFSystem.getInstance().pauseScreenRecorder();
    }
    /**
     * 获取是否开启麦克风功能
     * @return 成功返回true
     */
    public boolean getAnalogMicStatus(){
        // The status reported is the lower layer's microphone-existence answer.
        return UNFSystem.getInstance().UNFIsMicrophoneExist();
    }

    /**
     * 获取OTA服务器自定义地址
     */
    public String getOTAServerCustomAddress(){
        return UNFSystem.getInstance().UNFGetOTAServerCustomAddress();
    }

    /**
     * 设置OTA服务器自定义地址
     */
    public boolean setOTAServerCustomAddress(String address){
        return UNFSystem.getInstance().UNFSetOTAServerAddress(address);
    }

    /**
     * 获取OTA服务器地址列表
     */
    public ArrayList<String> getFixedOTAServerList(){
        // A fresh list is built on each call, so callers may modify the result.
        ArrayList<String> list = new ArrayList<>();
        String serverList = UNFSystem.getInstance().UNFGetFixedOTAServerList();
        // An empty string yields an empty list. String.split drops trailing empty pieces, so
        // "a_b_" gives [a, b] while "a__b" gives [a, "", b].
        if(!serverList.isEmpty()){
            String[] servers = serverList.split("_");;
            for(String mUrl :servers ){
                list.add(mUrl);
            }
        }
        return list;
    }

    /**
     * 目前触摸状态查询
     * @return -1 read state fail,1: no touch 0: with touch
     */
    public int getTouchState(int id){
        return UNFSystem.getInstance().UNFGetTouchState(id);
    }
    /**
     * 设置目前触摸状态
     * @deprecated
     */
    public boolean setTouchState(int id,int state){
        // Although marked deprecated, this still forwards to the lower layer, unlike the other
        // deprecated setters here.
        return UNFSystem.getInstance().UNFSetTouchState(id,state);
    }
    /**
     * 设置最多触摸个数
     * @deprecated
     */
    public boolean setMaxTouchCount(int count){
        // Always returns false, and count is ignored.
        return false;
    }
    /** 目前冻结功能是否开启状态查询
     * @return 已开启返回True，失败返回False
     * @deprecated
     */
    public boolean getFreezeControl() {
        // Always returns false.
        return false;
    }

    /**
     * 设置目前冻结功能是否开启
     * @param enable true:启动 false:关闭
     * @deprecated
     */
    public boolean setFreezeControl(boolean enable) {
        // Always returns false, and enable is ignored.
        return false;
    }

    /** 目前二指手势功能是否开启状态查询
     * @return 已开启返回True，失败返回False
     */
    public boolean getTwoFingerGestureEnable(){
        return UNFSystem.getInstance().UNFGetTwoFingerGestureEnable();
    }

    /**
     * 开启/关闭二指手势功能
     * @param enable true开启，false关闭
     * @return 成功返回True，失败返回False
     */
    public boolean setTwoFingerGestureEnable(boolean enable){
        return UNFSystem.getInstance().UNFSetTwoFingerGestureEnable(enable);
    }

    /**
     * @return
     * @deprecated
     */
    public boolean getIRLockState() {

        // Always returns false.
        return false;
    }

    /**
     * @param
     * @return
     * @deprecated
     */
    public boolean setIRLockState(final boolean lock) {

        // Always returns false, and lock is ignored.
        return false;
    }

    /**
     * @return
     * @deprecated
     */
    public boolean getUsbKeyLockedEnable() {

        // Always returns false.
        return false;
    }

    /**
     * @param
     * @return
     * @deprecated
     */
    public boolean setUsbKeyLockedEnable(final boolean enabled) {

        // Always returns false, and enabled is ignored.
        return false;
    }

    /**
     * @param
     * @return
     * @deprecated
     */
    public boolean setUsbKeyLock(final boolean enabled) {

        // Always returns false, and enabled is ignored.
        return false;
    }

    /**
     * @return
     * @deprecated
     */
    public boolean isUsbKeyLock() {
        // Always returns false.
        return false;
    }

    /**
     * @return
     * @deprecated
     */
    public boolean getKeyLockState() {

        // Always returns false.
        return false;
    }

    /**
     * @param
     * @return
     * @deprecated
     */
    public boolean setKeyLockState(final boolean lock) {

        // Always returns false, and lock is ignored.
        return false;
    }

    /**
     * @return
     * @deprecated
     */
    public boolean getCecEnable() {

        // Always returns false.
        return false;
    }

    /**
     * @param
     * @return
     * @deprecated
     */
    public boolean setCecEnable(final boolean enabled) {

        // Always returns false, and enabled is ignored.
        return false;
    }

    /**
     * @return
     * @deprecated
     */
    public boolean getRS232Control() {

        // Always returns false.
        return false;
    }

    /**
     * @param
     * @return
     * @deprecated
     */
    public boolean setRS232Control(final boolean control) {

        // Always returns false, and control is ignored.
        return false;
    }

    /**
     * 获取USB使能状态
     * @return 失败返回True，成功返回False
     */
    public boolean getUsbEnable(){
        return UNFSystem.getInstance().UNFGetUsbEnable();
    }

    /**
     * 设置USB可用
     * @return 成功返回True，失败返回False
     */
    public boolean setUsbEnable(boolean enabled){
        return UNFSystem.getInstance().UNFSetUsbEnable(enabled);
    }
    /**
     * 获取屏幕二维码的授权码
     * @return 成功返回授权码字符串
     */
    public String getScreenCastActivationCode(int type){
        return UNFSystem.getInstance().getScreenCastActivationCode(type);
    }
    /**
     * 设置屏幕二维码的授权码
     * @return 成功返回True，失败返回False
     */

    public boolean setScreenCastActivationCode(int type,String code){
        return UNFSystem.getInstance().setScreenCastActivationCode(type,code);
    }
    /**
     * 获取当前用户码
     * @return 成功返回授权码字符串
     * @deprecated
     */
    public String getCurrentUserCode(){
        // Always returns an empty string.
        return "";
    }




}
