/*
 * A Robolectric test of the postpay Plan summary screen. It checks the plan's title and details,
 * then follows the text's inline link to the automatic payment web page.
 */
package nz.co.quanelin.twodegrees.settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.device.Device;

import static nz.co.quanelin.twodegrees.settings.SettingsSteps.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PlanSummaryTest {

    @Test
    public void showsThePlanOfTheLine() throws Exception {
        try (Device d = Device.start(SEED)) {
            open(d, POSTPAY, "Your account", "Plan summary");
            String screen = d.screen("");
            // Each dump line is `id Class "text"`, so the check pins both the view and its exact
            // text.
            assertTrue(screen, screen.contains("planSummary_yourPlanView TextView \"Your plan: Pay Monthly $75\""));
            assertTrue(screen, screen.contains("planSummary_planDetailsView TextView \"40GB data, unlimited minutes and texts\""));
            assertNotNull(d.find("View plans"));

            // Without an automatic payment, the text's link opens the page that sets one up
            d.run("tap-link Set up automatic payment");
            // The link opens an in-app web screen titled "Automatic payment", whose loaded URL is
            // checked.
            d.shows("toolbar_title TextView \"Automatic payment\"", "url=https://www.carrier.example/common/login/login.jsp?utm_source=mobileapp");
        }
    }
}
