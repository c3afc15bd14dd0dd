package nz.co.quanelin.twodegrees.legacy;

import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Supplies SHA1PRNG to LegacyCryptographer: a generator that, seeded before its first use, gives
 * the same bytes for the same seed, which the legacy key derivation depends on. The platform's
 * SHA1PRNG no longer does (it mixes a seed into its own entropy), so the generator is computed
 * here, as the platform's former SHA1PRNG computed it.
 */
class LegacyCryptographerProvider extends Provider {

    LegacyCryptographerProvider() {
        super("LegacyCrypto", 1.0, "SHA1PRNG for reading the legacy credential store");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    /**
     * Each 20-byte output is a SHA-1 compression of the seed's last, unfinished 64-byte frame with
     * a 64-bit counter and the padding written after it, continuing from the hash of the frames
     * before. The counter starts after a gap of up to two words, and the length in the padding
     * counts the seed and the counter only; both are as the former generator had them.
     */
    public static final class Sha1Prng extends SecureRandomSpi {

        /** 0-15: the unfinished frame, 16-17: what overflows it, 16-79: the message schedule. */
        private final int[] words = new int[80];
        private final int[] extraFrame = new int[16];
        private final int[] hash = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};
        private int[] seedHash;
        private long seedLength;
        private int frameBytes;
        private long counter;
        private final byte[] output = new byte[20];
        private int outputUsed = output.length;
        private boolean seeded;
        private boolean producing;

        @Override
        protected synchronized void engineSetSeed(byte[] seed) {
            if (producing) {
                System.arraycopy(seedHash, 0, hash, 0, hash.length);
            }
            producing = false;
            seeded = true;
            for (byte b : seed) {
                int shift = (3 - (frameBytes & 3)) << 3;
                int word = (b & 0xFF) << shift;
                words[frameBytes >> 2] = shift == 24 ? word : words[frameBytes >> 2] | word;
                if (++frameBytes == 64) {
                    compress(words, hash);
                    frameBytes = 0;
                }
            }
            seedLength += seed.length;
        }

        @Override
        protected synchronized void engineNextBytes(byte[] bytes) {
            if (!seeded) {
                engineSetSeed(new SecureRandom().generateSeed(20));
            }
            int last = frameBytes == 0 ? 0 : (frameBytes + 7) >> 2;
            if (!producing) {
                seedHash = hash.clone();
                for (int i = last + 3; i < 18; i++) {
                    words[i] = 0;
                }
                long bits = (seedLength << 3) + 64;
                int[] lengthFrame = frameBytes < 48 ? words : extraFrame;
                lengthFrame[14] = (int) (bits >>> 32);
                lengthFrame[15] = (int) bits;
                outputUsed = output.length;
                producing = true;
            }

            int n = frameBytes & 3;
            for (int done = 0; done < bytes.length; ) {
                if (outputUsed == output.length) {
                    words[last] = (n == 0 ? 0 : words[last]) | (int) (counter >>> (32 + 8 * n)) & (-1 >>> (8 * n));
                    words[last + 1] = (int) (counter >>> (8 * n));
                    words[last + 2] = (int) (counter << (32 - 8 * n)) | (0x80000000 >>> (8 * n));
                    if (frameBytes > 48) {
                        extraFrame[0] = words[16];
                        extraFrame[1] = words[17];
                    }
                    compress(words, hash);
                    if (frameBytes > 48) {
                        int[] frame = new int[16];
                        System.arraycopy(words, 0, frame, 0, 16);
                        System.arraycopy(extraFrame, 0, words, 0, 16);
                        compress(words, hash);
                        System.arraycopy(frame, 0, words, 0, 16);
                    }
                    counter++;
                    for (int i = 0; i < output.length; i++) {
                        output[i] = (byte) (hash[i >> 2] >>> ((3 - (i & 3)) << 3));
                    }
                    outputUsed = 0;
                }
                int count = Math.min(output.length - outputUsed, bytes.length - done);
                System.arraycopy(output, outputUsed, bytes, done, count);
                outputUsed += count;
                done += count;
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return new SecureRandom().generateSeed(numBytes);
        }

        /** One SHA-1 compression of words 0-15 into the hash, expanding the schedule in place. */
        private static void compress(int[] w, int[] h) {
            for (int t = 16; t < 80; t++) {
                w[t] = Integer.rotateLeft(w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16], 1);
            }
            int a = h[0], b = h[1], c = h[2], d = h[3], e = h[4];
            for (int t = 0; t < 80; t++) {
                int f;
                if (t < 20) {
                    f = ((b & c) | (~b & d)) + 0x5A827999;
                } else if (t < 40) {
                    f = (b ^ c ^ d) + 0x6ED9EBA1;
                } else if (t < 60) {
                    f = ((b & c) | (b & d) | (c & d)) + 0x8F1BBCDC;
                } else {
                    f = (b ^ c ^ d) + 0xCA62C1D6;
                }
                int temp = Integer.rotateLeft(a, 5) + f + e + w[t];
                e = d;
                d = c;
                c = Integer.rotateLeft(b, 30);
                b = a;
                a = temp;
            }
            h[0] += a;
            h[1] += b;
            h[2] += c;
            h[3] += d;
            h[4] += e;
        }
    }
}
