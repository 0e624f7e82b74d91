/*
 * Exposes device system controls as methods of one shared object, and each method turns its
 * arguments into a call on the remote function interface from API.getInstance().getFuncAPI(). That
 * call takes a numeric function code, three int slots and one string slot, and executeFunc_B,
 * executeFunc_I or executeFunc_S is chosen by the result type. Booleans travel as 1 or 0 in the
 * first int slot, and several methods pack multiple values into one JSON string through
 * PlatformJsonUtil before sending. Every remote call catches RemoteException, prints the stack
 * trace and returns a per-method fallback: false, 0, -1, 1, null or an empty string. Notifications
 * flow the other way: one Binder stub registered with the middleware forwards each message to a
 * copy of the listener list, which register and unregister edit under a shared lock.
 */
package com.talrarex.unf.System;

import android.os.RemoteException;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.PlatformJsonUtil;
import com.talrarex.unf.client.PlatformLogUtil;
import com.talrarex.unf.client.UNF_ID;

import java.util.ArrayList;
import java.util.List;

import xbh.platform.middleware.IXBHMessageListener;

/**
 * 中间件-系统管理模块
 */
public class UNFSystem {

    /**
     * Used only by the debug log written for each listener call in the notification stub.
     */
    private static final String TAG = "XBH-SDK-UNFSystem"; //log标签
    /**
     * Declared volatile so the double-checked locking in getInstance is correct under the Java
     * memory model: another thread cannot see a non-null reference to an object whose constructor
     * has not finished.
     */
    private static volatile UNFSystem instance;                           //实例
    /**
     * Lock taken by the register and unregister methods, and by dispatch while it copies the list.
     */
    private static final Object object = new Object();                    //监听锁
    /**
     * Holds each listener at most once, in registration order, because registration removes a
     * listener before appending it. Every read and write goes through the listener lock; dispatch
     * iterates a copy, never this list directly.
     */
    private List<UNFSystemNotifyListener> mUNFSystemNotifyListenerList = new ArrayList<UNFSystemNotifyListener>(); //type回调监听列表
    /**
     * A single stub object is shared by every registration, whatever Type was requested. Dispatch
     * below does not filter by type, so every listener receives every message that reaches this
     * stub. A listener must check the type argument itself if it cares about only some
     * notifications.
     */
    private IXBHMessageListener mIXBHMessageListener = new IXBHMessageListener.Stub() {
        @Override
        public void notifyMessage(int type, int value, int value1, int value2, List<String> map) throws RemoteException {
            // The list is copied under the listener lock and the copy is called with no lock held,
            // so a caller that unregisters while holding its own listener lock (SystemHelper does)
            // cannot deadlock with this thread.
            List<UNFSystemNotifyListener> listeners;
            synchronized (object) {
                listeners = new ArrayList<UNFSystemNotifyListener>(mUNFSystemNotifyListenerList);
            }
            if (!listeners.isEmpty())
                for (UNFSystemNotifyListener unfSystemNotifyListener : listeners) {
                    // The log line is written once per listener, so one message delivered to three
                    // listeners produces three identical log entries.
                    PlatformLogUtil.d(TAG, "notifyMessage i:" + type + "| i1:" + value + "| i2:" + value1 + "| i3:" + value2);
                    // Listeners are called one after another on whichever thread invokes the stub.
                    // A runtime exception thrown by one listener ends the loop, so later listeners
                    // in the copy are not called for that message.
                    unfSystemNotifyListener.notifyMessage(type, value, value1, value2, map);
                }
        }
    };

    /**
     * Private so that getInstance is the only way to obtain the object; all callers share the one
     * listener list and stub.
     */
    private UNFSystem() {

    }


    /**
     * 获取实例
     *
     * @return instance
     */
    public static UNFSystem getInstance() {
        // The first check skips the lock once the instance exists, which is the common path after
        // startup.
        if (null == instance) {
            synchronized (UNFSystem.class) {
                // The second check, made inside the class lock, stops two threads that both passed
                // the first check from each constructing an instance.
                if (null == instance) {
                    instance = new UNFSystem();
                }
            }
        }
        return instance;
    }

