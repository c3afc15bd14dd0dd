package com.welveza.crypto;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.welveza.android.util2.StringUtils;
import com.welveza.crypto2.SecureBytes;
import com.welveza.errors.WrappedException;

/**
 * Handles encryption and decryption of data bytes.
 * This object generates its own salt and IV bytes unless they are set explicitly.
 * To simplify decryption, the ciphertext is prefixed with the salt and iv bytes (if used, in that order)
 * In addition, if no KDF is set then the secret key can also be specified
 */
public abstract class SecureCodec<T extends SecureCodec> extends AbsEncrypter<AbsEncrypter.CipherText, AbsEncrypter.PlainText> {

    /**
     * Default KDF. With null the password bytes or secret key are used directly, and no salt is
     * written or read.
     */
    private String kdfAlgorithm = "PBKDF2WithHmacSHA1";
    private int iterations = 10000;
    /**
     * -1 selects the 64 byte default in resolveSaltLength. The value is ignored while the KDF is
     * disabled.
     */
    private int saltLength = -1;
    private SecretKey secretKey;
    private byte[] password;
    private Charset charset;

    private String signingAlgorithm;
    private Key signingKey;
    private byte[] salt;
    private byte[] iv;


    SecureCodec(String password) {
        this(password, StringUtils.defaultCharset);
    }

    SecureCodec(String password, Charset charset) {
        this(password.getBytes(charset), charset);
    }

    /**
     * The array is kept by reference, so changes the caller makes to it afterwards change the
     * derived key.
     */
    SecureCodec(byte[] password, Charset charset) {
        this.password = password;
        this.charset = charset;
        secretKey = null;
    }

    /**
     * A supplied key is used as is, so the KDF is switched off and no salt prefix is written.
     */
    SecureCodec(SecretKey secretKey) {
        this.secretKey = secretKey;
        charset = null;
        password = null;
        disableKdf();
    }

    /**
     * An IV set here is reused for every encryption and is not written to the output, so the
     * decrypting codec must be given the same bytes.
     */
    public T setIv(byte[] iv) {
        this.iv = iv;
        return (T)this;
    }

    /**
     * Sets the KDF algorithm used for generating a key from a user specified passphrase
     * @param algorithm name of the algorithm to use, or {@code null} to disable the KDF
     */
    public T setKdfAlgorithm(String algorithm) {
        kdfAlgorithm = algorithm;
        return (T)this;
    }

    /**
     * Sets the number of iterations to apply to the KDF
     * @param iterations number of iterations
     */
    public T setIterations(int iterations) {
        this.iterations = iterations;
        return (T)this;
    }

    /**
     * Sets the length of the salt bytes to auto generate
     * @param length length in bytes
     * @throws IllegalStateException when a salt has already been set
     * @see SecureBytes
     */
    public T setSaltLength(int length) {
        // Only one of an explicit salt and a generated salt length may be in effect.
        if (salt != null)
            throw new IllegalStateException("Can only set a salt OR a salt length");
        saltLength = length;
        return (T)this;
    }

    /**
     * Disables the KDF process so the secret is used directly as the key
     * When in this state, {@link #saltLength} will be ignored
     */
    public T disableKdf() {
        return setKdfAlgorithm(null);
    }

