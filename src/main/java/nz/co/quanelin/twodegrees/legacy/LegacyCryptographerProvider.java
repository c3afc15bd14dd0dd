package nz.co.quanelin.twodegrees.legacy;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Supplies SHA1PRNG to LegacyCryptographer: a generator that, seeded before its first use, gives
 * the same bytes for the same seed, which the legacy key derivation depends on. It is backed by
 * the platform's SHA1PRNG.
 */
class LegacyCryptographerProvider extends Provider {

    LegacyCryptographerProvider() {
        super("LegacyCrypto", 1.0, "SHA1PRNG for reading the legacy credential store");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    public static final class Sha1Prng extends SecureRandomSpi {

        private final SecureRandom delegate;

        public Sha1Prng() throws NoSuchAlgorithmException {
            delegate = SecureRandom.getInstance("SHA1PRNG");
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            delegate.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            delegate.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return delegate.generateSeed(numBytes);
        }
    }
}
