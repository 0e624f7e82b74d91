/*
 * Forwards date and time queries and settings to a LamyDateTimeManager built from the Context
 * given at construction. Every method checks that delegate first. When it is null, the method logs
 * "datetime is null" through LogUtils and does not call it, returning a fallback instead: null for
 * the date format, time zone and time-zone list, -1 for the NTP value, and false for the boolean
 * queries and all setters.
 */
package lamy.support.datetime;

import android.content.Context;
import android.lamy.datetime.LamyDateTimeManager;

import java.util.List;
import java.util.Map;

import lamy.support.utils.LogUtils;

public class DateTimeManager {

    private static final String TAG = "DateTimeManager";

    private Context mContext;
    /**
     * Created once in the constructor and shared by every method; nothing else in this class
     * assigns it.
     */
    private LamyDateTimeManager mDateTime;

    public DateTimeManager(Context c) {
        mContext = c;
        mDateTime = new LamyDateTimeManager(mContext);
    }

    public String getDateFormat() {
        if (null == mDateTime) {
            LogUtils.d("datetime is null");
            return null;
        }
        return mDateTime.getDateFormat();
    }

    /**
     * Returns -1 when the delegate is null, so callers cannot tell that case apart from a delegate
     * that itself answers -1.
     */
    public int getNTPTime() {
        if (null == mDateTime) {
            LogUtils.d("datetime is null");
            return -1;
        }
        return mDateTime.getNTPTime();
    }

    public String getTimeZone() {
        if (null == mDateTime) {
            LogUtils.d("datetime is null");
            return null;
        }
        return mDateTime.getTimeZone();
    }

    /**
     * Returns the delegate's list as it comes back; the keys inside each map are set by
     * LamyDateTimeManager.
     */
    public List<Map<String, Object>> getTimeZonesList() {
        if (null == mDateTime) {
            LogUtils.d("datetime is null");
            return null;
        }
        return mDateTime.getTimeZonesList();
    }

    public boolean is24Hour() {
        if (null == mDateTime) {
            LogUtils.d("datetime is null");
            return false;
        }
        return mDateTime.is24Hour();
    }

    public boolean isNetworkTimeSync() {
        if (null == mDateTime) {
            LogUtils.d("datetime is null");
            return false;
        }
        return mDateTime.isNetworkTimeSync();
    }

    /**
     * Each setter returns the delegate's success flag, or false when the delegate is null, so a
     * false result alone does not say which of the two happened.
     */
    public boolean set24Hour(boolean is24Hour) {
        if (null == mDateTime) {
            LogUtils.d("datetime is null");
            return false;
        }
        return mDateTime.set24Hour(is24Hour);
    }

    public boolean setDateFormat(String dff) {
        if (null == mDateTime) {
            LogUtils.d("datetime is null");
            return false;
        }
        return mDateTime.setDateFormat(dff);
    }

    public boolean setNTPTime(int ntpTime) {
        if (null == mDateTime) {
            LogUtils.d("datetime is null");
            return false;
        }
        return mDateTime.setNTPTime(ntpTime);
    }

    public boolean setNetworkTimeSync(boolean sync, String date) {
        if (null == mDateTime) {
            LogUtils.d("datetime is null");
            return false;
        }
        return mDateTime.setNetworkTimeSync(sync, date);
    }

    public boolean setTimeZone(String timeZone) {
        if (null == mDateTime) {
            LogUtils.d("datetime is null");
            return false;
        }
        return mDateTime.setTimeZone(timeZone);
    }

}
