package nz.co.quanelin.twodegrees.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import nz.co.quanelin.twodegrees.DeeplinkHelper;
import stubs.device.Device;

/** Drawer and screen links that open a web page, and the app's own twodegreesapp:// links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class WebLinksTest {
    /**
     * Package-private so the other tests in this package start from the same signed-in seed state;
     * callers close the returned Device with try-with-resources.
     */
    static Device signedIn(String number) throws Exception {
        return Device.start("stubs/api/seed.json").signIn("jo.smith@example.com", "Secret123", number);
    }

    @Test
    public void linksOpenTheirPages() throws Exception {
        try (Device d = signedIn("0221234567")) {
            // Each block opens a page from the drawer, checks the toolbar title and the WebView
            // url, then goes back so the next block starts from the same place.
            d.run("tap Menu", "tap Broadband", "tap Get broadband");
            d.shows("toolbar_title TextView \"Get broadband\"", "webContainer_webView WebView url=https://www.telco.example/broadband/?utm_source=mobileapp");
            d.run("back");
            d.run("tap Menu", "tap App settings", "tap Acknowledgements");
            // A bundled asset page gets the same utm_source query as a web page.
            d.shows("toolbar_title TextView \"Acknowledgements\"", "url=file:///android_asset/licenses.html?utm_source=mobileapp");
            d.run("back");
            d.run("tap Menu", "tap Shop");
            d.run("tap Samsung");
            d.shows("toolbar_title TextView \"Shop\"", "url=https://www.mobileshop.example/mobile/samsung?utm_source=mobileapp");
            // Shop and then Samsung were opened, so two backs are needed.
            d.run("back", "back");

            // The data clock intro's terms link
            d.run("tap action_data_clock");
            // The terms link is a ClickableSpan inside the dialog's text, not a view of its own,
            // so the test calls the first span's onClick directly instead of tapping, then settles
            // before checking.
            TextView terms = (TextView) d.find("dataClockIntroDialog_terms");
            ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
            d.settle();
            d.shows("toolbar_title TextView \"Terms and conditions\"",
                    "url=https://www.carrier.example/termsofuse/mobile/extra-services/data-clock-terms-and-conditions/?utm_source=mobileapp");
        }
    }

    @Test
    public void appLinksOpenTheirScreens() throws Exception {
        try (Device d = signedIn("0227654321")) {
            // As the dashboard's chat bubble opens its links
            DeeplinkHelper.Companion.getInstance().openLinks(Collections.singletonList("twodegreesapp://spendControl"));
            d.settle();
            d.shows("toolbar_title TextView \"Spend control\"");
            d.run("back");

            DeeplinkHelper.Companion.getInstance().openLinks(Collections.singletonList("twodegreesapp://autopay"));
            d.settle();
            d.shows("toolbar_title TextView \"Autopay\"");
            d.run("back");

            // A link the app has no route for goes to the phone, not back to the app
            DeeplinkHelper.Companion.getInstance().openLinks(Collections.singletonList("twodegreesapp://nowhere"));
            // The link leaves the app as an Intent, so the test reads it back from the Robolectric
            // application shadow instead of checking a screen.
            Intent out = shadowOf(d.activity().getApplication()).getNextStartedActivity();
            assertEquals("twodegreesapp://nowhere", out.getDataString());
            // resolveActivity gives null, so no registered activity, the app's included, matches
            // this intent.
            assertNull(d.activity().getPackageManager().resolveActivity(out, 0));

            DeeplinkHelper.Companion.getInstance().openLinks(Collections.singletonList("twodegreesapp://change-plan"));
            d.settle();
            d.shows("toolbar_title TextView \"Change plan\"", "autoLoginWeb_webView WebView url=https://www.telco.example/2d/mobile/common/login/login.jsp?utm_source=mobileapp");
            // The change-plan link first opens the auto-login page; finishing the login page and
            // then the home page lets the web view move on to the change-plan url.
            d.run("web-finish https://www.telco.example/2d/mobile/common/login/login.jsp", "web-finish https://www.telco.example/2d/mobile/home.jsp");
            // The page is told the connection by its id
            String connectionId = d.server.state().get("connections").get(1).get("id").asText();
            // selectedMsisdn carries the id of the second connection in the server's state, not a
            // phone number.
            d.shows("url=https://www.mobile-carrier.example/app/scp/paymonthly/changeplan/changeplan.jsp?selectedMsisdn=" + connectionId + "&utm_source=mobileapp");
        }
    }
}
