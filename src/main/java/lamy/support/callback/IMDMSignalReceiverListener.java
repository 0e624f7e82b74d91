/*
 * Callbacks for MDM signals: volume mute, a blacklist or whitelist flag through the nested
 * callback, generic events, and lock, unlock and password notifications carrying a password type.
 */
package lamy.support.callback;

import lamy.support.enums.MDMEventItem;

/**
 * MDM 信号回调
 */
public interface IMDMSignalReceiverListener {
    /**
     * 静音开关
     */
    void mSetMDMVolume(int flag);

    /**
     * 黑白名单
     *
     * @param flag 1:黑名单，0：白名单
     */
    interface callback {
        void signalCallback(int flag);
    }

    /**
     * General MDM events arrive here as an MDMEventItem, separate from the dedicated lock and
     * password methods.
     */
    void mMDMNotify(MDMEventItem item);

    /**
     * 锁屏
     */
    void mMDMlockNotify();

    /**
     * 设置锁屏密码
     */
    void mMDMSetPwdNotify(int pwdType, String password);

    /**
     * 解锁
     */
    void mMDMUnlockNotify(int pwdType, String password);

    /**
     * 更新密码
     */
    void mMDMUpdatePwdNotify(int pwdType, String updatePwd, String mdmpwd);
}
