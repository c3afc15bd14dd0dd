package nz.co.quanelin.twodegrees.providers;

import android.content.Context;
import android.content.SharedPreferences;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.models.Credential;

/**
 * Remembers the email of each login, keyed by its login id (the email as the stored credential
 * holds it), and checks a password against the logged-in credential.
 */
public class CredentialStore {

    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        this.preferences = context.getSharedPreferences("twoDegreesLogins", Context.MODE_PRIVATE);
    }

    public void save(String loginId, String email) {
        preferences.edit().putString(loginId, email).apply();
    }

    public String getEmail(Context context, String loginId) {
        return loginId == null ? null : preferences.getString(loginId, null);
    }

    public boolean checkPassword(String password) {
        Credential credential = App.getInstance().getAppState().getEmailCredential();
        return credential != null && credential.matchesPassword(password);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
