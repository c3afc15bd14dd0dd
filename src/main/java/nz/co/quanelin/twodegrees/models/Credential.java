/*
 * Value type for stored login details that can keep the email and password encrypted and turn them
 * back into plain text on demand. The Builder's setEncryptedEmail and setEncryptedPassword encrypt
 * through an AdaptiveEncrypter and set the matching protected flag. The getDecrypted methods read
 * that flag to choose between decrypting and returning the stored string. Each encryption or
 * decryption failure caught here is reported to the app's analytics tracker as a SECURITY event
 * instead of being thrown. isValid and matchesPassword decrypt with the App singleton and its
 * preferences.
 */
package nz.co.quanelin.twodegrees.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.welveza.android.util2.StringUtils;
import com.welveza.crypto.AdaptiveEncrypter;
import com.welveza.errors.WrappedException;

import java.util.HashMap;
import java.util.Map;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;

public abstract class Credential {

    public abstract boolean isEmailProtected();

    public abstract boolean isPwdProtected();

    public abstract String getEmail();

    public abstract String getPassword();

    /* Instance vars */

    private Boolean valid = null;


    /**
     * Returns the stored email when it is not protected. Otherwise it decrypts it, and on any
     * exception it returns null after sending the error message and a reason to analytics, so
     * callers must handle null.
     */
    public String getDecryptedEmail(Context context, SharedPreferences sharedPreferences) {
        if(isEmailProtected()) {
            try {
                return decryptValue(context, sharedPreferences, getEmail());
            } catch (Exception e) {
                Map<String, String> stats = new HashMap<>();
                stats.put("EncryptionError", e.getMessage());
                stats.put("EncryptionErrorReason", "KeyStore state invalidated - unable to decrypt user email");
                App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SECURITY, stats);
                return null;
            }
        }
        else {
            return getEmail();
        }
    }

    /**
     * Same pattern as getDecryptedEmail, applied to the password.
     */
    public String getDecryptedPassword(Context context, SharedPreferences sharedPreferences) {
        if(isPwdProtected()) {
            try {
                return decryptValue(context, sharedPreferences, getPassword());
            } catch (Exception e) {
                Map<String, String> stats = new HashMap<>();
                stats.put("EncryptionError", e.getMessage());
                stats.put("EncryptionErrorReason", "KeyStore state invalidated - unable to decrypt user pwd");
                App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SECURITY, stats);
                return null;
            }
        }
        else {
            return getPassword();
        }
    }

    public boolean matchesPassword(String password) {
        // A null argument gives false without decrypting; a failed decryption yields null, which
        // no non-null string equals, so that also gives false.
        return password != null && password.equals(getDecryptedPassword(App.getInstance(), App.getInstance().getAppState().getPreferences()));
    }

    public boolean isValid() {
        // Computed on the first call and cached in valid for the life of the instance; a
        // decryption failure on that call stores false, and later calls return it without
        // retrying.
        if(valid == null) {
            App app = App.getInstance();
            SharedPreferences sp = App.getInstance().getAppState().getPreferences();
            // StringUtils.isNotEmpty is given the null that a failed decryption returns; the
            // password is decrypted only when the email check passes.
            valid = StringUtils.isNotEmpty(getDecryptedEmail(app, sp)) &&
                    StringUtils.isNotEmpty(getDecryptedPassword(app, sp));
        }
        return valid;
    }

    /**
     * Presets both protected flags to false so build() only requires email and password; the
     * setEncrypted methods overwrite the flags.
     */
    public static Credential.Builder builder() {
        return new AutoValue_Credential.Builder()
                .setEmailProtected(false)
                .setPwdProtected(false);
    }

    private static String encryptValue(Context context, SharedPreferences sharedPreferences, String value) throws WrappedException {
        if(value == null) {
            return null;
        }
        // The encrypted result is returned as Base64 text, which is the form decryptValue expects
        // back.
        return getCipher(context, sharedPreferences).encryptString(value).asBase64();
    }

    private static String decryptValue(Context context, SharedPreferences sharedPreferences, String value) throws WrappedException {
        if(value == null) {
            return null;
        }
        return getCipher(context, sharedPreferences).decryptBase64(value).asString();
    }

    /**
     * Creates a new encrypter on each call from the given context and preferences.
     */
    private static AdaptiveEncrypter getCipher(Context context, SharedPreferences sharedPreferences) throws WrappedException {
        return new AdaptiveEncrypter(context, sharedPreferences, AdaptiveEncrypter.FallbackPolicy.ALLOW);
    }

    public static abstract class Builder {

        public abstract Builder setEmailProtected(boolean enabled);

        public abstract Builder setPwdProtected(boolean enabled);

        public Builder setEncryptedEmail(Context context, SharedPreferences sharedPreferences, String email) {
            // setEmail runs before the flag, so if encryption throws, the catch stores the plain
            // email with the flag false and value and flag stay consistent. A null email makes
            // setEmail throw in the try and again in the catch, so the NullPointerException
            // reaches the caller.
            try {
                setEmail(encryptValue(context, sharedPreferences, email));
                setEmailProtected(true);
            } catch (Exception e) {
                setEmail(email);
                setEmailProtected(false);
                Map<String, String> stats = new HashMap<>();
                stats.put("EncryptionError", e.getMessage());
                stats.put("EncryptionErrorReason", "Unable to encrypt email in memory");
                App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SECURITY, stats);
            }
            return this;
        }

        public Builder setEncryptedPassword(Context context, SharedPreferences sharedPreferences, String password) {
            // Same order and fallback as setEncryptedEmail, applied to the password.
            try {
                setPassword(encryptValue(context, sharedPreferences, password));
                setPwdProtected(true);
            } catch (Exception e) {
                setPassword(password);
                setPwdProtected(false);
                Map<String, String> stats = new HashMap<>();
                stats.put("EncryptionError", e.getMessage());
                stats.put("EncryptionErrorReason", "Unable to encrypt pwd in memory");
                App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SECURITY, stats);
            }
            return this;
        }

        public abstract Builder setEmail(String email);
        public abstract Builder setPassword(String password);
        public abstract Credential build();

    }


}
