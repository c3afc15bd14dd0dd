/*
 * Decrypts a hex-encoded AES ciphertext with a key derived from a passphrase: decrypt turns the
 * passphrase into key bytes with deriveKey, hex-decodes the message with hexToBytes, then runs
 * aesDecrypt. Strings and bytes convert with the platform default charset in both directions.
 */
package nz.co.quanelin.twodegrees.legacy;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

class LegacyCryptographer {

    public String decrypt(String key, String msg) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        final byte[] keyBytes = deriveKey(key.getBytes());
        final byte[] msgBytes = hexToBytes(msg);

        return new String(aesDecrypt(keyBytes, msgBytes));
    }



    /**
     * Draws a 128-bit AES key from a SHA1PRNG SecureRandom supplied by LegacyCryptographerProvider
     * after seeding it with the passphrase bytes; getting the same key on every call depends on
     * that generator following the seed.
     */
    private static byte[] deriveKey(byte[] key) throws NoSuchAlgorithmException {

        final KeyGenerator kgen = KeyGenerator.getInstance("AES");
        final SecureRandom random = SecureRandom.getInstance(
                "SHA1PRNG", new LegacyCryptographerProvider());

        random.setSeed(key);
        kgen.init(128, random);
        return kgen.generateKey().getEncoded();
    }

    private static byte[] aesDecrypt(byte[] keyBytes, byte[] ct)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        final SecretKeySpec skey = new SecretKeySpec(keyBytes, "AES");
        // The transformation names only the algorithm, so mode and padding are the security
        // provider's defaults for AES.
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skey);
        return cipher.doFinal(ct);
    }


    /**
     * Parses a hex encoded byte array into its raw data byte array
     * @param hex Hex encoded byte array
     * @return Raw data byte array
     */
    public static byte[] hexToBytes(String hex) {

        // Reads two hex digits per byte and drops a trailing odd digit: "0aff1" gives two bytes,
        // 0x0a and 0xff, the latter stored as -1. A non-hex digit makes Integer.valueOf throw
        // NumberFormatException.
        final byte[] ba = new byte[hex.length() / 2];
        for(int i = 0; i < ba.length; i += 1) {

            final int j = i * 2;
            ba[i] = Integer.valueOf(hex.substring(j, j + 2), 16).byteValue();
        }
        return ba;
    }

}
