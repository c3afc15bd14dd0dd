package nz.co.quanelin.twodegrees.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nz.co.quanelin.twodegrees.App;
import stubs.device.Device;

/** A page behind the carrier's web login: the app signs in with the stored credentials, then opens the page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class AutoLoginWebTest {

    @Test
    public void swapToPayMonthlySignsInThenOpensThePage() throws Exception {
        try (Device d = WebLinksTest.signedIn("0221234567")) {
            d.run("tap Menu", "tap Your account", "tap Switch to pay monthly");
            WebView web = (WebView) d.find("autoLoginWeb_webView");
            d.shows("toolbar_title TextView \"Swap to Pay Monthly\"",
                    "url=https://www.telco.example/2d/mobile/common/login/login.jsp?utm_source=mobileapp");

            // The login page fills in the email and password the user signed in with and submits
            d.run("web-finish https://www.telco.example/2d/mobile/common/login/login.jsp");
            assertEquals("javascript:{ var androidResult = "
                    + "(function setemail() {var email = document.getElementById('email');if (email != null) {email.value = 'jo.smith@example.com';return true;};return false;})()"
                    + " && (function setpassword() {var password = document.getElementById('password');if (password != null) {password.value = 'Secret123';return true;};return false;})()"
                    + " && (function clicksubmit1() {var submit1 = document.getElementById('submit1');if (submit1 != null) {submit1.click();return true;};return false;})()"
                    + ";(function() { return androidResult; })();};", shadowOf(web).getLastEvaluatedJavascript());

            // The organisation page is answered with the customer's account
            d.run("web-finish https://www.telco.example/2d/mobile/scp/selectorg.jsp");
            assertEquals("javascript:submitOrgHandler('" + App.getInstance().getAppState().getCustomer().getAccountId() + "');",
                    shadowOf(web).getLastEvaluatedJavascript());

            // Signed in: the page asked for opens
            d.run("web-finish https://www.telco.example/2d/mobile/home.jsp");
            d.shows("url=https://www.telco.example/mobile/pay-monthly/?utm_source=mobileapp");
        }
    }
}
