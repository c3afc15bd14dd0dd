package nz.co.quanelin.twodegrees.RNBridging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchRn2Test {
    @Test
    public void run() throws Exception {
        try (stubs.device.Device d = stubs.device.Device.start("stubs/api/seed.json")) {
            d.settle();
            d.run("tap Skip", "type login_input_email jo.smith@example.com", "type login_input_password Secret123", "tap login_button");
            for (int i = 0; i < 20 && d.find("0221234567") == null; i++) d.settle();
            d.run("tap 0221234567", "tap Continue");
            for (int i = 0; i < 20 && d.find("whatsNew_positiveButton") == null; i++) d.settle();
            d.run("tap whatsNew_positiveButton"); System.out.println(d.screen("signed in"));
            for (String s : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(System.getProperty("rnsteps", "/tmp/rn2-steps.txt")))) {
                if (s.trim().isEmpty() || s.startsWith("#")) continue;
                try { d.step(s.trim()); } catch (Throwable t) { t.printStackTrace(System.out); }
                System.out.println(d.screen(s));
                com.seldevo.Router r = org.robolectric.util.ReflectionHelpers.getField(d.activity(), "router");
                Iterable<?> bs = org.robolectric.util.ReflectionHelpers.getField(r, "backstack");
                StringBuilder sb = new StringBuilder("BACKSTACK");
                for (Object e : bs) sb.append(' ').append(((com.seldevo.BackstackEntry) e).tag()).append('/').append(((com.seldevo.BackstackEntry) e).controller.getClass().getSimpleName());
                System.out.println(sb);
            }
        }
    }
}
