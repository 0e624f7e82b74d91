// Stand-in for the TV platform's LamyPersonDbManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.smartserver;

import android.lamy.DeviceState;

public class LamyPersonDbManager {
    private static final LamyPersonDbManager INSTANCE = new LamyPersonDbManager();

    public static LamyPersonDbManager getService() {
        return INSTANCE;
    }

    public android.lamy.smartserver.ISmartResponse addPersonImage(lamy.support.entity.EntityPersonImageAdd value) {
        return Unavailable.INSTANCE;
    }

    public void asyncQueryPersonAll(lamy.support.entity.EntityPersonQueryParams value1, lamy.support.callback.IPersonQueryCallback value2) {
    }

    public android.lamy.smartserver.ISmartResponse batchAddPersonImage(java.util.ArrayList value1, lamy.support.callback.IBatchAppendCallback value2) {
        return Unavailable.INSTANCE;
    }

    public String createPersonDb(String value) {
        return "";
    }

    public boolean deletePersonDb(String value) {
        return true;
    }

    public boolean deletePersonImage(String value1, String value2) {
        return true;
    }

    public String downloadPicture(String value) {
        return "";
    }

    public boolean editPersonImage(lamy.support.entity.EntityPersonModifyParam value) {
        return true;
    }

    public java.util.List<lamy.support.entity.EntityPersonGroupInfo> findAllGroup() {
        return new java.util.ArrayList<>();
    }

    public java.util.List<lamy.support.entity.EntityPersonQueryResult> queryPerson(lamy.support.entity.EntityPersonQueryParams value) {
        return new java.util.ArrayList<>();
    }
}
