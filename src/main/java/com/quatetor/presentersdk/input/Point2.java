package com.quatetor.presentersdk.input;

public final class Point2 {
    private int height;
    private int width;

    /**
     * The constructor takes height first, then width; callers must pass them in that order.
     */
    public Point2(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setWidth(int i) {
        this.width = i;
    }

    public void setHeight(int i) {
        this.height = i;
    }
}
