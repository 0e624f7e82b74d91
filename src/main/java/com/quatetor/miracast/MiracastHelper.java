/*
 * Starts and stops the Miracast sink by driving MiracastImpl and the MiracastManager singleton in
 * a fixed order. init prepares MiracastImpl with the context, loads the native library, creates
 * the manager's handler thread and then starts MiracastImpl. unInit destroys the manager's thread
 * before stopping MiracastImpl. Kick-out, renaming and session-listener calls pass straight
 * through.
 */
package com.quatetor.miracast;

import android.content.Context;

import com.quatetor.common.log.LogUtil;

public class MiracastHelper {

    private static final String TAG = MiracastHelper.class.getSimpleName();

    private boolean mIsLibLoaded = false;

    private static class HelperHolder {
        static MiracastHelper instance = new MiracastHelper();
    }

    public static MiracastHelper getInstance() {
        return MiracastHelper.HelperHolder.instance;
    }

    public MiracastHelper() {
    }

    /**
     * The synchronized check-and-set means repeated or concurrent init calls load the wfdsink
     * library only once per helper instance.
     */
    private void loadLibrariesOnce() {
        synchronized (this) {
            if (!mIsLibLoaded) {
                System.loadLibrary("wfdsink");
                mIsLibLoaded = true;
            }
        }
    }

    public boolean init(Context context, boolean isGO, String name) {

        LogUtil.i(TAG, "init() isGO = " + isGO + " , name = " + name);
        MiracastImpl.getInstance().init(context);

        loadLibrariesOnce();

        // Must run before anything starts players, because MiracastManager.start and stopPlayer
        // post their work to the handler created here.
        MiracastManager.getInstance().create();

        return MiracastImpl.getInstance().start(isGO, name);
    }

    public void kickOut(long playerId) {

        LogUtil.i(TAG, "kickOut()  playerId = " + playerId);
        MiracastManager.getInstance().stopPlayer(playerId);
    }

    public void setDeviceName(String name) {
        LogUtil.i(TAG, "setDeviceName()  name = " + name);
        MiracastImpl.getInstance().setDeviceName(name);
    }

    public void setSessionListener(MiracastSessionListener listener) {
        MiracastManager.getInstance().setSessionListener(listener);
    }

    public void unInit() {
        LogUtil.i(TAG, "unInit()  ");
        MiracastManager.getInstance().destroy();
        MiracastImpl.getInstance().stop();
    }


}
