/*
 * Exposes the platform person-detection service as a singleton, turning remote exceptions into
 * false, -1 or an error response. Auto-frame modes are one integer setting: the helper methods
 * write 0 for off, 1 for auto-framing and 2 for enlarging. They read it back through
 * queryAutoFrameConfig. start hands the caller's callback to the service, and stop ends detection.
 */
package lamy.support.smart;

import android.lamy.smartserver.ISmartResponse;
import android.lamy.smartserver.LamyPersonDetectManager;

import lamy.support.callback.IPersonDetectCallback;
import lamy.support.entity.EntityPersonDetectParams;

public class PersonDetectManager {
    private final LamyPersonDetectManager mLamyPersonDetectManager;

    private PersonDetectManager() {
        mLamyPersonDetectManager = LamyPersonDetectManager.getService();
    }

    public static PersonDetectManager getInstance() {
        return Single.instance;
    }

    /**
     * Passes the mode straight to the service without range checking; the helpers below use only
     * 0, 1 and 2.
     */
    public boolean changeAutoFrameConfig(int mode) {
        try {
            return mLamyPersonDetectManager.changeAutoFrameConfig(mode);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean changeAutoFrameType(int type) {
        try {
            return mLamyPersonDetectManager.changeAutoFrameType(type);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes 0, the same value closeEnlarge writes, so closing either mode switches off whichever
     * one is active.
     */
    public boolean closeAutoFraming() {
        return changeAutoFrameConfig(0);
    }

    public boolean closeEnlarge() {
        return changeAutoFrameConfig(0);
    }

    public boolean enlargePerson() {
        return changeAutoFrameConfig(2);
    }

    /**
     * queryAutoFrameConfig returns -1 on failure, so both isAutoFramingOpen and isEnlarging report
     * false when the service cannot be reached.
     */
    public boolean isAutoFramingOpen() {
        return 1 == queryAutoFrameConfig();
    }

    public boolean isEnlarging() {
        return 2 == queryAutoFrameConfig();
    }

    public boolean isOpen() {
        try {
            return mLamyPersonDetectManager.isOpen();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean openAutoFraming() {
        return changeAutoFrameConfig(1);
    }

    public int queryAutoFrameConfig() {
        try {
            return mLamyPersonDetectManager.queryAutoFrameConfig();
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Copies the service response into an EntitySmartResp; if the call throws, the result has code
     * -1 and carries the exception message.
     */
    public EntitySmartResp start(EntityPersonDetectParams params, IPersonDetectCallback callback) {
        try {
            ISmartResponse resp = mLamyPersonDetectManager.start(params, callback);
            return new EntitySmartResp(resp.getRetCode(), resp.getMessage(), resp.getErrInfo());
        } catch (Throwable e) {
            e.printStackTrace();
            return new EntitySmartResp(-1, "", new StringBuilder("error:\u3000").append(e.getMessage()).toString());
        }
    }

    public boolean stop() {
        try {
            return mLamyPersonDetectManager.stop();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lazy-initialization holder for the singleton.
     */
    private static class Single {
        private static final PersonDetectManager instance;

        static {
            instance = new PersonDetectManager();
        }
    }

}
