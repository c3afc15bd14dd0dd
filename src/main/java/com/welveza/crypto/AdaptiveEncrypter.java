package com.welveza.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.welveza.crypto2.SecureBytes;
import com.welveza.errors.WrappedException;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a 256-bit key. The key lives in the Android KeyStore when it can (API 23 and up);
 * otherwise the policy decides: ALLOW uses a key generated once and kept in the given preferences,
 * DISALLOW throws. The cipher text is the 12-byte IV followed by the GCM output.
 */
public class AdaptiveEncrypter extends AbsEncrypter<AbsEncrypter.CipherText, AbsEncrypter.PlainText> {

    public enum FallbackPolicy { ALLOW, DISALLOW }

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String FALLBACK_KEY_PREF = "AdaptiveEncrypter.fallbackKey";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int KEY_BITS = 256;
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final SecretKey key;
    private final boolean usingFallback;

    /**
     * @throws WrappedException when the KeyStore key cannot be had and the policy is DISALLOW
     */
    public AdaptiveEncrypter(Context context, SharedPreferences preferences, FallbackPolicy policy) throws WrappedException {
        SecretKey keyStoreKey;
        try {
            keyStoreKey = loadKeyStoreKey(context.getPackageName() + ".AdaptiveEncrypter");
        } catch (Exception ex) {
            if (policy != FallbackPolicy.ALLOW) {
                throw new WrappedException(ex);
            }
            keyStoreKey = null;
        }
        usingFallback = keyStoreKey == null;
        key = usingFallback ? loadFallbackKey(preferences) : keyStoreKey;
    }

    public boolean isUsingFallback() {
        return usingFallback;
    }

    @Override
    public CipherText encrypt(byte[] b) throws WrappedException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A KeyStore key makes its own IV and refuses one from the caller.
            if (usingFallback) {
                cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, SecureBytes.randomBytes(IV_LENGTH)));
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, key);
            }
            byte[] iv = cipher.getIV();
            byte[] data = cipher.doFinal(b);
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return new CipherText(out);
        } catch (GeneralSecurityException ex) {
            throw new WrappedException(ex);
        }
    }

    /**
     * @throws WrappedException when the input is too short, was made with another key or was altered
     */
    @Override
    public PlainText decrypt(byte[] b) throws WrappedException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, b, 0, IV_LENGTH));
            return new PlainText(cipher.doFinal(b, IV_LENGTH, b.length - IV_LENGTH));
        } catch (GeneralSecurityException | IllegalArgumentException ex) {
            throw new WrappedException(ex);
        }
    }

    private static SecretKey loadKeyStoreKey(String alias) throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new KeyStoreException("KeyStore AES keys need API 23");
        }
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        Key existing = keyStore.getKey(alias, null);
        if (existing instanceof SecretKey) {
            return (SecretKey) existing;
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(KEY_BITS)
                .build());
        return generator.generateKey();
    }

    /**
     * The key is made on first use and written at once (commit), so text encrypted with it can be
     * read after a restart.
     */
    private static synchronized SecretKey loadFallbackKey(SharedPreferences preferences) {
        String stored = preferences.getString(FALLBACK_KEY_PREF, null);
        byte[] raw;
        if (stored != null) {
            raw = Base64.decode(stored, Base64.NO_WRAP);
        } else {
            raw = SecureBytes.randomBytes(KEY_BITS / 8);
            preferences.edit().putString(FALLBACK_KEY_PREF, Base64.encodeToString(raw, Base64.NO_WRAP)).commit();
        }
        return new SecretKeySpec(raw, "AES");
    }
}
