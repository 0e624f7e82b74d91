/*
 * Pairs a text builder, which is null until a caller assigns one, with a counter that starts at 0.
 */
package com.android.torsavel.bean;

public class TextBuffer {
    public StringBuilder buffer = null;
    public int count = 0;
}
