package nz.co.quanelin.twodegrees.settings;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.device.Device;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ScratchSettingsTest {
    static void p(Device d, String t) { System.out.println(d.screen(t)); }
    static boolean tryRun(Device d, String... steps) {
        for (String s : steps) {
            try { d.step(s); p(d, s); } catch (Throwable e) { System.out.println("FAIL " + s); e.printStackTrace(System.out); return false; }
        }
        return true;
    }
    static void waitFor(Device d, String what) throws Exception {
        for (int i = 0; i < 10 && d.find(what) == null; i++) d.settle();
    }
    static void signIn(Device d, String number) throws Exception {
        waitFor(d, "Skip");
        d.run("tap Skip", "type login_input_email jo.smith@example.com", "type login_input_password Secret123", "tap login_button");
        for (int i = 0; i < 20 && d.find(number) == null; i++) d.step("wait 500");
        p(d, "after login");
        System.out.println("TOKENS " + d.server.state().path("tokens") + " state=" + nz.co.quanelin.twodegrees.App.getInstance().getLoginProvider().getState().blockingFirst().state + " anim=" + android.animation.ValueAnimator.getDurationScale());
        d.run("tap " + number, "tap Continue");
        waitFor(d, "whatsNew_positiveButton");
        d.run("tap whatsNew_positiveButton");
    }
    static void drawer(Device d) throws Exception {
        ((DrawerLayout) d.find("dashboard_drawerLayout")).openDrawer(GravityCompat.START, false);
        d.settle();
        android.view.View dv = d.activity().findViewById(nz.co.quanelin.twodegrees.R.id.dashboard_drawer);
        System.out.println("DRAWER vis=" + dv.getVisibility() + " w=" + dv.getWidth() + " h=" + dv.getHeight() + " left=" + dv.getLeft() + " tx=" + dv.getTranslationX() + " open=" + ((DrawerLayout) d.find("dashboard_drawerLayout")).isDrawerOpen(GravityCompat.START) + " rect=" + dv.getGlobalVisibleRect(new android.graphics.Rect()));
        p(d, "drawer");
    }

    @Test
    public void zprepay() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            signIn(d, "0221234567");
            drawer(d);
            tryRun(d, "tap Top ups and payments");
            if (tryRun(d, "tap Autopay")) {
                if (tryRun(d, "tap Turn off autopay")) tryRun(d, "tap Yes, I'm sure");
                System.out.println("SERVER " + d.server.state().path("billing_profiles"));
                tryRun(d, "back");
            }
            drawer(d);
            tryRun(d, "tap Top ups and payments");
            tryRun(d, "tap Card payments");
        }
    }

    @Test
    public void postpay() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            signIn(d, "0227654321");
            drawer(d);
            tryRun(d, "tap Your account");
            tryRun(d, "tap Plan summary", "back");
            drawer(d);
            tryRun(d, "tap Other goodies");
            tryRun(d, "tap Interest free phone", "back");
            drawer(d);
            tryRun(d, "tap App settings");
            tryRun(d, "tap Login and security");
            System.out.println("PREFS " + nz.co.quanelin.twodegrees.App.getInstance().getAppState().getPreferences().getAll());
        }
    }
}
