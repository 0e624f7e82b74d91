// Stand-in for the TV platform's LamyLogManager (vendor framework android.lamy, not on this host): the log store, kept in memory.
package android.lamy.logmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LamyLogManager {
    private static final List<LamyLogInfo> LOGS = new ArrayList<>();
    private static int sNextId = 1;

    public LamyLogManager() {
    }

    public boolean insertLog(LamyLogInfo info) {
        if (info == null) {
            return false;
        }
        synchronized (LOGS) {
            info.setId(sNextId++);
            LOGS.add(info);
        }
        return true;
    }

    public List<LamyLogInfo> queryLogs(LamyLogQueryCondition condition) {
        List<LamyLogInfo> result = new ArrayList<>();
        synchronized (LOGS) {
            for (LamyLogInfo info : LOGS) {
                if (condition == null || condition.matches(info)) {
                    result.add(info);
                }
            }
        }
        if (condition != null && !condition.ascent) {
            Collections.reverse(result);
        }
        return result;
    }

    public void markLogBackupStatus(LamyLogInfo info) {
        synchronized (LOGS) {
            for (LamyLogInfo log : LOGS) {
                if (log.getId() == info.getId()) {
                    log.setBackup(true);
                }
            }
        }
    }

    public void release() {
    }
}
