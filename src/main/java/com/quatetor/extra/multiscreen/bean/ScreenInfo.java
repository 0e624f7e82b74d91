package com.quatetor.extra.multiscreen.bean;

/**
 * Screen size sent as JSON with a start-mirror request.
 */
public class ScreenInfo {

    private int width;

    private int height;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
