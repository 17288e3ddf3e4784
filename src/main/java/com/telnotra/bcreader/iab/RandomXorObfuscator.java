package com.telnotra.bcreader.iab;

import java.util.Random;
import java.util.StringTokenizer;

public class RandomXorObfuscator {
    private final long seed;

    /**
     * Initializes the obfuscator.
     *
     * @param seed Seed used for decryption. Must be the same as seed used for encryption.
     */
    public RandomXorObfuscator(long seed) {
        this.seed = seed;
    }

    /**
     * Initializes the obfuscator with default seed.
     */
    public RandomXorObfuscator() {
        this(1990403102754L);
    }


    public String reverse(String obfuscated) {
        if (obfuscated == null) {
            return null;
        }
        StringTokenizer tok = new StringTokenizer(obfuscated, ",");
        StringBuilder out = new StringBuilder();
        Random r;
        // A fresh Random for each call restarts the same sequence for this seed, so calls don't
        // affect each other.
        r = new Random(seed);
        while (tok.hasMoreTokens()) {
            // Token order must match the order used to encode. A non-numeric token throws
            // NumberFormatException.
            out.append((char) (Integer.parseInt(tok.nextToken()) ^ r.nextInt()));
        }
        return out.toString();
    }
}
