package nz.co.quanelin.twodegrees.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.LifecycleState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.sentry.react.RNSentryPackage;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.RNBridging.RNBridgingPackage;
import nz.co.quanelin.twodegrees.ui.MainActivity;
import stubs.device.Device;

/** App is the React Native application: its host gives the app's packages and MainActivity hands its manager on. */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeHostTest {

    @Test
    public void mainActivityHandsOnTheHostsManagerWithTheAppsPackages() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            d.settle();
            ReactInstanceManager manager = ((MainActivity) d.activity()).getReactInstanceManager();
            assertSame(App.getInstance().getReactNativeHost().getReactInstanceManager(), manager);

            int bridging = 0, sentry = 0;
            for (ReactPackage p : manager.getPackages()) {
                if (p instanceof RNBridgingPackage) bridging++;
                if (p instanceof RNSentryPackage) sentry++;
            }
            assertEquals(1, bridging);
            assertEquals(1, sentry);
            // The activity's lifecycle reaches React Native; no JS engine has been started.
            assertEquals(LifecycleState.RESUMED, manager.getLifecycleState());
            assertNull(manager.getCurrentReactContext());
        }
    }
}