    /**
     * Encrypts data according to the current settings
     * @param b data to encrypt
     * @return cipher text
     * @throws WrappedException when the cipher, key or signing algorithm is rejected or encryption fails
     */
    @Override
    @SuppressWarnings({"squid:S3776"})
    public CipherText encrypt(byte[] b) throws WrappedException {

        try {

            // Output layout is MAC, then generated salt, then generated IV, then ciphertext. An
            // explicitly set salt or IV is left out. With a 32 byte MAC, 64 byte salt, 16 byte IV
            // and 48 bytes of ciphertext the offsets are 0, 32, 96 and 112, 160 bytes in total.
            byte[] tmpSalt = salt;
            int tmpSaltLen;
            if (tmpSalt != null) {
                tmpSaltLen = 0;     // don't save
            } else {                // Automatically generate salt
                tmpSaltLen = resolveSaltLength();
                tmpSalt = SecureBytes.randomBytes(tmpSaltLen);
            }
            byte[] tmpIv = iv;
            int tmpIvLen;
            if (tmpIv != null) {
                tmpIvLen = 0;       // don't save
            } else {                // Automatically generate IV
                tmpIvLen = getIvLength();
                tmpIv = SecureBytes.randomBytes(tmpIvLen);
            }

            Cipher cipher = createCipher();
            // A direct key bypasses the KDF, so tmpSalt then only ends up in the MAC input and the
            // prefix.
            SecretKey key = secretKey != null ?
                    secretKey :
                    deriveKey(tmpSalt);

            if (tmpIv.length > 0)           // Do we have an initialization vector (IV)?
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(tmpIv));
            else
                cipher.init(Cipher.ENCRYPT_MODE, key);

            final byte[] data = cipher.doFinal(b);
            final int dataLen = data.length;
            final Mac mac = createSigningMac();
            final int macLen  = mac != null ? mac.getMacLength() : 0;

            final byte[] signature;
            if (mac != null) {
                // The MAC covers salt, IV and ciphertext, including an explicitly set salt or IV
                // that is not written out. Both sides must therefore hold the same values for
                // verification to pass.
                final byte[] raw = new byte[tmpSalt.length + tmpIv.length + dataLen];
                System.arraycopy(tmpSalt, 0, raw, 0, tmpSalt.length);
                System.arraycopy(tmpIv, 0, raw, tmpSalt.length, tmpIv.length);
                System.arraycopy(data, 0, raw, tmpSalt.length + tmpIv.length, dataLen);
                signature = mac.doFinal(raw);
            } else
                signature = null;

            final int macPrefixLength    = macLen;                              // n/a if mac is disabled (0)
            final int saltPrefixLength   = macLen + tmpSaltLen;
            final int ivPrefixLength     = macLen + tmpSaltLen + tmpIvLen;      // n/a if IV is supplied client side
            final int dataOffset         = ivPrefixLength;
            final byte[] prefixedData    = new byte[dataOffset + dataLen];
            if (macPrefixLength > 0)
                System.arraycopy(signature, 0, prefixedData, 0, macLen);
            if (tmpSaltLen > 0)
                System.arraycopy(tmpSalt, 0, prefixedData, macPrefixLength, tmpSaltLen);
            if (tmpIvLen > 0)
                System.arraycopy(tmpIv, 0, prefixedData, saltPrefixLength, tmpIvLen);
            System.arraycopy(data, 0, prefixedData, dataOffset, dataLen);

            return new CipherText(prefixedData);

        } catch (IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException | InvalidKeyException
                | NoSuchPaddingException | InvalidAlgorithmParameterException ex) {

            throw new WrappedException(ex);
        }
    }

    /**
     * Decrypts data according to the current settings
     * @param b data to decrypt
     * @return clear text
     * @throws WrappedException when signature verification fails, or the cipher, key or signing
     * algorithm is rejected or decryption fails
     */
    @Override
    public PlainText decrypt(byte[] b) throws WrappedException {

        try {

            // Signing algorithm, salt length and IV length must match the encrypting codec, since
            // they fix every offset parsed below.
            Mac mac = createSigningMac();
            int macLen      = mac != null ? mac.getMacLength() : 0;
            int macOffset   = 0;
            if (mac != null) {

                // get the MAC and check if it's OK
                byte[] signature        = new byte[macLen];
                // Input shorter than the MAC length makes this size negative, which throws
                // NegativeArraySizeException rather than a WrappedException.
                byte[] signedData       = new byte[b.length - macLen];
                System.arraycopy(b, macOffset,  signature, 0, macLen);
                System.arraycopy(b, macOffset + macLen, signedData, 0, signedData.length);

                // The MAC is checked before anything is decrypted. A mismatch is reported as
                // InvalidKeyException and wrapped like other failures.
                byte[] encoded = mac.doFinal(signedData);
                if (!SecureBytes.constantTimeEquals(signature, encoded))
                    throw new InvalidKeyException();
            }

            byte[] tmpSalt = salt;
            int tmpSaltLen;
            if (tmpSalt != null) {
                tmpSaltLen = 0;
            } else {
                tmpSaltLen = resolveSaltLength();
                tmpSalt = new byte[tmpSaltLen];
                System.arraycopy(b, macOffset + macLen, tmpSalt, 0, tmpSaltLen);
            }
            int saltOffset = macOffset + macLen + tmpSaltLen;

            byte[] tmpIv = iv;
            int tmpIvLen;
            if (tmpIv != null) {
                tmpIvLen = 0;
            } else {
                tmpIvLen = getIvLength();
                tmpIv = new byte[tmpIvLen];
                System.arraycopy(b, saltOffset, tmpIv, 0, tmpIvLen);
            }
            int dataOffset = saltOffset + tmpIvLen;

            Cipher cipher = createCipher();
            // deriveKey returns the direct key when one is set, so this matches the key choice in
            // encrypt.
            SecretKeySpec keySpec = deriveKey(tmpSalt);
            if (tmpIv.length > 0)
                cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(tmpIv));
            else
                cipher.init(Cipher.DECRYPT_MODE, keySpec);

            // Whatever follows the prefixes is taken as ciphertext. An empty remainder still
            // reaches doFinal.
            int dataLength = b.length - dataOffset;
            byte[] ciphertext = new byte[dataLength];
            System.arraycopy(b, dataOffset, ciphertext, 0, dataLength);
            return new PlainText(cipher.doFinal(ciphertext));

        } catch (InvalidKeyException | NoSuchAlgorithmException | IllegalBlockSizeException |
                BadPaddingException | InvalidAlgorithmParameterException | NoSuchPaddingException ex) {

            throw new WrappedException(ex);
        }
    }

    private Mac createSigningMac() throws InvalidKeyException, NoSuchAlgorithmException {
        if (signingAlgorithm == null)
            return null;
        Mac mac = Mac.getInstance(signingAlgorithm);
        mac.init(signingKey);
        return mac;
    }

    /**
     * Derives an encryption key from the password supplied
     * @param salt salt bytes to use
     * @return encryption key for {@code salt}
     * @throws WrappedException when the KDF is not supported or rejects the key spec
     */
    protected SecretKeySpec deriveKey(byte[] salt) throws WrappedException {
        // A direct key is returned without using salt or the KDF. Keys that are not a
        // SecretKeySpec are rebuilt from their encoded bytes and algorithm name.
        if (secretKey != null) {
            return secretKey instanceof SecretKeySpec ? (SecretKeySpec) secretKey :
                    new SecretKeySpec(secretKey.getEncoded(), secretKey.getAlgorithm());

        } else {
            // This is an unchecked exception, so it escapes encrypt and decrypt without being
            // wrapped.
            if (password == null || password.length == 0)
                throw new IllegalArgumentException("Key not supplied");
            byte[] passwordBytes = password;
            if (kdfAlgorithm != null) {
                try {
                    // The password bytes are decoded with charset into chars for PBEKeySpec.
                    // getKeyLength is in bits, so 256 yields a 32 byte key.
                    passwordBytes = SecretKeyFactory.getInstance(kdfAlgorithm)
                            .generateSecret(new PBEKeySpec(new String(password, charset).toCharArray(),
                                    salt, iterations, getKeyLength()))
                            .getEncoded();
                } catch (InvalidKeySpecException|NoSuchAlgorithmException ex) {
                    throw new WrappedException(ex);
                }
            }
            // Without a KDF the raw password bytes become the key, so their length must suit the
            // cipher.
            return new SecretKeySpec(passwordBytes, getKeyAlgorithm());
        }
    }

    /**
     * Resolves the length of the salt to use according to current settings
     * @return salt length in bytes
     */
    protected int resolveSaltLength() {
        // With the KDF on and saltLength -1 this gives 64. With the KDF off it gives 0 whatever
        // saltLength is.
        return kdfAlgorithm != null ?
                (saltLength == -1 ? 64 : saltLength) :
                0;
    }

    /**
     * Gets the length of the IV to use according to current settings
     * @return IV length in bytes
     */
    protected abstract int getIvLength();

    /**
     * Gets the algorithm name of the secret key
     * @return algorithm name for the {@link SecretKeySpec}
     */
    protected abstract String getKeyAlgorithm();

    /**
     * Creates an encryption cipher according to current settings
     * @return cipher
     * @throws NoSuchAlgorithmException when the cipher is not supported
     * @throws NoSuchPaddingException when the padding scheme is not supported
     */
    protected abstract Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException;

    /**
     * Gets the number of bits for the key
     * @return 128, 256 etc
     */
    protected abstract int getKeyLength();

    @Override
    public String toString() {
        // The lengths shown are the ones encrypt would use, falling back to the resolved defaults.
        return String.format(Locale.ENGLISH, "KDF: %s (%d), Salt len: %d, IV len: %d, Signing: %s",
                kdfAlgorithm == null ? "none" : kdfAlgorithm,
                kdfAlgorithm != null ? iterations : 0,
                salt != null ? salt.length : resolveSaltLength(),
                iv != null ? iv.length : getIvLength(),
                signingAlgorithm != null ? signingAlgorithm : "none");
    }
}
