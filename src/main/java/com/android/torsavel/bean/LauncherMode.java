/*
 * Maps integer launcher mode codes to enum constants whose values are distinct powers of two, and
 * fromValue picks a fallback for codes that match no constant.
 */
package com.android.torsavel.bean;

import android.util.Log;

import app.text.LogMessages;

public enum  LauncherMode {
    ADVANCED(1),    // 进阶
    BASE(2),        // 普通
    BYOM(4),
    PAPERLESS(8),   // 电子Paper
    MULTI_SCREEN(16);// 多屏显示


    private final int value;
    LauncherMode(int value) {
        this.value = value;
    }


    /**
     * Only exact matches succeed, so a combined code such as 3 falls through, is logged as unknown
     * and yields ADVANCED, while 0 yields BASE.
     */
    public static LauncherMode fromValue(int value) {
        for (LauncherMode mode : LauncherMode.values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        if (0 == value) {
            Log.e("LauncherMode", "fromValue: DeviceMode value is 0, return BASE");
            return BASE;
        } else {
            LogMessages.logErrorConcatInt("fromValue: DeviceMode Unknown value: ", value, "LauncherMode");
            return ADVANCED;
        }
    }

    public int getValue() {
        return value;
    }
}
