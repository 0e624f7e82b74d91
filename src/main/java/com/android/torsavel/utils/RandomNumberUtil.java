package com.android.torsavel.utils;

import java.util.Random;

public class RandomNumberUtil {
    private static final Random RANDOM = new Random();

    /** A string of {@code digits} random decimal digits, e.g. "04817" for 5. */
    public static String generateRandomNumber(int digits) {
        StringBuilder sb = new StringBuilder(digits);
        for (int i = 0; i < digits; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
