/*
 * Routes stop, sound, lock and device-state requests across the casting services held by a
 * ModuleApi. Most methods read the current screens from wmServiceApi, filter them by ip, status or
 * play mode, and pass the request to the matching protocol service. notifyOtherSenderStop,
 * notifyOtherSenderStop2 and one branch of switchLockDeviceByUser reach checkAndNotifySenderStop,
 * which picks the service from a screen's source type. updateDeviceAngle and updatePhysicalSize
 * instead read display data and store it in ShareConfig.
 */
package com.quatetor.api.common;

import android.content.Context;
import android.os.SystemClock;
import android.view.Display;
import android.view.WindowManager;

import app.text.LogMessages;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.constants.CommConst;
import com.quatetor.api.utils.CommUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;

import java.util.Arrays;

public final class CommApiProc {

    /**
     * A camera played from this ip takes precedence and is stopped directly, with no screen
     * lookup. Otherwise only a screen whose status is 1 (the value the failure log calls
     * PLAYSTATUS_PLAYED) is told to stop, and a missing screen only produces a warning.
     */
    public static void checkAndNotifySenderStop(ModuleApi ownerApi, String ip, int stopType) {
        Screen screen;
        if (ip != null && ip.equals(ownerApi.extraServiceApi.getCameraPlayedIp())) {
            LogMessages.logInfoMixed("checkAndNotifySenderStop() call extraServiceApi.stopCameraPlay() ip=",
                    ip, ", stopType=", stopType, "CommApiProc");
            ownerApi.extraServiceApi.stopCameraPlay(ip);
        } else if ((screen = ownerApi.wmServiceApi.getScreenByIp(ip)) == null) {
            LogUtil.w("CommApiProc",
                    "checkAndNotifySenderStop() failure, becuase:(screen == null)");
        } else if (screen.getStatus() == 1) {
            LogUtil.i("CommApiProc", new StringBuilder().append("checkAndNotifySenderStop()").append(
                    " call notifySenderStop() ip=").append(ip).append(", stopType=")
                    .append(stopType).append(", srcType=").append(screen.getSrcType())
                    .toString());
            // Each source type goes to its own service: 0 castServiceApi, 1 airplayServiceApi, 5
            // miracastServiceApi, 2 dlnaServiceApi, 3 webCastServiceApi, 4 extraServiceApi, 6
            // selneLiaServiceApi, 7 dorraViaCastServiceApi. Any other value is neither notified
            // nor logged as a failure.
            if (screen.getSrcType() == 0)
                ownerApi.castServiceApi.notifySenderStop(ip, stopType);
            else if (screen.getSrcType() == 1)
                ownerApi.airplayServiceApi.notifySenderStop(ip, stopType);
            else if (screen.getSrcType() == 5)
                ownerApi.miracastServiceApi.notifySenderStop(ip, stopType);
            else if (screen.getSrcType() == 2)
                ownerApi.dlnaServiceApi.notifySenderStop(ip, stopType);
            else if (screen.getSrcType() == 3)
                ownerApi.webCastServiceApi.notifyWebStop(ip, stopType);
            else if (screen.getSrcType() == 4)
                ownerApi.extraServiceApi.notifySenderStop(ip, stopType);
            else if (screen.getSrcType() == 6)
                ownerApi.selneLiaServiceApi.notifySenderStop(ip, stopType);
            else if (screen.getSrcType() == 7)
                ownerApi.dorraViaCastServiceApi.notifySenderStop(ip, stopType);
        } else {
            LogUtil.w("CommApiProc", "checkAndNotifySenderStop()"
                    + " failure, becuase:(screen.getStatus() != CommConst.PLAYSTATUS_PLAYED)");
        }
    }

    /**
     * Returns true as soon as one screen has play mode 1. A null screen array counts as no screens
     * and gives false.
     */
    public static boolean hasUrlVideoPlayed(ModuleApi ownerApi) {
        Screen[] screenListByIp = ownerApi.wmServiceApi.getAllScreen();
        int count = screenListByIp == null ? 0 : screenListByIp.length;
        boolean bPlayed = false;
        int i;
        for (i = 0; i < count; i++) {
            Screen screen = screenListByIp[i];
            if (screen.getPlayMode() == 1) {
                bPlayed = true;
                break;
            }
        }
        return bPlayed;
    }

