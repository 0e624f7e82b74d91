/*
 * Adapts the platform LamyLogManager. Insert methods build a LamyLogInfo through its factory
 * methods and return the platform's success flag, while the backup path reads records not yet
 * backed up into LogInfo objects and marks them by id. A caller reads with getNeedBackupLogs,
 * passes each backed-up entry to markLogBackupStatus and finally calls release, after which the
 * other methods log and return null, false or nothing.
 */
package lamy.support.logmanager;

import android.lamy.logmanager.LamyLogInfo;
import android.lamy.logmanager.LamyLogManager;
import android.lamy.logmanager.LamyLogQueryCondition;

import java.util.ArrayList;
import java.util.List;

import lamy.support.utils.LogUtils;

public class LogManager {

    private LamyLogManager mLogManager;
    private static String TAG = "LogManager";

    public LogManager() {
        mLogManager = new LamyLogManager();
    }

    /**
     * Asks the platform for records not yet backed up, in ascending order, filtered by the given
     * users, types and level, and copies each one into a LogInfo. A null or empty platform result
     * yields an empty list; null comes back only after release.
     */
    public List<LogInfo> getNeedBackupLogs(List<String> users, List<String> types, String level) {
        if (mLogManager == null) {
            LogUtils.d("mLogManager is null");
            return null;
        }
        List<LogInfo> logInfos = new ArrayList<>();
        LamyLogQueryCondition condition = new LamyLogQueryCondition();
        condition.setBackup(false).setAscent(true).setUsers(users).setTypes(types).setLevel(level);
        List<LamyLogInfo> lamyLogInfos = mLogManager.queryLogs(condition);
        if (lamyLogInfos != null && lamyLogInfos.size() > 0) {
            for (LamyLogInfo lamyLog : lamyLogInfos) {
                LogInfo logInfo = new LogInfo();
                logInfo.mUser = lamyLog.getUser();
                logInfo.mType = lamyLog.getType();
                logInfo.mLevel = lamyLog.getLevel();
                logInfo.mDetail = lamyLog.getDetail();
                logInfo.mTime = lamyLog.getTime();
                logInfo.mId = lamyLog.getId();
                logInfo.mBackup = lamyLog.getBackup();
                logInfos.add(logInfo);
            }
        }
        return logInfos;
    }


    public boolean insertDeviceStatusLog(String type, String detail) {
        if (mLogManager == null) {
            LogUtils.d("mLogManager is null");
            return false;
        }
        LamyLogInfo lamyInfo = LamyLogInfo.createDeviceStatusLog(type, detail, "");
        return mLogManager.insertLog(lamyInfo);
    }

    public boolean insertSystemLog(String type, String detail) {
        if (mLogManager == null) {
            LogUtils.d("mLogManager is null");
            return false;
        }
        LamyLogInfo lamyInfo = LamyLogInfo.createCommonLog(type, detail, "");
        return mLogManager.insertLog(lamyInfo);
    }

    /**
     * Unlike insertSystemLog, the type here is fixed to APPLICATION_ACTION, and the caller's user
     * and detail fill the second and third factory arguments.
     */
    public boolean insetSystemOperateLog(String user, String detail) {
        if (mLogManager == null) {
            LogUtils.d("mLogManager is null");
            return false;
        }
        LamyLogInfo lamyInfo = LamyLogInfo.createCommonLog(LogDictionary.LogType.APPLICATION_ACTION, user, detail);
        return mLogManager.insertLog(lamyInfo);
    }

    /**
     * Only the id is copied into a fresh LamyLogInfo, so the platform record is found by mId
     * alone. A null logInfo is ignored.
     */
    public void markLogBackupStatus(LogInfo logInfo) {
        if (mLogManager == null) {
            LogUtils.d("mLogManager is null");
            return;
        }
        if (logInfo != null) {
            LamyLogInfo info = new LamyLogInfo();
            info.setId(logInfo.mId);
            mLogManager.markLogBackupStatus(info);
        }
    }

    /**
     * Dropping the reference makes a second release a no-op, and later calls fall into the logged
     * null or false returns.
     */
    public void release() {
        if (mLogManager != null) {
            mLogManager.release();
            mLogManager = null;
        }
    }
}
