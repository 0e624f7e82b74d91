/*
 * Loads the mphone_gpio native library when the class is first initialized and declares the static
 * native GPIO calls, which need that library loaded.
 */
package com.soldavia.tool.mphone_so;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MphoneGpio {
    static {
        System.loadLibrary("mphone_gpio");
    }

    public MphoneGpio() {
        // Opens and closes each sysfs file without reading or writing; the first failure prints
        // its stack trace and skips the files after it.
        try {
            FileOutputStream fo = new FileOutputStream("/sys/class/rtc/rtc0/wakealarm");
            fo.close();

            FileOutputStream fostatus = new FileOutputStream("/sys/class/drm/card0-HDMI-A-1/status");
            fostatus.close();
            FileInputStream fismode = new FileInputStream("/sys/class/drm/card0-HDMI-A-1/modes");
            fismode.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static native int       ntimes_gpio_init();
    public static native int    ntimes_writegpio(int func, int gpioNub, int level);
    public static native int    ntimes_readgpio(int gpioNub);

}
