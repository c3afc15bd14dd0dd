/*
 * Covers sign-in on a simulated device seeded from one stub API file: start routing, the
 * walkthrough, the login form with its errors and links, a legacy credential left by the old app,
 * the account selector and log out. Each test opens a Device in try-with-resources. d.restart()
 * relaunches the app over the same stored preferences, so routing can be rechecked after each
 * step. Server effects are read from d.server.state(), and client effects from App's AppState and
 * its preferences, so most tests check both sides of a transition.
 */
package nz.co.quanelin.twodegrees.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import stubs.device.Device;

/** The sign-in flow from the app's start: Splash, Walkthrough, Login, LoginIssue, AccountSelector, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SignInTest {
    /**
     * Stub API state that every test starts from; it holds the account and the two connections
     * used here.
     */
    private static final String SEED = "stubs/api/seed.json";
    private static final String EMAIL = "jo.smith@example.com";

    /**
     * Reads a view's current text by id; the cast throws ClassCastException if the id names a view
     * that is not a TextView.
     */
    private static String text(Device d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /**
     * The preferences AppState writes the credential into, as distinct from the legacy store
     * opened by name in the upgrade test.
     */
    private static SharedPreferences prefs() {
        return App.getInstance().getAppState().getPreferences();
    }

    @Test
    public void splashRoutesEachStartAsTheStoredStateSays() throws Exception {
        try (Device d = Device.start(SEED)) {
            // settle lets the splash finish routing before any view is looked up.
            d.settle();
            assertNotNull("walkthrough due", d.find("pager"));
            d.run("tap Skip");
            // Each restart re-runs the splash, which now routes on the state the previous step
            // stored.
            d.restart();
            assertNotNull("no credential: login", d.find("login_input_email"));

            d.run("type login_input_email " + EMAIL, "type login_input_password Secret123", "tap login_button");
            d.restart();
            assertEquals("no selected account: account selector", "Choose a number", text(d, "toolbar_title"));

            // Choosing a number and dismissing the intro leaves both a credential and a selected
            // account, which is the state that routes straight to the dashboard.
            d.run("tap 0221234567", "tap Continue", "tap Got it");
            d.restart();
            assertNotNull("all set: dashboard", d.find("dashboard_drawerLayout"));
            assertEquals("0221234567", text(d, "toolbar_title"));
        }
    }

    @Test
    public void walkthroughShowsTheArrayPagesAndFinishingRecordsItAndRoutesOn() throws Exception {
        try (Device d = Device.start(SEED)) {
            d.settle();
            // The page count is tied to this string array, so adding a title adds a page.
            String[] titles = d.activity().getResources().getStringArray(R.array.walkthrough_titles);
            ViewPager pager = (ViewPager) d.find("pager");
            assertEquals(titles.length, pager.getAdapter().getCount());
            assertEquals(titles[0], text(d, "pagerItem_Title"));
            assertNotNull(d.find("Skip"));

            // Jumping to the last page without smooth scrolling, then settling, lets the page
            // content rebind before it is read.
            pager.setCurrentItem(titles.length - 1, false);
            d.settle();
            assertEquals(titles[titles.length - 1], text(d, "pagerItem_Title"));
            assertNull("finish action hidden on the last page", d.find("Skip"));
            d.run("tap pagerItem_actionButton");

            assertNotNull(d.find("login_input_email"));
            // Finishing records the walkthrough as done, so later starts skip it and go to login.
            assertFalse(App.getInstance().getAppState().isWalkthroughDue());
        }
    }

    @Test
    public void loginShowsTheServerErrorThenSignsInAndRemembersTheCredential() throws Exception {
        try (Device d = Device.start(SEED)) {
            d.settle();
            d.run("tap Skip", "type login_input_email " + EMAIL, "type login_input_password wrong", "tap login_button");
            // The server's message appears in the form's error view; the screen dump serves as the
            // failure message.
            assertEquals(d.screen(""), "The email or password you entered is incorrect.", text(d, "login_errorView"));
            assertNull("shown on the form, not as a dialog", d.find("alertDialog_bodyView"));
            // A failed login creates no token on the stub server.
            assertEquals(0, d.server.state().path("tokens").size());

            d.run("type login_input_password Secret123", "tap login_button", "tap 0227654321", "tap Continue");
            assertNotNull(d.find("dashboard_drawerLayout"));
            assertEquals(EMAIL, d.server.state().path("tokens").elements().next().path("email").asText());
            String stored = prefs().getString("emailAddress", null);
            assertNotNull("remember-me is on by default", stored);
            // The stored values differ from what was typed, showing the credential is saved
            // encrypted rather than as plaintext.
            assertNotEquals("stored encrypted", EMAIL, stored);
            assertNotEquals("Secret123", prefs().getString("password", null));
        }
    }

    /** After an upgrade the old app's store still holds the credential, its password AES-encrypted under the key SHA1PRNG derived. */
    @Test
    public void theFirstStartAfterAnUpgradeSignsInWithTheLegacyCredential() throws Exception {
        // Writes the old app's preference names before the device starts, so the first start finds
        // them; commit makes the write synchronous.
        App.getInstance().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
                .putString("login_email", EMAIL).putString("pass", "389D07F7724360F93FC3A3C1FCECC0E5").commit();
        try (Device d = Device.start(SEED)) {
            d.settle();
            d.run("tap Skip");
            // Skipping the walkthrough lands on the account selector rather than login, which
            // shows the legacy credential signed in.
            assertEquals(d.screen(""), "Choose a number", text(d, "toolbar_title"));
            d.run("tap 0221234567", "tap Continue", "tap Got it");
            assertNotNull(d.find("dashboard_drawerLayout"));
            // The legacy password entry is removed once it has been used.
            assertFalse(App.getInstance().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).contains("pass"));
        }
    }

    @Test
    public void rememberMeOffKeepsNoCredentialForTheNextStart() throws Exception {
        // Set before the device starts so that the sign-in reads it.
        App.getInstance().getAppState().setRememberMe(false);
        try (Device d = Device.start(SEED)) {
            d.signIn(EMAIL, "Secret123", "0221234567");
            assertNotNull(d.find("dashboard_drawerLayout"));
            // With remember-me off no password is stored, so the restart falls back to the login
            // form.
            assertNull(prefs().getString("password", null));
            d.restart();
            assertNotNull(d.screen(""), d.find("login_input_email"));
        }
    }

    @Test
    public void loginFieldsAreValidatedBeforeLoginIsEnabled() throws Exception {
        try (Device d = Device.start(SEED)) {
            d.settle();
            // An email without a domain is rejected while the password is typed, and login stays
            // disabled.
            d.run("tap Skip", "type login_input_email jo.smith", "type login_input_password Secret123");
            assertEquals("Please enter a valid email address.", text(d, "login_errorView"));
            assertFalse("bad email format", d.find("login_button").isEnabled());

            d.run("type login_input_email " + EMAIL);
            assertTrue(d.find("login_button").isEnabled());
            // Typing an empty value clears the field; either field left empty keeps login
            // disabled.
            d.run("type login_input_password ");
            assertFalse("empty password", d.find("login_button").isEnabled());
            d.run("type login_input_password Secret123", "type login_input_email ");
            assertFalse("empty email", d.find("login_button").isEnabled());
        }
    }

    @Test
    public void loginLinksOpenRegisterNowAndTheLoginIssuePages() throws Exception {
        try (Device d = Device.start(SEED)) {
            d.settle();
            d.run("tap Skip", "tap login_registerNow");
            // The web screen's dump includes the URL it loaded, which is how the destination page
            // is checked.
            assertTrue(d.screen(""), d.screen("").contains("url=https://www.carrier.example/portal/common/login/migrateCheck.jsp"));
            d.run("back", "tap login_loginIssues", "tap loginIssue_register");
            assertEquals("Register", text(d, "toolbar_title"));
            assertTrue(d.screen(""), d.screen("").contains("url=https://www.carrier.example/portal/common/login/migrateCheck.jsp"));
            d.run("back", "tap login_loginIssues", "tap loginIssue_forgotPassword");
            assertEquals("Forgot password", text(d, "toolbar_title"));
            assertTrue(d.screen(""), d.screen("").contains("url=https://www.carrier.example/portal/common/login/forgotpwd.jsp"));
        }
    }

    @Test
    public void loginErrorIsNotShownAgainOnReturningToLogin() throws Exception {
        try (Device d = Device.start(SEED)) {
            d.settle();
            d.run("tap Skip", "type login_input_email " + EMAIL, "type login_input_password wrong", "tap login_button");
            // Leaving for the issues page and coming back must clear the earlier error.
            d.run("tap login_loginIssues", "back");
            assertNotNull(d.find("login_input_email"));
            assertEquals(d.screen(""), "", text(d, "login_errorView"));
        }
    }

    @Test
    public void accountSelectorSetsTheChosenConnectionAndOpensItsDashboard() throws Exception {
        try (Device d = Device.start(SEED)) {
            d.settle();
            d.run("tap Skip", "type login_input_email " + EMAIL, "type login_input_password Secret123", "tap login_button");
            // Continue stays disabled until a number is chosen.
            assertFalse(d.find("Continue").isEnabled());
            d.run("tap 0227654321");
            // The check mark's current drawable is a GradientDrawable whose fill turns to the
            // green colour once the row is checked.
            GradientDrawable tick = (GradientDrawable) ((CheckedTextView) d.find("0227654321")).getCheckMarkDrawable().getCurrent();
            assertEquals("the chosen number shows its tick", d.activity().getColor(R.color.bean_green), tick.getColor().getDefaultColor());
            d.run("tap Continue", "tap Got it");
            assertEquals("0227654321", text(d, "toolbar_title"));
            // CN1002 is the second connection's id in the seed, confirming the chosen number
            // became the customer's connection.
            assertEquals("CN1002", App.getInstance().getAppState().getCustomer().getConnectionId());
        }
    }

    @Test
    public void logOutFromTheDrawerRevokesTheTokenAndReturnsToLogin() throws Exception {
        try (Device d = Device.start(SEED)) {
            d.signIn(EMAIL, "Secret123", "0221234567");
            // Signing in creates exactly one token on the server.
            assertEquals(1, d.server.state().path("tokens").size());
            d.run("tap Menu", "tap App settings", "tap Log out");

            assertNotNull(d.screen(""), d.find("login_input_email"));
            // Log out revokes the token on the server and clears the session and stored email
            // locally, so a restart shows login again.
            assertEquals("token revoked", 0, d.server.state().path("tokens").size());
            assertNull(App.getInstance().getAppState().getSession());
            assertNull(prefs().getString("emailAddress", null));
            d.restart();
            assertNotNull(d.screen(""), d.find("login_input_email"));
        }
    }
}
