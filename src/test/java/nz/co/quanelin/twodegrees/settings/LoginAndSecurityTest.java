/*
 * Robolectric tests of the postpay number's Login and security screen. They read `AppState` and
 * its preferences directly to check what each tap stores or clears. The first test covers the
 * remember-me switch and the email shown after log out. The second places a broadband credential
 * straight into `AppState` and then logs it out.
 */
package nz.co.quanelin.twodegrees.settings;

import android.widget.TextView;

import com.splunk.mint.Mint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.AppState;
import nz.co.quanelin.twodegrees.models.Credential;
import stubs.device.Device;

import static nz.co.quanelin.twodegrees.settings.SettingsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class LoginAndSecurityTest {

    @Test
    public void rememberMeOffForgetsTheEmailOnLogOut() throws Exception {
        try (Device d = Device.start(SEED)) {
            // The event count before the screen opens marks where to start, so only events logged
            // while opening are checked.
            int logged = Mint.getLoggedEvents().size();
            open(d, POSTPAY, "App settings", "Login and security");
            AppState state = App.getInstance().getAppState();
            assertNotNull(state.getPreferences().getString("emailAddress", null));
            for (Mint.LoggedEvent e : Mint.getLoggedEvents().subList(logged, Mint.getLoggedEvents().size())) {
                // Opening the screen must not record remember-me as newly enabled.
                assertNotEquals("opening the screen changes nothing", "Event: Remember me enabled", e.message);
            }

            // Turning the switch off clears the stored email right away, not only at log out.
            d.run("tap loginAndSecurity_rememberMe_switch");
            assertFalse(state.shouldRememberMe());
            assertNull(state.getPreferences().getString("emailAddress", null));

            d.run("back");
            d.run("tap Menu", "tap App settings", "tap Log out");
            // The login screen shown after log out has an empty email field, because no email was
            // remembered.
            assertEquals("", ((TextView) d.find("login_input_email")).getText().toString());
        }
    }

    @Test
    public void logsOutOfBroadband() throws Exception {
        try (Device d = Device.start(SEED)) {
            d.signIn("jo.smith@example.com", "Secret123", POSTPAY);
            // logged in to broadband as the broadband login screen leaves it
            AppState state = App.getInstance().getAppState();
            // Sets the credential on `AppState` directly, encrypted with the app's preferences,
            // instead of going through the broadband login UI.
            state.setBroadbandCredential(Credential.builder()
                    .setEncryptedEmail(App.getInstance(), state.getPreferences(), "jo.smith@example.com")
                    .setEncryptedPassword(App.getInstance(), state.getPreferences(), "Broadband1").build());
            d.run("tap Menu", "tap App settings", "tap Login and security");
            assertNotNull(d.find("You're logged in to your broadband account in the app."));

            d.run("tap Log out");
            assertFalse(state.isBroadbandLoggedIn());
            // Log out also removes the stored broadband email key.
            assertNull(state.getPreferences().getString("emailAddressBroadband", null));
            // Screen text lists views as `id Class "text"`; the same button now reads "Log in".
            assertTrue(d.screen("").contains("loginAndSecurity_broadbandButton Button \"Log in\""));

            // logged out, the button opens the broadband login
            d.run("tap Log in");
            assertNotNull(d.find("broadbandLogin_usernameInput"));
        }
    }
}
