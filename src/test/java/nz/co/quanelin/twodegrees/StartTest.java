/*
 * Drives the app from launch through a stubbed device and API seeded from a JSON file. It covers
 * the splash-then-login path, how server maintenance settings and a stopped server reach their
 * dialogs, and that update prompts and a maintenance notice each show exactly once. Tests change
 * the server state through d.server.update, run typed steps through d.run, and compare screen
 * dumps; they count repeated text with shown.
 */
package nz.co.quanelin.twodegrees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.device.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The seed every test here starts its stub server from.
     */
    private static final String SEED = "stubs/api/seed.json";

    @Test
    public void startShowsSplashThenLoginWithoutAStoredSession() throws Exception {
        // Saved before Device.start, so the stored walkthrough version is already there when the
        // app launches.
        App.getInstance().getAppState().saveWalkthroughVersion(1);
        // try-with-resources closes the Device at the end of each test, even when an assertion
        // fails.
        try (Device d = Device.start(SEED)) {
            assertNotNull(d.find("image_splashLogo"));
            // The splash is checked before settling; settling lets the start flow move on to
            // login.
            d.settle();
            // The screen dump is the failure message, so a failing find shows what was on screen.
            assertNotNull(d.screen(""), d.find("login_input_email"));
            assertEquals(null, d.find("image_splashLogo"));
        }
    }

    @Test
    public void serverErrorsReachTheirDialogs() throws Exception {
        App.getInstance().getAppState().saveWalkthroughVersion(1);
        try (Device d = Device.start(SEED)) {
            d.settle();
            // The maintenance object uses ErrorFactory.MAINTENANCE_HEADER as its header; the
            // message is what the dialog is expected to show.
            d.server.update(state -> state.with("settings").putObject("maintenance")
                    .put("header", nz.co.quanelin.twodegrees.error.ErrorFactory.MAINTENANCE_HEADER)
                    .put("message", "Back at 5pm"));
            d.run("type login_input_email jo.smith@example.com", "type login_input_password Secret123", "tap login_button");
            assertTrue(d.screen(""), d.screen("").contains("Back at 5pm"));
            d.run("tap Visit status page"); // a halting maintenance dialog is not dismissible
            assertTrue(d.screen(""), d.screen("").contains("Back at 5pm"));

            // With the server stopped, the same login tap fails at the network level and must
            // reach the network error dialog instead.
            d.server.stop();
            d.run("tap login_button");
            assertTrue(d.screen(""), d.screen("").contains("Network error"));
        }
    }

    private static int shown(String screen, String text) {
        // The limit -1 keeps trailing empty pieces, so the count is exact even when the text ends
        // the screen: "aXbX" split on "X" gives 3 pieces, so 2. The text is used as a regular
        // expression.
        return screen.split(text, -1).length - 1;
    }

    /** The screen after the login form is sent (by the taps) to an API with the setting on. */
    private static String screenAfterSignIn(String setting, String... taps) throws Exception {
        App.getInstance().getAppState().saveWalkthroughVersion(1);
        try (Device d = Device.start(SEED)) {
            // The setting is turned on before the first settle, so the app sees it on its first
            // requests.
            d.server.update(state -> state.with("settings").put(setting, true));
            d.settle();
            d.run("type login_input_email jo.smith@example.com", "type login_input_password Secret123");
            d.run(taps);
            return d.screen("");
        }
    }

    @Test
    public void aRequiredUpdateShowsTheForcedUpdatePromptOnce() throws Exception {
        // Two login taps still leave a single "Update required" prompt.
        String screen = screenAfterSignIn("required_update", "tap login_button", "tap login_button");
        assertEquals(screen, 1, shown(screen, "Update required"));
    }

    @Test
    public void aRecommendedUpdateShowsTheOptionalUpdatePromptOnce() throws Exception {
        String screen = screenAfterSignIn("recommended_update", "tap login_button");
        assertEquals(screen, 1, shown(screen, "Update available"));
    }

    @Test
    public void aMaintenanceNoticeShowsOnTheDashboardOnce() throws Exception {
        try (Device d = Device.start(SEED)) {
            // This test signs in directly and does not save the walkthrough version first.
            d.server.update(state -> state.with("settings").put("maintenance_notice", "Back at 5pm"));
            d.signIn("jo.smith@example.com", "Secret123", "0221234567");
            assertEquals(d.screen(""), 1, shown(d.screen(""), "Back at 5pm"));
            // After OK and a refresh the notice count must drop to 0, so it is not shown again.
            d.run("tap OK", "refresh");
            assertEquals(d.screen(""), 0, shown(d.screen(""), "Back at 5pm"));
        }
    }
}
