// Stands in for React Native's JS engine (Hermes / JSC), a native library that loads only on a phone:
// under Robolectric the builder gets an engine factory that refuses to start, so App's ReactNativeHost
// builds its real ReactInstanceManager; ShadowReactInstanceManager never asks it for an engine.
package stubs.react;

import android.content.Context;

import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.JavaScriptExecutorFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReactInstanceManagerBuilder.class)
public class ShadowReactInstanceManagerBuilder {

    @Implementation
    protected JavaScriptExecutorFactory getDefaultJSExecutorFactory(String appName, String deviceName, Context context) {
        return new JavaScriptExecutorFactory() {
            @Override
            public JavaScriptExecutor create() {
                throw new UnsupportedOperationException("The JS engine needs React Native's native library, which loads only on a phone");
            }

            @Override
            public void startSamplingProfiler() {
            }

            @Override
            public void stopSamplingProfiler(String filename) {
            }

            @Override
            public String toString() {
                return "no JS engine (Robolectric)";
            }
        };
    }
}
