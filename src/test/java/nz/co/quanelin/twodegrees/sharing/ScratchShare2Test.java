package nz.co.quanelin.twodegrees.sharing;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.device.Device;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h1400dp")
public class ScratchShare2Test {
    static void p(Device d, String t) { System.out.println(d.screen(t)); }
    static void tryRun(Device d, String... steps) {
        for (String s : steps) {
            try { d.step(s); p(d, s); } catch (Throwable e) { System.out.println("FAIL " + s); e.printStackTrace(System.out); return; }
        }
    }
    static void waitFor(Device d, String what) throws Exception {
        for (int i = 0; i < 10 && d.find(what) == null; i++) d.settle();
    }

    @Test
    public void explore() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            waitFor(d, "Skip");
            d.run("tap Skip", "type login_input_email jo.smith@example.com", "type login_input_password Secret123", "tap login_button");
            waitFor(d, "0227654321");
            d.run("tap 0227654321", "tap Continue");
            waitFor(d, "whatsNew_positiveButton");
            d.run("tap whatsNew_positiveButton");
            p(d, "signed in");
            tryRun(d, "tap Manage");
            tryRun(d, "tap addSomeOne_button", "tap setupSharingShareeSelect_switchToManual", "type setupSharingShareeSelect_manualEnterBox 0213334444",
                "tap setupSharing_dataType", "tap setupSharing_recurringDataType", "tap setupSharing_confirm");
            ((nz.co.quanelin.twodegrees.ui.widget.WheelPicker) d.find("setupSharing_enterDataPercentagePicker")).setCurrentValue(2);
            d.settle(); p(d, "wheel 2");
            System.out.println("WHEEL " + d.find("setupSharing_enterDataPercentagePicker").getContentDescription());
            tryRun(d, "tap setupSharing_confirm");
            tryRun(d, "tap setupSharing_confirm");
            tryRun(d, "tap headerDialog_positive");
            for (int i = 0; i < 4; i++) d.settle();
            p(d, "after");
            System.out.println("SERVER " + d.server.state().path("connections").get(1).path("sharings"));
        }
    }
}
