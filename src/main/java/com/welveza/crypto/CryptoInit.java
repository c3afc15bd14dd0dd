package com.welveza.crypto;

/**
 * Readies the platform's random source before the first SecureRandom is made (SecureBytes). The
 * Android PRNG fixes that this step stands for concern API 16 to 18 only; with minSdkVersion 21
 * the platform generator is sound as it is, so nothing is left to apply.
 */
public final class CryptoInit {

    private CryptoInit() {
    }

    public static void ensureReady() {
    }
}
