package com.welveza.crypto;

import android.util.Base64;

import com.welveza.android.util2.StringUtils;
import com.welveza.errors.WrappedException;

/**
 * Base of the encrypters: subclasses turn bytes into cipher text and back; this class adds the
 * string and Base64 forms. Strings are encoded with StringUtils.defaultCharset (UTF-8).
 */
public abstract class AbsEncrypter<C extends AbsEncrypter.CipherText, P extends AbsEncrypter.PlainText> {

    public abstract C encrypt(byte[] b) throws WrappedException;

    public abstract P decrypt(byte[] b) throws WrappedException;

    public C encryptString(String s) throws WrappedException {
        return encrypt(StringUtils.stringToBytes(s));
    }

    /**
     * Input that is not valid Base64 is reported as a WrappedException, like any other failure.
     */
    public P decryptBase64(String s) throws WrappedException {
        final byte[] b;
        try {
            b = Base64.decode(s, Base64.NO_WRAP);
        } catch (IllegalArgumentException ex) {
            throw new WrappedException(ex);
        }
        return decrypt(b);
    }

    public static class CipherText {
        private final byte[] bytes;

        public CipherText(byte[] bytes) {
            this.bytes = bytes;
        }

        public String asBase64() {
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
    }

    public static class PlainText {
        private final byte[] bytes;

        public PlainText(byte[] bytes) {
            this.bytes = bytes;
        }

        public String asString() {
            return StringUtils.bytesToString(bytes);
        }
    }
}
