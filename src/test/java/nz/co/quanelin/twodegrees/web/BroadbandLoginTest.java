package nz.co.quanelin.twodegrees.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.device.Device;

/** Broadband login with the seed's broadband user: the session page opens with the session cookie. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class BroadbandLoginTest {
    private static final String SUMMARY = "https://secure.isp.example/summary";

    private static String sessionCookie(Device d, int index) {
        return "BBSESSION=" + com.google.common.collect.Lists.newArrayList(d.server.state().get("broadband_sessions").fieldNames()).get(index);
    }

    @Test
    public void loginOpensTheSessionPageAndIsRememberedForTheDrawer() throws Exception {
        try (Device d = WebLinksTest.signedIn("0221234567")) {
            // The first login: the broadband login form as React Native shows it
            d.run("rn-mount RNBroadbandLoginWebView {\"url\":\"" + SUMMARY + "\"}", "rn-command present",
                    "type broadbandLogin_usernameInput jo.smith@example.com", "type broadbandLogin_passwordInput Broadband1");
            d.run("tap broadbandLogin_loginButton");
            String cookie = sessionCookie(d, 0);
            d.shows("\"name\":\"SessionLoginWeb\"", "\"sessionId\":\"" + cookie + "; Path=/; HttpOnly\"", "\"url\":\"" + SUMMARY + "\"");

            // React Native opens the session page with what it was sent
            d.run("rn-mount RNSessionLoginWebView {\"url\":\"" + SUMMARY + "\",\"sessionId\":\"" + cookie + "; Path=/; HttpOnly\"}", "rn-command present");
            d.shows("sessionLoginWeb_webView WebView url=" + SUMMARY + "?utm_source=mobileapp");
            assertEquals(cookie, CookieManager.getInstance().getCookie(SUMMARY));

            // The credentials are stored: after a restart the drawer's broadband items log in with them
            d.restart();
            d.run("tap Menu", "tap Your broadband", "tap Extras");
            assertEquals(2, d.server.state().get("broadband_sessions").size());
            d.shows("toolbar_title TextView \"Broadband\"", "sessionLoginWeb_webView WebView url=https://secure.isp.example/addons?utm_source=mobileapp");
            assertTrue(CookieManager.getInstance().getCookie("https://secure.isp.example/addons").contains(sessionCookie(d, 1)));
        }
    }
}
