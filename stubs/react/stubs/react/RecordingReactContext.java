// Stands in for a running React Native instance (its JS engine and bridge need React Native's native
// library, which loads only on a phone). Native modules are those of the ReactInstanceManager's
// packages, built and looked up as the bridge does (NativeModuleRegistryBuilder, @ReactModule names);
// a call to a JS module (an event the JS side would receive, AppRegistry running a component) is
// recorded in `received` instead of running JS.
package stubs.react;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RecordingReactContext extends ReactApplicationContext {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final ReactInstanceManager manager;
    private final NativeModuleRegistry modules;

    /** What the JS side received, in order: "Module.method(args)". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public RecordingReactContext(Context application, ReactInstanceManager manager) {
        super(application);
        this.manager = manager;
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(this, manager);
        for (ReactPackage reactPackage : manager.getPackages()) {
            builder.processPackage(reactPackage);
        }
        modules = builder.build();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("toString") ? "JS " + jsInterface.getSimpleName()
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : proxy == args[0];
            }
            received.add(jsInterface.getSimpleName() + "." + method.getName() + "(" + json(args) + ")");
            return null;
        });
    }

    /** As the bridge looks a module up: by the name in its @ReactModule; null when no package gives it. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        ReactModule annotation = moduleInterface.getAnnotation(ReactModule.class);
        if (annotation == null) {
            throw new IllegalArgumentException("Could not find @ReactModule annotation in " + moduleInterface.getCanonicalName());
        }
        return (T) getNativeModule(annotation.name());
    }

    /** The module JS calls by this name (NativeModules.NAME); null when no package gives it. */
    public NativeModule getNativeModule(String name) {
        return modules.hasModule(name) ? modules.getModule(name) : null;
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return modules.getAllModules();
    }

    @Override
    public boolean hasActiveReactInstance() {
        return true;
    }

    @Override
    public boolean hasActiveCatalystInstance() {
        return true;
    }

    /** The view manager registered under this name (as a JS component name), or null. */
    public ViewManager getViewManager(String name) {
        for (ViewManager viewManager : manager.getOrCreateViewManagers(this)) {
            if (viewManager.getName().equals(name)) return viewManager;
        }
        return null;
    }

    /** The context views of this instance are created with, reaching the same JS side and modules. */
    public ThemedReactContext themed(Context base) {
        RecordingReactContext instance = this;
        return new ThemedReactContext(this, base) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                return instance.getJSModule(jsInterface);
            }

            @Override
            public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
                return instance.getNativeModule(moduleInterface);
            }

            @Override
            public boolean hasActiveReactInstance() {
                return true;
            }
        };
    }

    /** JS values as JSON (maps, arrays and bundles as objects and lists, keys sorted). */
    public static String json(Object value) {
        try {
            String s = MAPPER.writeValueAsString(plain(value));
            return value instanceof Object[] ? s.substring(1, s.length() - 1) : s;
        } catch (JsonProcessingException e) {
            return String.valueOf(value);
        }
    }

    private static Object plain(Object value) {
        if (value instanceof ReadableMap) return plain(((ReadableMap) value).toHashMap());
        if (value instanceof ReadableArray) return plain(((ReadableArray) value).toArrayList());
        if (value instanceof Object[]) return plain(Arrays.asList((Object[]) value));
        if (value instanceof Bundle) {
            Map<String, Object> map = new TreeMap<>();
            for (String key : ((Bundle) value).keySet()) map.put(key, plain(((Bundle) value).get(key)));
            return map;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put(String.valueOf(e.getKey()), plain(e.getValue()));
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(plain(item));
            return list;
        }
        if (value == null || value instanceof Number || value instanceof Boolean || value instanceof String) return value;
        return String.valueOf(value);
    }
}
