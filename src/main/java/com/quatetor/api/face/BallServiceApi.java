/*
 * Declares the device list, lock, host and on-screen ball controls of a task service built on
 * BaseTaskApi. Many calls identify a device by an IP string, while updateDeviceInfo,
 * getDeviceConnectAfterLock, switchHostDevice and switchLookState identify it by a name. Device
 * records come back as PapaDevice objects, one at a time by IP or all together as a List. The
 * switch, permit, count and start calls return ints, and their meaning is set by the
 * implementation.
 */
package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.PapaDevice;

import java.util.List;

public interface BallServiceApi extends BaseTaskApi {
    int setWzhAllLookType(int lookType);

    int getWzhAllLookType(int lookType);

    //广播发起方法：加入新设备信息或者刷新设备状态
    void addOrRefreshDevice(String ip, String mac, int deviceEnv, int type, long callSender);

    int callSenderPlayStop(String senderIp, int callSender);

    //更新是否可播放状态
    void updateCallSenderPlayStopStatus(String senderIp, int type);

    /**
     * The connection cap arrives as an argument on each call, so callers can apply a different
     * limit per check without a separate setter.
     */
    int checkLockedPlayPermit(String clientIp, int maxConnsNum);

    void removeDeviceOfIp(String senderIp, int senderType);

    void refreshFloatSmallballUi(int sendingDevCount);

    void refreshRemoteSmallBallUi(int sendingDevCount);

    String getHostDeviceIp();

    void setPapaDeviceEnvByIp(String senderIp, int deviceEnv);

    void showPlayAuthWaitView(String senderIp, int hasPlay);

    String getLockDeviceIp();

    void pullPaperlessClientMirrorControl(String senderIp);

    void stopPaperlessClientMirrorControl(String clientIp);

    void updateDeviceInfo(String name, int type);

    boolean getDeviceConnectAfterLock(String lockedDeviceName);

    /**
     * The maximum screen size travels with the x and y position, so the implementation gets the
     * bound those coordinates belong to in the same call.
     */
    void setFloatSmallballPostion(int x, int y, int maxScreenSize);

    void setMirrorPermissionLayout(int x, int y, int w, int h);

    void setPullAuthWaitIp(String ip);

    String getSenderDeviceName(String senderIp);

    String getPullAuthWaitIp();

    void updatePullAuthWaitStatus(String senderIp, int status);

    void kickOutAllPaperlessClient();

    void setMirrorPermissionStatus(int status);

    void setFuncItemSwitch(int item, boolean isMirror, boolean enable);

    void setDisableCastStatus(int status);

    int getConnectedPaperlessDeviceCount();

    int getConnectedDeviceCount();

    /**
     * Callers get every tracked device as a List, while getPapaDeviceByIp returns the single entry
     * for one IP.
     */
    List<PapaDevice> getDeviceInfoList();

    PapaDevice getPapaDeviceByIp(String deviceIp);

    int switchHostDevice(String name, boolean hasPlay);

    int switchLookType(String lookType, int play_type);

    int switchLookState(String deviceName, int play_type);

    int switchLockDevice(String senderIp, boolean hasPlay);

    int startBallServices();
}
