/*
 * Wraps the platform remote-init service for login and logout as a singleton, and can start the
 * smart service with an intent. startSmartService(Context) adds the extra SMART_LOC = "1" and
 * hands off to the private overload. The overload reports true as soon as startService returns
 * without throwing. The login and logout wrappers return false when the remote call throws.
 */
package lamy.support.smart;

import android.content.Context;
import android.content.Intent;
import android.lamy.smartserver.LamyRemoteInitManager;
import android.os.Bundle;

import lamy.support.entity.EntitySmartLoginParams;

public class RemoteInitManager {
    private final LamyRemoteInitManager mLamyInitManager;

    private RemoteInitManager() {
        mLamyInitManager = LamyRemoteInitManager.getService();
    }

    @Deprecated
    public static RemoteInitManager getInstance() {
        return Single.instance;
    }

    @Deprecated
    public static boolean startSmartService(Context context) {
        Bundle extras = new Bundle();
        extras.putString("SMART_LOC", "1");
        return startSmartService(context, extras);
    }

    /**
     * The intent is bound to an explicit package, so only that app's service can receive it; false
     * means startService threw an Exception.
     */
    private static boolean startSmartService(Context context, Bundle bundle) {
        try {
            Intent intent = new Intent("lamy.intent.action.SMART_SERVICE").setPackage("com.lamy.smartserver");
            intent.putExtras(bundle);
            context.startService(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Forwards the parameters unchanged; a thrown error is logged and reported as false.
     */
    @Deprecated
    public boolean login(EntitySmartLoginParams params) {
        try {
            return mLamyInitManager.login(params);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Deprecated
    public boolean logout() {
        try {
            return mLamyInitManager.logout();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    private static class Single {
        private static final RemoteInitManager instance;

        static {
            instance = new RemoteInitManager();
        }
    }

}
