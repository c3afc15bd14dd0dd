// Stands in for rendering a JS component in a ReactRootView (it needs the JS engine, a native library
// that loads only on a phone): startReactApplication keeps the component name and props on the view,
// attaches it to the instance's UIManager for a root tag and has AppRegistry run the component, as
// ReactRootView.runApplication does; the JS side's AppRegistry is the RecordingReactContext's record.
package stubs.react;

import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.uimanager.UIManagerModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

@Implements(ReactRootView.class)
public class ShadowReactRootView extends ShadowViewGroup {

    @RealObject
    private ReactRootView real;

    private ReactContext context;

    @Implementation
    protected void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties, String initialUITemplate) {
        if (context != null) {
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        }
        ReflectionHelpers.setField(real, "mJSModuleName", moduleName);
        ReflectionHelpers.setField(real, "mAppProperties", initialProperties);
        manager.createReactContextInBackground();
        context = manager.getCurrentReactContext();
        real.setRootViewTag(context.getNativeModule(UIManagerModule.class).addRootView(real));

        WritableMap appParams = Arguments.createMap();
        appParams.putDouble("rootTag", real.getRootViewTag());
        if (initialProperties != null) {
            appParams.putMap("initialProps", Arguments.fromBundle(initialProperties));
        }
        context.getJSModule(AppRegistry.class).runApplication(moduleName, appParams);
    }

    @Implementation
    protected void unmountReactApplication() {
        if (context != null) {
            context.getJSModule(AppRegistry.class).unmountApplicationComponentAtRootTag(real.getRootViewTag());
            context.getNativeModule(UIManagerModule.class).removeRootView(real.getRootViewTag());
            context = null;
        }
    }
}
