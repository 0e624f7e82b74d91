// Stand-in for the UVCCamera library's camera (native driver, not served): no UVC driver here, so open fails.
package com.serenegiant.usb;

import android.view.Surface;

public class UVCCamera {
    private USBMonitor.UsbControlBlock block;
    private IFrameCallback callback;
    private int brightness;
    private int contrast;
    private int hue;

    public int open(USBMonitor.UsbControlBlock ctrlBlock) {
        // The native UVC driver is not on this host: opening reports failure.
        block = null;
        return -1;
    }

    public String getSupportedSize() {
        return block == null ? null : "";
    }

    public int setPreviewSize(int width, int height, int format) {
        return block == null ? -1 : 0;
    }

    public int setPreviewSurface(Surface surface) {
        return block == null ? -1 : 0;
    }

    public void setFrameCallback(IFrameCallback callback, int pixelFormat) {
        this.callback = callback;
    }

    public int startPreview() {
        return block == null ? -1 : 0;
    }

    public void stopPreview() {
    }

    public void close() {
        block = null;
    }

    public void destroy() {
        close();
        callback = null;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }
}