    /**
     * Asks every screen in status 1, except the one at ip, to stop, passing stopType unchanged.
     * With a null ip, no screen is spared. For example, with screens A and B both in status 1 and
     * ip A, only B is notified and the exit log shows kickCount 1. screenCount is only logged; the
     * loop runs over the array length.
     */
    public static void notifyOtherSenderStop(ModuleApi ownerApi, String ip, int stopType) {
        int screenCount = ownerApi.wmServiceApi.getScreenCount();
        Screen[] screenListByIp = ownerApi.wmServiceApi.getAllScreen();
        int callCount = screenListByIp == null ? 0 : screenListByIp.length;
        LogMessages.logInfoAppendedInt(new StringBuilder().append("notifyOtherSenderStop()").append(
                " enter, stayIp=").append(ip).append(", stopType=").append(stopType).append(
                ", screenCount="), screenCount, "CommApiProc");
        int i = 0;
        for (int j = 0; j < callCount; j++) {

            if ((ip == null || !ip.equals(screenListByIp[j].getIp()))
                    && screenListByIp[j].getStatus() == 1) {
                i++;
                LogUtil.i(
                        "CommApiProc",
                        new StringBuilder().append("screen index = ").append(j).append(
                                      ", notifyOtherSenderStop()").append(" to call checkAndNotifySenderStop() ip=")
                                .append(screenListByIp[j].getIp()).append(", stopType=").append(stopType)
                                .toString());
                checkAndNotifySenderStop(ownerApi, screenListByIp[j].getIp(), stopType);
            }
        }
        LogMessages.logInfoConcat("notifyOtherSenderStop() exit, kickCount=", i, "CommApiProc");
    }

    /**
     * Works like notifyOtherSenderStop but spares two ips, ip and proporIp, and chooses the stop
     * type itself instead of taking it as a parameter.
     */
    public static void notifyOtherSenderStop2(ModuleApi ownerApi, String ip,
            String proporIp) {
        Screen[] screenListByIp = ownerApi.wmServiceApi.getAllScreen();
        int callCount = screenListByIp == null ? 0 : screenListByIp.length;
        // The stop type is 4 when no ip is kept and 2 otherwise. For example, a null ip with
        // proporIp B stops every played screen except B, using type 4.
        int stopType = ip == null ? 4 : 2;
        LogMessages.logInfoAppendedInt(new StringBuilder().append("notifyOtherSenderStop2()").append(
                " enter, stayIp=").append(ip).append(", prioredIp=").append(proporIp).append(
                ", stopType="), stopType, "CommApiProc");
        int i = 0;
        for (int j = 0; j < callCount; j++) {

            if ((ip == null || !ip.equals(screenListByIp[j].getIp()))
                    && (proporIp == null || !proporIp.equals(screenListByIp[j]
                            .getIp())) && screenListByIp[j].getStatus() == 1) {
                i++;
                LogUtil.i(
                        "CommApiProc",
                        new StringBuilder().append("notifyOtherSenderStop2()").append(
                                " to call checkAndNotifySenderStop() ip=").append(screenListByIp[j].getIp())
                                .append(", stopType=").append(stopType).toString());
                checkAndNotifySenderStop(ownerApi, screenListByIp[j].getIp(), stopType);
            }
        }
        LogMessages.logInfoConcat("notifyOtherSenderStop2() exit, kickCount=", i, "CommApiProc");
    }

    /**
     * Any status other than 1 first resets the device's info on ballServiceApi with 0. The status
     * is then passed to mainServiceApi in every case, after that reset.
     */
    public static void onProcessingStatus(ModuleApi ownerApi, String ip, int status) {
        if (status != 1) {
            LogUtil.d("CommApiProc",
                    "onProcessingStatus() status != CmdConst.RST0_SUCCESS, to call updateDeviceInfo()");
            ownerApi.ballServiceApi.updateDeviceInfo(ip, 0);
        }
        ownerApi.mainServiceApi.onProcessingStatus(ip, status);
    }

