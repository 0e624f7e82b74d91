/*
 * Pair of ints; the only constructor always overwrites the default values of 1.
 */
package com.android.torsavel.bean;

public class IntPair {
    public int first = 1;
    public int second = 1;

    public IntPair(int i, int j) {
        first = i;
        second = j;
    }
}
