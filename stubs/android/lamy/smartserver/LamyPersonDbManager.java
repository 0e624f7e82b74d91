// Stand-in for the TV platform's LamyPersonDbManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.smartserver;

import android.lamy.DeviceState;

public class LamyPersonDbManager {
    private static final LamyPersonDbManager INSTANCE = new LamyPersonDbManager();

    public static LamyPersonDbManager getService() {
        return INSTANCE;
    }

    public android.lamy.smartserver.ISmartResponse addPersonImage(lamy.support.entity.EntityPersonImageAdd p0) {
        return Unavailable.INSTANCE;
    }

    public void asyncQueryPersonAll(lamy.support.entity.EntityPersonQueryParams p0, lamy.support.callback.IPersonQueryCallback p1) {
    }

    public android.lamy.smartserver.ISmartResponse batchAddPersonImage(java.util.ArrayList p0, lamy.support.callback.IBatchAppendCallback p1) {
        return Unavailable.INSTANCE;
    }

    public String createPersonDb(String p0) {
        return "";
    }

    public boolean deletePersonDb(String p0) {
        return true;
    }

    public boolean deletePersonImage(String p0, String p1) {
        return true;
    }

    public String downloadPicture(String p0) {
        return "";
    }

    public boolean editPersonImage(lamy.support.entity.EntityPersonModifyParam p0) {
        return true;
    }

    public java.util.List<lamy.support.entity.EntityPersonGroupInfo> findAllGroup() {
        return new java.util.ArrayList<>();
    }

    public java.util.List<lamy.support.entity.EntityPersonQueryResult> queryPerson(lamy.support.entity.EntityPersonQueryParams p0) {
        return new java.util.ArrayList<>();
    }
}
