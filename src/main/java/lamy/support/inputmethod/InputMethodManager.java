/*
 * Thin front over the platform LamyInputMethodManager, which is built once in the constructor.
 * Callers can list the installed input methods, read the current method's id and switch methods by
 * id, and each call goes straight to that platform object.
 */
package lamy.support.inputmethod;

import android.content.Context;
import android.lamy.inputmethod.LamyInputMethodManager;
import android.view.inputmethod.InputMethodInfo;

import java.util.List;

import lamy.support.utils.LogUtils;

public class InputMethodManager {
    private LamyInputMethodManager mInputMethod;
    private Context mContext;
    private final static String TAG = "InputMethodManager";

    public InputMethodManager(Context context) {
        mContext = context;
        mInputMethod = new LamyInputMethodManager(mContext);
    }

    /**
     * Each method first checks for the platform object. If it is absent, the method logs and
     * returns null or false instead of throwing; otherwise it hands back the platform result.
     */
    public List<InputMethodInfo> getAllInputMethod() {
        if (mInputMethod == null) {
            LogUtils.d("inputmethod is null");
            return null;
        }
        return mInputMethod.getAllInputMethod();
    }

    public String getInputMethod() {
        if (mInputMethod == null) {
            LogUtils.d("inputmethod is null");
            return null;
        }
        String id = mInputMethod.getInputMethod();
        return id;
    }

    public boolean setInputMethod(String inputMethod) {
        if (mInputMethod == null) {
            LogUtils.d("inputmethod is null");
            return false;
        }
        boolean ret = mInputMethod.setInputMethod(inputMethod);
        return ret;
    }
}
