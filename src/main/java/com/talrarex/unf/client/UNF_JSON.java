package com.talrarex.unf.client;

import java.util.List;

/**
 * Parameter block exchanged with the middleware as JSON (see {@link PlatformJsonUtil}): one array
 * per value type, in the order the values were put.
 */
public class UNF_JSON {
    public int[] paramsInt;
    public long[] paramsLong;
    public double[] paramsDouble;
    public float[] paramsFloat;
    public boolean[] paramsBool;
    public String[] paramsString;
    public byte[] paramsByte;

    public UNF_JSON(List<Integer> ints, List<Long> longs, List<Double> doubles, List<Float> floats,
                    List<Boolean> bools, List<String> strings, List<Byte> bytes) {
        paramsInt = new int[ints.size()];
        for (int i = 0; i < paramsInt.length; i++) {
            paramsInt[i] = ints.get(i);
        }
        paramsLong = new long[longs.size()];
        for (int i = 0; i < paramsLong.length; i++) {
            paramsLong[i] = longs.get(i);
        }
        paramsDouble = new double[doubles.size()];
        for (int i = 0; i < paramsDouble.length; i++) {
            paramsDouble[i] = doubles.get(i);
        }
        paramsFloat = new float[floats.size()];
        for (int i = 0; i < paramsFloat.length; i++) {
            paramsFloat[i] = floats.get(i);
        }
        paramsBool = new boolean[bools.size()];
        for (int i = 0; i < paramsBool.length; i++) {
            paramsBool[i] = bools.get(i);
        }
        paramsString = strings.toArray(new String[0]);
        paramsByte = new byte[bytes.size()];
        for (int i = 0; i < paramsByte.length; i++) {
            paramsByte[i] = bytes.get(i);
        }
    }
}