    /**
     * 注册 type通知回调监听
     *
     * @param Type                   待监听的Type通知
     * @param UNFSystemNotifyListener 回调监听
     * @see UNFSystemNotifyListener#notifyMessage(int, int, int, int, List)
     */
    public boolean UNFRegisterNotifyListener(int Type, UNFSystemNotifyListener UNFSystemNotifyListener) {
        // Remove-then-add keeps the list free of duplicates and moves a re-registered listener to
        // the end. For example, registering A on [A, B] gives [B, A], so A is then called last and
        // only once per message.
        synchronized (object) {
            mUNFSystemNotifyListenerList.remove(UNFSystemNotifyListener);
            mUNFSystemNotifyListenerList.add(UNFSystemNotifyListener);
        }
        try {
            // Runs outside the listener lock and on every call, including re-registration of a
            // listener already present. The Type is not stored locally, so unregistration below
            // cannot withdraw a single type; it can only drop the whole stub.
            API.getInstance().registerMiddlewareListener(Type, mIXBHMessageListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returns true even when the remote registration threw. In that case the listener stays in
        // the list and will be called only if the stub is already registered for some other type.
        return true;
    }

    /**
     * 移除 在监听回调列表 当前 type通知回调监听
     *
     * @param UNFSystemNotifyListener 回调监听
     * @see UNFSystemNotifyListener#notifyMessage(int, int, int, int, List)
     */
    public boolean UNFUnregisterNotifyListener(UNFSystemNotifyListener UNFSystemNotifyListener) {
        // The remote unregister call is made while the listener lock is held, so dispatch cannot
        // copy the list between the size check and the unregister.
        synchronized (object) {
            mUNFSystemNotifyListenerList.remove(UNFSystemNotifyListener);
            // The stub is withdrawn only when the list becomes empty. Starting from [A, B],
            // removing A leaves the stub registered; removing B then unregisters it. Removing a
            // listener that was never added, when the list is already empty, also triggers the
            // remote unregister.
            if (mUNFSystemNotifyListenerList.size() == 0)
                try {
                    API.getInstance().unregisterMiddlewareListener(mIXBHMessageListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        }
        // True in every case, including when the listener was not in the list and when the remote
        // unregister threw.
        return true;
    }

    /**
     * 设置系统待机时间
     *
     * @param delay 待机时间
     * @return true:设置成功 false:设置失败
     */
    public boolean UNFSetSleepTime(int delay) {
        try {
            // The delay goes unchanged into the first int slot; there is no local range check, so
            // any validation happens on the remote side.
            return API.getInstance().getFuncAPI().executeFunc_B(24632, delay, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Reached only after a RemoteException, so false means either a transport failure or a
        // remote refusal, and the caller cannot tell which.
        return false;
    }

    /**
     * 获取系统待机时间
     *
     * @return 待机时间，失败返回0
     */
    public int UNFGetSleepTime() {
        try {
            // A remote reply of 0 and a failed call both give 0 to the caller.
            return API.getInstance().getFuncAPI().executeFunc_I(24631, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设置关机
     *
     * @param time 每天关机时间
     * @return true:设置成功 false:设置失败
     */
    public boolean UNFSetShutdownTime(int time) {
        try {
            // The time value is forwarded as-is in the first int slot; its unit and encoding are
            // whatever the remote side expects.
            return API.getInstance().getFuncAPI().executeFunc_B(24634, time, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取关机时间
     *
     * @return 关机时间，失败返回0
     * @see #UNFSetShutdownTime(int)
     */
    public int UNFGetShutdownTime() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(24633, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设置芯片累计运行时间，未实现
     *
     * @param hours 自定义时间
     * @return 始终返回 false
     */
    public boolean UNFSetChipRuntime(long hours) {
        // No remote call is made and hours is ignored; the result is constant.
        return false;
    }

    /**
     * 获取芯片累计运行时间
     *
     * @return 芯片累计运行时间，失败返回0
     */
    public int UNFGetChipRuntime() {
        try {
            // Fills unused slots with UNF_ID.INT_DEF and UNF_ID.STR_DEF instead of the 0 and null
            // used by most methods in this class.
            return API.getInstance().getFuncAPI().executeFunc_I(24635,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设置系统累计运行时间，未实现
     *
     * @param hours 自定义时间
     * @return 始终返回 false
     */
    public boolean UNFSetSystemRuntime(long hours) {
        return false;
    }

    /**
     * 获取系统累计运行时间
     *
     * @return 系统累计运行时间，返回为空或失败时为0
     */
    public long UNFGetSystemRuntime() {
        try {
            String time_s = API.getInstance().getFuncAPI().executeFunc_S(24636,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
            // An empty reply maps to 0; otherwise the string is parsed as a decimal long, so a
            // reply of "1234" returns 1234L.
            return time_s.isEmpty() ? 0 : Long.parseLong(time_s);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设置老化模式状态
     *
     * @param delay true:开启 false:关闭
     * @return true:设置成功 false:设置失败
     */
    public boolean UNFSetBurnInModeState(boolean delay) {
        try {
            // The boolean is encoded as an int: true sends 1, false sends 0.
            return API.getInstance().getFuncAPI().executeFunc_B(24579,
                    delay ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取老化模式状态
     *
     * @return 老化模式状态
     * @see #UNFSetBurnInModeState(boolean)
     */
    public boolean UNFGetBurnInModeState() {
        try {
            // The remote boolean is returned directly; false also stands for a failed call.
            return API.getInstance().getFuncAPI().executeFunc_B(24578, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 禁止／允许应用安装
     *
     * @param enable 是否使能
     * @return true:禁止成功 false:禁止失败
     */
    public boolean UNFSetForbidInstallAppsStatus(boolean enable) {
        try {
            // true sends 1 and false sends 0 in the first int slot. The returned value is the
            // remote result, not the resulting switch state.
            return API.getInstance().getFuncAPI().executeFunc_B(24602,
                    enable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 查看禁止安装应用开关状态
     *
     * @return true:该开关处于打开状态(禁止安装应用) false：开关处于关闭状态(允许安装应用)
     * @see #UNFSetForbidInstallAppsStatus(boolean)
     */
    public boolean getForbidInstallAppsStatus() {
        try {
            // A RemoteException gives false, which reads the same as the switch being off.
            return API.getInstance().getFuncAPI().executeFunc_B(24603, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置WOL开关
     *
     * @param enable true：打开WOL开关  false：关闭WOL开关
     * @return true:设置成功 false:设置失败
     */
    public boolean UNFSetWOLStatus(boolean enable) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24601,
                    enable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取WOL开关状态
     *
     * @return true:打开状态  false:关闭状态
     */
    public boolean UNFGetWOLStatus() {
        try {
            // A failed call reads as the switch being off, since both give false.
            return API.getInstance().getFuncAPI().executeFunc_B(24600, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置画面冻结
     *
     * @param enable true：打开开关  false：关闭开关
     * @return true:设置成功 false:设置失败
     */
    public boolean UNFSetFreezeEnable(boolean enable) {
        try {
            // Same 1/0 encoding as the other switches; the remaining slots are zero and the string
            // slot is null.
            return API.getInstance().getFuncAPI().executeFunc_B(24599, enable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取画面冻结
     *
     * @return true：处于冻结状态  false：未处于冻结状态
     */
    public boolean UNFGetFreezeEnable() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24598, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置MIC开关
     *
     * @param enable true：打开开关  false：关闭开关
     * @return true:设置成功 false:设置失败
     */
    public boolean UNFSetMICEnable(boolean enable) {
        try {
            // true sends 1 and false sends 0; the matching read uses a separate function code.
            return API.getInstance().getFuncAPI().executeFunc_B(24593, enable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取MIC开关状态
     *
     * @return true:使能状态  false:禁用状态
     */
    public boolean UNFGetMICEnable() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24592, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置默认ntp服务器的开启或关闭
     *
     * @param enable true：打开开关  false：关闭开关
     * @return true:设置成功 false:设置失败
     */
    public boolean UNFSetSntpServerEnable(boolean enable) {
        try {
            // The boolean is sent as 1 or 0; the remote result is returned unchanged.
            return API.getInstance().getFuncAPI().executeFunc_B(24589,
                    enable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取默认ntp的开关状态
     *
     * @return true:使能状态  false:禁用状态
     */
    public boolean UNFGetSntpServerEnable() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24590, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否MIC硬件存在
     *
     * @return true:设备存在  false:设备不存在
     */
    public boolean UNFIsMicrophoneExist() {
        try {
            // No arguments beyond the function code; a RemoteException reports the hardware as
            // absent.
            return API.getInstance().getFuncAPI().executeFunc_B(24591,
                    0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取面板分辨率
     *
     * @return 面板分辨率，失败返回null
     */
    public String UNFGetPanelResolution() {
        try {
            // The remote string is returned as received; null comes back only after a
            // RemoteException or if the remote side returns null.
            return API.getInstance().getFuncAPI().executeFunc_S(24594,
                    0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置开机启动方式
     *
     * @param mode 开机启动方式
     * @return true:设置成功  false:设置失败
     */
    public boolean UNFSetPowerOnMode(int mode) {
        try {
            // The mode integer is passed through without mapping; valid values are defined by the
            // remote side.
            return API.getInstance().getFuncAPI().executeFunc_B(24586, mode, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取开机启动方式
     *
     * @return 开机启动方式，失败返回-1
     */
    public int UNFGetPowerOnMode() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(24585, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Falls back to -1 rather than 0 after a RemoteException.
        return -1;
    }

    /**
     * 关机
     *
     * @return true:关机成功 false:关机失败
     */
    public boolean UNFPowerOff() {
        try {
            // This call and the next two send only a function code, with zero int slots and a null
            // string.
            return API.getInstance().getFuncAPI().executeFunc_B(24582, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 重启
     *
     * @return true:重启成功 false:重启失败
     */
    public boolean UNFReboot() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24584, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 进入待机
     *
     * @return true:进入待机 false:进入待机失败
     */
    public boolean UNFGotoSleep() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24583, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新系统
     *
     * @param packagePath 升级包路径
     * @return 成功 true | 失败 false
     */
    public boolean UNFUpdateSystem(String packagePath) {
        try {
            // The package path travels in the string slot, while all three int slots are zero.
            return API.getInstance().getFuncAPI().executeFunc_B(24580, 0, 0, 0, packagePath);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 执行命令
     *
     * @param command 待执行的命令
     * @return 执行结果
     */
    public String UNFExecuteCommand(String command) {
        try {
            // The command string is sent unchanged, and the remote reply string is returned
            // verbatim; null after a RemoteException.
            return API.getInstance().getFuncAPI().executeFunc_S(24577, 0, 0, 0, command);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置开机Logo
     *
     * @param path 开机Logo路径
     * @return true:设置成功 false:设置失败
     */
    public boolean UNFSetBootLogo(String path) {
        try {
            // The path goes in the string slot, with zeros in the int slots; the boot animation
            // setter below uses UNF_ID.INT_DEF fillers instead.
            return API.getInstance().getFuncAPI().executeFunc_B(24587, 0, 0, 0, path);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置开机动画
     *
     * @param path 开机动画路径
     * @return true:设置成功 false:设置失败
     */
    public boolean UNFSetBootAnimation(String path) {

        try {
            // Unused int slots carry UNF_ID.INT_DEF, and the path goes in the string slot.
            return API.getInstance().getFuncAPI().executeFunc_B(24588,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, path);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取CPU使用率
     *
     * @return CPU使用率
     */
    public float UNFGetCPUUsage() {
        try {
            // executeFunc_I returns an int that is widened to float, so the result never has a
            // fractional part: a reply of 37 becomes 37.0f.
            return API.getInstance().getFuncAPI().executeFunc_I(24604, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0.0f;
    }

    /**
     * 获取系统已使用内存
     *
     * @return 系统已使用内存
     */
    public float UNFGetMemoryUsage() {
        try {
            // The integer reply is widened to float; the unit is whatever the remote side reports.
            return API.getInstance().getFuncAPI().executeFunc_I(24605, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0.0f;
    }

    /**
     * 获取存储空闲大小
     *
     * @return 存储空闲大小
     */
    public float UNFGetFreeStorageCapacity() {
        try {
            // Same int-to-float widening as the other usage getters; 0.0f is returned after a
            // RemoteException.
            return API.getInstance().getFuncAPI().executeFunc_I(24607, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0.0f;
    }

    /**
     * 获取存储总容量
     *
     * @return 存储总容量
     */
    public float UNFGetAllStorageSize() {
        try {
            // The integer reply is widened to float; a reply of 64 becomes 64.0f.
            return API.getInstance().getFuncAPI().executeFunc_I(24606, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0.0f;
    }


    /**
     * 设置关机温度
     *
     * @param temprature 机型最高温度
     * @return true:设置成功 false:设置失败
     */
    public boolean UNFSetEnvTemperatureToPoweroff(int temprature) {
        try {
            // The temperature is forwarded without range checks in the first int slot.
            return API.getInstance().getFuncAPI().executeFunc_B(24615, temprature, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取已经设置的关机温度
     *
     * @return 已经设置的关机温度  读取失败返回-1
     */
    public int UNFGetEnvTemperatureToPoweroff() {
        try {
            // -1 is returned after a RemoteException.
            return API.getInstance().getFuncAPI().executeFunc_I(24616, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 设置温度报警值
     *
     * @param temprature 报警温度
     * @return true:设置成功 false:设置失败
     */
    public boolean UNFSetEnvTemperatureToWarnning(int temprature) {

        try {
            // The warning threshold is sent as-is; no relation to the power-off threshold is
            // enforced here.
            return API.getInstance().getFuncAPI().executeFunc_B(24617, temprature, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取已经设置的温度报警值
     *
     * @return 已经设置的温度报警值  读取失败返回-1
     */
    public int UNFGetEnvTemperatureToWarnning() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(24618, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取当前主板编译时间
     *
     * @return 编译时间
     */
    public String getCurrentBuildTime() {
        try {
            // The remote string is returned unchanged; null after a RemoteException.
            return API.getInstance().getFuncAPI().executeFunc_S(24619, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取当前机器型号
     *
     * @return 机器型号
     */
    public String getCurrentModelName() {

        try {
            // Same call shape as the build-time getter, with a different function code.
            return API.getInstance().getFuncAPI().executeFunc_S(24620, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取当前用户代码
     *
     * @return 用户代码
     */
    public String getCurrentUserCode() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(24621, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 烧录HDCP Key
     *
     * @param type Key数据
     * @param port 端口
     * @return 执行结果
     */
    public boolean UNFBurnHDCPKey(String type, int port) {
        try {
            // The port goes in the first int slot, and the key data string named type goes in the
            // string slot.
            return API.getInstance().getFuncAPI().executeFunc_B(24628, port, 0, 0, type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 恢复系统出厂设置
     *
     * @return 执行结果
     */
    public boolean UNFRestoreSystemSettings() {
        try {
            // The return value is the remote boolean; this method adds no confirmation step of its
            // own.
            return API.getInstance().getFuncAPI().executeFunc_B(24623, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 恢复用户出厂设置
     *
     * @return 执行结果
     */
    public boolean UNFRestoreUserSettings() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24622, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 截屏并保存到指定文件夹
     *
     * @param directory 自定义文件夹
     * @return 执行结果
     */
    public String UNFScreenShotWithDirectory(String directory) {
        try {
            // The directory goes in the string slot, and the remote reply string is returned as
            // the result.
            return API.getInstance().getFuncAPI().executeFunc_S(24597, 0, 0, 0, directory);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置背光LED模式
     *
     * @param mode LED模式
     * @return true:设置模式成功 false:设置模式失败
     */
    public boolean UNFSetLedMode(int mode) {
        try {
            // The mode integer is forwarded directly in the first int slot.
            return API.getInstance().getFuncAPI().executeFunc_B(24640, mode, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取背光LED模式
     *
     * @return LED模式，失败返回-1
     */
    public int UNFGetLedMode() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(24639, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 设置背光LED状态
     *
     * @param state true-打开背光灯，false-关闭背光灯
     * @return true:设置模式成功 false:设置模式失败
     */
    public boolean UNFSetLedState(boolean state) {
        try {
            // true sends 1 and false sends 0.
            return API.getInstance().getFuncAPI().executeFunc_B(24641, state ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取debug状态
     *
     * @return debug是否开启
     */
    public boolean UNFGetDebugEnable() {
        try {
            // false is returned both for a disabled state and for a failed call.
            return API.getInstance().getFuncAPI().executeFunc_B(24611, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置debug状态
     *
     * @param enable true-设置DEBUG，false-清除DEBUG
     * @return true:设置模式成功 false:设置模式失败
     */
    public boolean UNFSetDebugEnable(boolean enable) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24610, enable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取设备温度
     *
     * @return 设备温度，失败返回0
     */
    public int UNFGetDeviceTemperature() {
        try {
            // A failed call gives 0, the same as a reported temperature of 0.
            return API.getInstance().getFuncAPI().executeFunc_I(24614, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 唤醒接近传感
     *
     * @param enable true：开启，false：关闭
     * @return true：设置模式成功，false：设置模式失败
     */
    public boolean UNFSetWakeOnProximity(boolean enable) {
        try {
            // The boolean is encoded as 1 or 0 in the first int slot.
            return API.getInstance().getFuncAPI().executeFunc_B(24612, enable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取唤醒接近传感状态
     *
     * @return true：已开启，false：未开启
     */
    public boolean UNFGetWakeOnProximity() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24613, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断收否存在光敏传感器
     *
     * @return true:光敏传感器存在，false：不存在
     */
    public boolean UNFIsLightSensorExist() {
        try {
            // A RemoteException reports the sensor as absent.
            return API.getInstance().getFuncAPI().executeFunc_B(24624, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置序列号
     *
     * @param info 序列号
     * @return true:设置成功 false:设置失败
     */
    public boolean UNFSetSerialNumber(String info) {
        try {
            // The serial number travels in the string slot with zero int slots.
            return API.getInstance().getFuncAPI().executeFunc_B(24625, 0, 0, 0, info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取序列号
     *
     * @return 序列号
     */
    public String UNFGetSerialNumber() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(24626, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取触摸控制状态 开|关
     *
     * @return True 开  FALSE 关
     */
    public boolean UNFGetTouchControl() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24629, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置触摸控制	开|关
     * enable 参数以 1/0 传给服务端
     *
     * @param enable true：开启，false：关闭
     * @return true:设置模式成功 false:设置模式失败
     */
    public boolean UNFSetTouchControl(boolean enable) {
        try {
            // true sends 1 and false sends 0; the remote result is returned.
            return API.getInstance().getFuncAPI().executeFunc_B(24630, enable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置关机开关
     *
     * @param enable 开关状态
     * @return true:设置成功 false:设置失败
     */
    public boolean UNFSetShutdownEnable(boolean enable) {
        try {
            // The boolean is encoded as 1 or 0; the matching getter uses a separate code.
            return API.getInstance().getFuncAPI().executeFunc_B(24671, enable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取关机开关状态
     *
     * @return 关机开关状态
     */
    public boolean UNFGetShutdownEnable() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24670, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取触摸输入状态
     *
     * @param sourceId 通道
     * @return 触摸输入状态，失败返回1
     */
    public int UNFGetTouchState(int sourceId) {
        try {
            // The channel goes in the first int slot. Unlike most int getters here, the fallback
            // after a RemoteException is 1.
            return API.getInstance().getFuncAPI().executeFunc_I(24659, sourceId, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * 设置触摸输入状态
     *
     * @param SourceId 通道
     * @param state    触摸输入状态
     * @return true:设置模式成功 false:设置模式失败
     */
    public boolean UNFSetTouchState(int SourceId, int state) {
        try {
            // SourceId fills the first int slot and state fills the second, so their order must
            // match the remote side.
            return API.getInstance().getFuncAPI().executeFunc_B(24658, SourceId, state, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置usb开关状态
     *
     * @param enable true-开启，false-关闭
     * @return true:设置模式成功 false:设置模式失败
     */
    public boolean UNFSetUsbEnable(boolean enable) {
        try {
            // The first int slot carries 1 or 0, and the rest are UNF_ID.INT_DEF and
            // UNF_ID.STR_DEF fillers.
            return API.getInstance().getFuncAPI().executeFunc_B(24668, enable ? 1 : 0,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取usb开关状态
     *
     * @return true-当前处于开启状态，false-当前处于关闭状态
     */
    public boolean UNFGetUsbEnable() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24669,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置ADB开关状态
     *
     * @param enable true-开启，false-关闭
     * @return true:设置模式成功 false:设置模式失败
     */
    public boolean UNFEnableADB(boolean enable) {
        try {
            // The ADB switch value is sent as 1 or 0.
            return API.getInstance().getFuncAPI().executeFunc_B(24608, enable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取ADB开关状态
     *
     * @return true-当前处于开启状态，false-当前处于关闭状态
     */
    public boolean UNFIsADBEnable() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24609, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 设置触摸感应开关
     *
     * @param enable 开关状态
     * @return ture 操作成功 false 失败
     */
    public boolean UNFSetTouchInductoinEnable(boolean enable) {
        try {
            // The boolean is sent as 1 or 0, with default fillers in the other slots.
            return API.getInstance().getFuncAPI().executeFunc_B(24676, enable ? 1 : 0,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取触摸感应开关状态
     *
     * @return 开关状态
     */
    public boolean UNFGetTouchInductoinEnable() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24677,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置两指手势开关
     *
     * @param enable 开关状态
     * @return ture 操作成功 false 失败
     */
    public boolean UNFSetTwoFingerGestureEnable(boolean enable) {
        try {
            // Same encoding as the other switch setters that use UNF_ID fillers.
            return API.getInstance().getFuncAPI().executeFunc_B(24674, enable ? 1 : 0,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取两指触摸行为是否启用
     *
     * @return ture 开启 false 关闭
     */
    public boolean UNFGetTwoFingerGestureEnable() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24675,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置儿童模式是否启用
     *
     * @param enable true:启用   false:禁用
     * @return ture 操作成功 false 失败
     */
    public boolean UNFSetChildLockState(boolean enable) {
        try {
            // true sends 1 and false sends 0, and the remote boolean is returned unchanged.
            return API.getInstance().getFuncAPI().executeFunc_B(24672, enable ? 1 : 0,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取儿童模式是否启用
     *
     * @return ture 开启 false 关闭
     */
    public boolean UNFGetChildLockState() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24673,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 本地截屏
     * @return ture 操作成功 false 失败
     */
    public boolean UNFScreenCaptureLocal() {
        try {
            // Only the function code is meaningful here; the int slots are zero and the string
            // slot is null.
            return API.getInstance().getFuncAPI().executeFunc_B(24665,
                    0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取X轴、Y轴重力加速度原始值
     *
     * @return 重力加速度原始值，失败返回null
     */
    public int[] UNFGetGravityXBYRaw() {
        try {
            // Sends an empty string rather than null in the string slot. The JSON reply is parsed
            // by PlatformJsonUtil, and its paramsInt array is returned as is.
            String params = API.getInstance().getFuncAPI().executeFunc_S(24642,
                    0, 0, 0, "");
            PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
            int[] mParams = jsonUtil.getJsonObj(params).paramsInt;
            return mParams;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 设置闹钟时间，六个时间参数打包为JSON传递
     *
     * @param enable 是否启用
     * @return true:设置成功 false:设置失败
     */
    public boolean UNFSetAlarmTime(int postion, int deta_x, int deta_y, int width, int height, int id, boolean enable) {

        try {
            // The six values are packed in a fixed order: postion, deta_x, deta_y, width, height,
            // id. The remote side reads them by that position, so reordering breaks the call.
            int[] params = new int[6];
            params[0] = postion;
            params[1] = deta_x;
            params[2] = deta_y;
            params[3] = width;
            params[4] = height;
            params[5] = id;
            PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
            jsonUtil.putInt(params);
            String mParams = jsonUtil.getJsonString();
            // Shares its function code with the single-argument overload below. This form sends
            // enable as 1 or 0 plus the JSON string, while the other sends a seconds value with
            // the default string.
            return API.getInstance().getFuncAPI().executeFunc_B(24627, enable ? 1 : 0, UNF_ID.INT_DEF, UNF_ID.INT_DEF, mParams);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置闹钟
     */
    public boolean UNFSetAlarmTime(int secondofday) {
        try {
            // secondofday goes in the first int slot unchanged; for example, 3600 is sent as 3600,
            // with no conversion to another unit.
            return API.getInstance().getFuncAPI().executeFunc_B(24627, secondofday, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取投屏激活码
     */
    public String getScreenCastActivationCode(int islocal) {
        try {
            // islocal selects the variant in the first int slot; the reply string is returned
            // unchanged.
            return API.getInstance().getFuncAPI().executeFunc_S(24679, islocal,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 设置投屏激活码
     *
     * @param sacode 激活码
     * @return 执行结果
     */
    public boolean setScreenCastActivationCode(int islocal, String sacode)
    {
        try {
            // islocal goes in the first int slot and the code string in the string slot.
            return API.getInstance().getFuncAPI().executeFunc_B(24678, islocal,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, sacode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置录屏声音模式，远程调用异常时返回false
     */
    public boolean setScreenRecorderSoundMode(int stype){
        try {
            // The sound mode integer is forwarded as-is.
            return API.getInstance().getFuncAPI().executeFunc_B(24682, stype,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开始录屏，远程调用异常时返回false
     */
    public boolean startScreenRecorder(){
        try {
            // The start, pause and stop calls carry only their function codes; all other slots
            // hold UNF_ID defaults.
            return API.getInstance().getFuncAPI().executeFunc_B(24683, UNF_ID.INT_DEF,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 暂停录屏，远程调用异常时返回false
     */
    public boolean pauseScreenRecorder(){
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24684, UNF_ID.INT_DEF,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 停止录屏，远程调用异常时返回false
     */
    public boolean stopScreenRecorder(){
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24685, UNF_ID.INT_DEF,
                    UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置禁用不触摸区域
     *
     * @param positon 区域位置
     * @param deta_x  x偏移
     * @param deta_y  y偏移
     * @param width   区域宽
     * @param height  区域高
     * @return true 操作成功 false 失败
     */
    public boolean UNFSetNonThroughTouchRegion(int positon, int deta_x, int deta_y, int width, int height) {
        try {
            // The five values are added one at a time, in the order position, x offset, y offset,
            // width, height. The JSON array keeps that order for the remote side.
            PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
            jsonUtil.putInt(positon);
            jsonUtil.putInt(deta_x);
            jsonUtil.putInt(deta_y);
            jsonUtil.putInt(width);
            jsonUtil.putInt(height);
            String params = jsonUtil.getJsonString();
            return API.getInstance().getFuncAPI().executeFunc_B(24645,
                    0, 0, 0, params);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除禁用不触摸区域
     *
     * @param position 区域位置
     * @return true 操作成功 false 失败
     */
    public boolean UNFDelNonThroughTouchRegion(int position, int x, int y, int width, int height) {
        try {
            PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
            jsonUtil.putInt(position);
            jsonUtil.putInt(x);
            jsonUtil.putInt(y);
            jsonUtil.putInt(width);
            jsonUtil.putInt(height);
            String params = jsonUtil.getJsonString();

            // Uses the same five-value layout as the region setter with a different code, so a
            // region is described identically when it is added and when it is deleted.
            return API.getInstance().getFuncAPI().executeFunc_B(24646,
                    0, 0, 0, params);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取rs232端口传输开关状态，enable 参数未使用
     */
    public boolean UNFGetRS232Enable(boolean enable) {
        try {
            // Sends only the function code; the method parameter plays no part in the request.
            return API.getInstance().getFuncAPI().executeFunc_B(24648, 0,
                    0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置rs232端口数据的传输
     */
    public boolean UNFSetRS232Enable(boolean enable){
        try {
            // true sends 1 and false sends 0.
            return API.getInstance().getFuncAPI().executeFunc_B(24647, enable?1:0,
                    0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置ota升级服务器地址
     */
    public  boolean UNFSetOTAServerAddress(String puConfig) {
        try {
            // The configuration string is passed verbatim in the string slot.
            return API.getInstance().getFuncAPI().executeFunc_B(24581,
                    0, 0, 0, puConfig);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 配置数据库
     */
    public boolean UNFSetDataBase(String puConfig) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(24643,
                    0, 0, 0, puConfig);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 获取配置值
     */
    public boolean UNFGetDataBase(String puConfig) {
        try {
            // Only the remote boolean comes back, so no configuration value reaches the caller
            // through this method.
            return API.getInstance().getFuncAPI().executeFunc_B(24644,
                    0, 0, 0, puConfig);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 写入配置到系统
     * @param pEnvName  配置名
     * @param pEnvValue 配置值
     */
    public boolean UNFSetEnvironmentProp(String pEnvName, String pEnvValue) {
        try {
            PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
            // The name is added before the value; the getter below sends the same two-element
            // layout.
            jsonUtil.putString(pEnvName);
            jsonUtil.putString(pEnvValue);
            String params = jsonUtil.getJsonString();


            return API.getInstance().getFuncAPI().executeFunc_B(24637, 0,
                    0, 0, params);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取系统配置文件环境值
     *
     * @return 获取到的配置信息
     */
    public String UNFGetEnvironmentProp(String pEnvName, String pEnvValue) {
        try {
            PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
            jsonUtil.putString(pEnvName);
            jsonUtil.putString(pEnvValue);
            String params = jsonUtil.getJsonString();


            // Both name and value are sent, packed exactly as in the setter, and the reply string
            // is returned.
            return API.getInstance().getFuncAPI().executeFunc_S(24638, 0,
                    0, 0, params);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取待机方式，失败返回-1
     */
    public int UNFGetStandbyMode() {
        try {
            // -1 is returned after a RemoteException.
            return API.getInstance().getFuncAPI().executeFunc_I(24649, 0,
                    0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 设置待机方式
     *
     * @param pMode 待机方式
     */
    public boolean UNFSetStandbyMode(int pMode) {
        try {
            // The standby mode integer goes in the first int slot without mapping.
            return API.getInstance().getFuncAPI().executeFunc_B(24650, pMode,
                    0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取固定OTA服务器列表，失败返回空字符串
     */
    public  String  UNFGetFixedOTAServerList() {
        // Preset to an empty string so a RemoteException yields "" rather than null; a null remote
        // reply is still returned as null.
        String serverList = "";
        try {
            serverList  = API.getInstance().getFuncAPI().executeFunc_S(24666,
                    0, 0, 0, "");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return serverList;
    }
    /**
     * 获取OTA自定义服务器地址，失败返回空字符串
     */
    public String UNFGetOTAServerCustomAddress(){
        // Same empty-string fallback as the fixed server list getter.
        String serverList = "";
        try {
            serverList  = API.getInstance().getFuncAPI().executeFunc_S(24667,
                    0, 0, 0, "");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return serverList;
    }

    /**
     * 设置wos状态
     */
    public boolean UNFSetWOSStatus(boolean status) {
        try {
            // true sends 1 and false sends 0.
            return API.getInstance().getFuncAPI().executeFunc_B(24662, status?1:0,
                    0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取WOS_STATUS 的状态
     */
    public boolean UNFGetWOSStatus() {
        try {
            // A failed call reads as false.
            return API.getInstance().getFuncAPI().executeFunc_B(24663, 0,
                    0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 全局截屏
     */
    public boolean UNFScreenCaptureGlobal(){
        try {
            // Carries only the function code; the other slots are zero and null.
            return API.getInstance().getFuncAPI().executeFunc_B(24664, 0,
                    0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 区域截屏
     */
    public boolean UNFScreenCaptureRegion(){
        try {
            // Takes no region arguments; only the function code is sent.
            return API.getInstance().getFuncAPI().executeFunc_B(24680, 0,
                    0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 清除截屏
     */
    public boolean UNFClearScreenShot() {
        try {
            // Sends only the function code; the result is the remote boolean, or false after a
            // RemoteException.
            return API.getInstance().getFuncAPI().executeFunc_B(24681,
                    0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

}
