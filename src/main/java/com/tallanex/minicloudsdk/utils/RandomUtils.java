/*
 * One shared Random serves every call; a bound of 0 or less makes nextInt throw
 * IllegalArgumentException.
 */
package com.tallanex.minicloudsdk.utils;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    /**
     * Uniform in [0, bound).
     */
    public static int getRandomIntValueIn0ToBound(int bound) {
        return random.nextInt(bound);
    }
}
