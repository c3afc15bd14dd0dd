// Stands in for starting React Native's instance (JS engine and bridge, native libraries that load
// only on a phone): createReactContextInBackground gives the real ReactInstanceManager a
// RecordingReactContext over the manager's own packages, then brings it to the manager's lifecycle
// state as the real setup does. Everything else is React Native's own code.
package stubs.react;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(ReactInstanceManager.class)
public class ShadowReactInstanceManager {

    @RealObject
    private ReactInstanceManager real;

    /** SoLoader indexes the phone's native libraries; there are none on the JVM. */
    @Implementation
    protected static void initializeSoLoaderIfNecessary(Context context) {
    }

    @Implementation
    protected void createReactContextInBackground() {
        if (real.getCurrentReactContext() != null) {
            return;
        }
        Context application = ReflectionHelpers.getField(real, "mApplicationContext");
        ReflectionHelpers.setField(real, "mHasStartedCreatingInitialContext", true);
        ReflectionHelpers.setField(real, "mCurrentReactContext", new RecordingReactContext(application, real));
        ReflectionHelpers.callInstanceMethod(real, "moveReactContextToCurrentLifecycleState");
    }
}