    /**
     * Returns true only when three things hold: a device is known for ip, its play device type
     * supports key-frame requests, and UserConfig.requestKeyFrame reports success. An unknown
     * device is logged with devType 0 and the request is skipped.
     */
    public static boolean requestKeyFrame(ModuleApi ownerApi, String ip) {
        PapaDevice device = ownerApi.ballServiceApi.getPapaDeviceByIp(ip);
        boolean bool = false;
        int devType = 0;
        if (device != null) {
            devType = device.getPlayDeviceType();
            bool = CommConst.isSupportRequestKeyFrameDevice(devType);
        }
        boolean bRst = false;
        if (bool) {
            bRst = UserConfig.requestKeyFrame(ip, true);
        }
        LogUtil.i("CommApiProc", new StringBuilder()
                .append("requestKeyFrame() ip=").append(ip).append(", devType=")
                .append(devType).append(", bool=").append(bool).append(", bRst=")
                .append(bRst).toString());
        return bRst;
    }

    /**
     * Sets sound on or off for each non-null screen and pushes the same flag to the media, ijk,
     * webCast and selneLia services. Tag 0 turns on the screen at ip and turns off every other
     * one, changing none if ip is null. Tag 1 turns on, and tag 2 turns off, just the screen at
     * ip. Tag 3 turns every screen on, and tag 4 or any unlisted tag turns every screen off. For
     * example, screens A and B with tag 0 and ip A give A on and B off.
     */
    public static void setSoundOnByIp(ModuleApi ownerApi, String ip, int tag) {
        Screen[] screenListByIp = ownerApi.wmServiceApi.getAllScreen();
        int screenLength = screenListByIp == null ? 0 : screenListByIp.length;
        for (int i = 0; i < screenLength; i++) {
            if (screenListByIp[i] != null) {
                boolean bSound = false;
                switch (tag) {
                case 0:
                    // without an ip there is nothing to match, so the screen is left untouched
                    if (ip == null) {
                        continue;
                    }
                    bSound = ip.equals(screenListByIp[i].getIp());
                    break;
                case 1:
                case 2:
                    // only the screen with the given ip is changed
                    if (ip == null
                            || !ip.equals(screenListByIp[i].getIp())) {
                        continue;
                    }
                    if (tag == 1) {
                        bSound = true;
                    }
                    break;
                case 4:
                    bSound = false;
                    break;
                // Falls into the empty default, so bSound stays true.
                case 3:
                    bSound = true;
                default:
                }
                LogUtil.d("CommApiProc", "setSoundOnByIp() ip=" + ip + ", tag="
                        + tag + ", soundOn=" + bSound + ", getIp="
                        + screenListByIp[i].getIp() + ",screen_length" + " = "
                        + screenLength);
                ownerApi.mediaServiceApi.setSoundOnByIp(
                        screenListByIp[i].getIp(), bSound);
                ownerApi.ijkServiceApi.setSoundOnByIp(screenListByIp[i].getIp(),
                        bSound);
                ownerApi.webCastServiceApi.setSoundOnByIp(
                        screenListByIp[i].getIp(), bSound);
                ownerApi.selneLiaServiceApi.setSoundOnByIp(
                        screenListByIp[i].getIp(), bSound);
            }
        }
    }

