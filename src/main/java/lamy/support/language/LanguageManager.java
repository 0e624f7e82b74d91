/*
 * Wraps the platform LamyLanguageManager, created in the constructor. Callers can list the
 * available locales, read the current setting as a String or as a Locale, and change it either
 * way, with every call forwarded to that one platform object.
 */
package lamy.support.language;

import android.content.Context;
import android.lamy.language.LamyLanguageManager;

import java.util.List;
import java.util.Locale;

import lamy.support.utils.LogUtils;

public class LanguageManager {

    private LamyLanguageManager mLanguage;
    private Context mContext;
    private final static String TAG = "LanguageManager";

    public LanguageManager(Context context) {
        mContext = context;
        mLanguage = new LamyLanguageManager(mContext);
    }

    /**
     * When no platform object is held, each getter returns null and each setter returns false,
     * after a debug log. Otherwise the platform's value or success flag is passed back.
     */
    public List<Locale> getAllLanguage() {
        if (mLanguage == null) {
            LogUtils.d("language is null");
            return null;
        }
        List<Locale> mAllLanguage = mLanguage.getAllLanguage();
        return mAllLanguage;
    }

    public String getLanguage() {
        if (mLanguage == null) {
            LogUtils.d("language is null");
            return null;
        }
        String ret = mLanguage.getLanguage();
        return ret;
    }

    public Locale getLocale() {
        if (mLanguage == null) {
            LogUtils.d("language is null");
            return null;
        }
        Locale locale = mLanguage.getLocale();
        return locale;
    }

    public boolean setLanguage(String language) {
        if (mLanguage == null) {
            LogUtils.d("language is null");
            return false;
        }
        boolean ret = mLanguage.setLanguage(language);
        return ret;
    }

    public boolean setLocale(Locale locale) {
        if (mLanguage == null) {
            LogUtils.d("language is null");
            return false;
        }
        boolean ret = mLanguage.setLocale(locale);
        return ret;
    }
}
