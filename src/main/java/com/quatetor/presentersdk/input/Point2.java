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

    /** The first constructor value, the horizontal extent. */
    public int getX() {
        return this.height;
    }

    /** The second constructor value, the vertical extent. */
    public int getY() {
        return this.width;
    }

    public void setWidth(int i) {
        this.width = i;
    }

    public void setHeight(int i) {
        this.height = i;
    }
}