    /**
     * Returns 0 on success, 1 if switching the lock failed, and 2 if the stop call made after
     * locking failed. Unlocking (position false) needs no further step once switchLockDevice
     * succeeds.
     */
    public static int switchLockDeviceByUser(ModuleApi ownerApi, String ip, boolean position) {
        int rstCode = 0;
        LogUtil.i("CommApiProc", new StringBuilder()
                .append("switchLockDeviceByUser() enter, ip=").append(ip)
                .append(", on=").append(position).toString());
        int callCode = ownerApi.ballServiceApi.switchLockDevice(ip,
                position);
        if (callCode != 0) {
            rstCode = 1;
            LogMessages.logErrorFourParts(
                    "switchLockDeviceByUser() failed,"
                            + " cause by: call switchLockDevice() failure, callCode=",
                    callCode, ", rstCode=", 1, "CommApiProc");
            return rstCode;
        } else {
        	if (position) {
        		// When locking an ip that has neither a screen nor the played camera, the sender
        		// is asked to stop playing. If that call fails, the lock is switched back off
        		// before 2 is returned.
        		if (ownerApi.wmServiceApi.getScreenByIp(ip) == null
        				&& !ip.equals(ownerApi.extraServiceApi
        						.getCameraPlayedIp())) {
        			LogUtil.i("CommApiProc",
        					"switchLockDeviceByUser() PLAYSTATUS_STOPED,"
        							+ " to call callSenderPlayStop()");
        			callCode = ownerApi.ballServiceApi
        					.callSenderPlayStop(ip, 1);
        			if (callCode != 0) {
        				rstCode = 2;
        				LogMessages.logErrorFourParts(
        						"switchLockDeviceByUser()"
        								+ " failed, cause by:"
        								+ " call callSenderPlayStop()"
        								+ " failure, callCode=", callCode,
        						", rstCode=", 2, "CommApiProc");
        				callCode = ownerApi.ballServiceApi
        						.switchLockDevice(ip, false);
        				LogMessages.logDebugConcat(
        						"switchLockDeviceByUser() failed,"
        								+ " called switchLockDevice(false),"
        								+ " callCode=",
        						callCode,
        						"CommApiProc");
        				return rstCode;
        			}
        		} else {
        			// When this ip has a screen or the played camera, every other played screen is
        			// stopped with type 5, the value the log names STOPED_BY_SDK_ACTIVE.
        			LogUtil.i(
        					"CommApiProc",
        					new StringBuilder()
        							.append("switchLockDeviceByUser() PLAYSTATUS_PLAYED,"
        									+ " to call notifyOtherSenderStop()")
        							.append(" ip=").append(ip).append(
        									", stopType="
        											+ "STOPED_BY_SDK_ACTIVE")
        							.toString());
        			notifyOtherSenderStop(ownerApi, ip, 5);
        		}
        	}
        }
        LogUtil.i("CommApiProc", "switchLockDeviceByUser() exit. rstCode="
                + rstCode);
        return rstCode;
    }

    /**
     * Maps the default display's rotation values 1, 2 and 3 to 90, 180 and 270 degrees; 0 or any
     * other value stores 0. For example, a device turned once, with rotation 1, stores 90 in
     * ShareConfig.
     */
    public static void updateDeviceAngle() {
        int angle = 0;
        Display display = ((WindowManager) CtxUtil.getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        if (rotation == 1)
            angle = 90;
        else if (rotation == 2)
            angle = 180;
        else if (rotation == 3)
            angle = 270;
        LogUtil.i("CommApiProc", "updatePhysicalSize()"
                + " called getRotation() rotation=" + rotation + ", angle="
                + angle);
        ShareConfig.set_device_angle(angle);
    }

    /**
     * getWmSize fills a four-slot array, and only a call code of 0 leads to the first two slots
     * being stored as the physical width and height. The uptime elapsed around the call is logged
     * in every case.
     */
    public static void updatePhysicalSize() {
        long startTime = SystemClock.uptimeMillis();
        int[] wmSize = new int[4];
        int callCode = CommUtil.getWmSize(wmSize);
        LogUtil.i("CommApiProc", new StringBuilder().append(
                "updatePhysicalSize() called getWmSize() wmsize=").append(
                Arrays.toString(wmSize)).append(", time=").append(
                SystemClock.uptimeMillis() - startTime).append(", callCode=")
                .append(callCode).toString());
        if (callCode == 0)
            ShareConfig.set_physical_wh(wmSize[0], wmSize[1]);
    }
}
