package com.android.toofifi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows one toast at a time: a new one replaces the one still shown. */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast toast;

    public static void showToast(final Context context, final CharSequence text, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> showToast(context, text, duration));
            return;
        }
        cancelToast();
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }

    public static void cancelToast() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(ToastUtil::cancelToast);
            return;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
