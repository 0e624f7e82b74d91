/*
 * Passes a command, an index and a string parameter straight to the platform temporary-function
 * service. The reply is wrapped in an EntitySmartResp, or returned with code -1 and the exception
 * message when the service lookup or the call throws.
 */
package lamy.support.smart;

import android.lamy.smartserver.ISmartResponse;
import android.lamy.smartserver.LamyTmpFuncManager;

@SuppressWarnings("unused")
public class TmpFuncManager {

    public static EntitySmartResp invoke(int cmd, int index, String param) {
        try {
            ISmartResponse ret = LamyTmpFuncManager.getService().invoke(cmd, index, param);
            return new EntitySmartResp(ret.getRetCode(), ret.getMessage(), ret.getErrInfo());
        } catch (Throwable e) {
            e.printStackTrace();
            return new EntitySmartResp(-1, "", new StringBuilder("error:\u3000").append(e.getMessage()).toString());
        }
    }

}
