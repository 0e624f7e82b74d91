/*
 * Reads and clears a screen-lock password kept in the global system settings under
 * "screen_lock_pwd", and reports a lock as set when that value is non-empty. Log output masks the
 * value as "***" or empty. It also focuses a password field and asks for the soft keyboard twice:
 * at once, and again 500 ms later on a shared background timer. One instance is created lazily
 * through the holder class.
 */
package app.input;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.toofifi.ui.ClientApplication;

import java.util.Timer;

import app.text.LogMessages;

public class LockManager {
    private static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is created
         * lazily and the JVM's class initialization makes that happen once.
         */
        static LockManager INSTANCE = new LockManager();
    }

    /**
     * A daemon timer, so pending keyboard tasks do not keep the process alive; every call to
     * focusAndShowKeyboard schedules on this one timer thread.
     */
    private final Timer keyboardTimer = new Timer(true);

    public static LockManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void clearLockPwd() {
        // Writing to Settings.Global needs a system-level permission; the boolean result is only
        // logged, so a failed write does not stop the caller.
        boolean flag = Settings.Global.putString(ClientApplication.getInstance().getContentResolver(), "screen_lock_pwd", "");
        Log.e("horion_lock", "LockMananger clearLockPwd(). rst=" + flag);
    }

    public String getLockPwd() {
        String pwd = Settings.Global.getString(ClientApplication.getInstance().getContentResolver(), "screen_lock_pwd");
        LogMessages.logErrorStrings("LockMananger getLockPwd() pwd=", TextUtils.isEmpty(pwd) ? "" : "***",  "horion_lock");
        return pwd;
    }

    /**
     * 是否设置了锁屏密码
     */
    public boolean isLock() {
        String lockPwd = getLockPwd();
        Log.e("horion_lock", "LockMananger isLock() lockPwd=" + (TextUtils.isEmpty(lockPwd) ? "" : "***"));
        // Both null (no setting stored) and an empty value count as unlocked.
        return !TextUtils.isEmpty(lockPwd);
    }

    public void focusAndShowKeyboard(EditText pwdEdt) {
        if (pwdEdt == null) return;
        // The field is made focusable and clickable first, since requestFocus does nothing on a
        // view that cannot take focus.
        pwdEdt.setFocusableInTouchMode(true);
        pwdEdt.setFocusable(true);
        pwdEdt.setClickable(true);
        pwdEdt.requestFocus();
        InputMethodManager mInputManager = (InputMethodManager) pwdEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputManager.showSoftInput(pwdEdt, 0);
        Timer timer = keyboardTimer;
        // The second request 500 ms later covers the case where the first one came too early,
        // before the field or window could take the keyboard.
        timer.schedule(new ShowKeyboardTask(this, pwdEdt), 500);
    }
}
