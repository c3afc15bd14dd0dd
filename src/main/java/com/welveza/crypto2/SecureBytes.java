/*
 * Produces random bytes from one shared, lazily created SecureRandom, and compares byte arrays in
 * constant time.
 */
package com.welveza.crypto2;

import com.welveza.crypto.CryptoInit;

import java.security.SecureRandom;

public class SecureBytes {
    private static SecureRandom random;
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Synchronized so that only one generator is created, after CryptoInit is ready. A length of
     * zero returns an empty array, and a negative length throws NegativeArraySizeException.
     */
    public static synchronized byte[] randomBytes(int len) {
        if (random == null) {
            CryptoInit.ensureReady();
            random = new SecureRandom();
        }
        byte[] bytes = new byte[len];
        if (len > 0) {
            random.nextBytes(bytes);
        }
        return bytes;
    }

    // Compares every byte without exiting early, so timing does not reveal where the arrays differ.
    public static boolean constantTimeEquals(byte[] a, byte[] b) {
        boolean match;
        // Arrays of different lengths return false at once, and a null array throws
        // NullPointerException.
        if (a.length == b.length) {
            int result = 0;
            for (int i = 0; i < a.length; i++) {
                result |= a[i] ^ b[i];
            }
            match = result == 0;
        }
        else {
            match = false;
        }
        return match;
    }
}
