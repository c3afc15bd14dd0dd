/*
 * Reads a stored email and encrypted password from the "myPrefs" preferences, decrypting the
 * password through LegacyCryptographer, and can wipe that file. The preferences object is fetched
 * lazily from App and cached.
 */
package nz.co.quanelin.twodegrees.legacy;

import android.content.Context;
import android.content.SharedPreferences;

import nz.co.quanelin.twodegrees.App;

public class LegacyState {

    private SharedPreferences prefs;

    public String getEmail() {
        return getPreferences().getString("login_email", null);
    }

    public String getPassword() {

        String decrypted = null;
        try {
            // Any failure, including a missing pass value that reaches hexToBytes as null, is
            // caught and yields null.
            decrypted = new LegacyCryptographer().decrypt(
                    "LEGACY_PASSWORD_KEY_PLACEHOLDER",
                    getPreferences().getString("pass", null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decrypted;
    }

    public boolean hasCredentials() {

        SharedPreferences sharedPreferences = getPreferences();
        return sharedPreferences.contains("login_email") && sharedPreferences.contains("pass");
    }

    public void clear() {
        // Removes every key in the file, not only the two credentials.
        getPreferences().edit().clear().apply();
    }

    private SharedPreferences getPreferences() {

        if (prefs == null) {
            prefs = App.getInstance().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
