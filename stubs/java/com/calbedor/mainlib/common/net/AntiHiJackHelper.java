/*
 * Stand-in for the host library's AntiHiJackHelper (com.calbedor.mainlib.common.net), which cannot
 * be had. Only the random token (nonce) maker.
 */
package com.calbedor.mainlib.common.net;

import java.security.SecureRandom;

public class AntiHiJackHelper {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AntiHiJackHelper() {
    }

    /** A random 16-character hex token. */
    public static String randomString() {
        return String.format("%016x", RANDOM.nextLong());
    }
}
