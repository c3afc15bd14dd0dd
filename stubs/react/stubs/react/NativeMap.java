// Stands in for React Native's native maps (WritableNativeMap / ReadableNativeMap, which load
// libreactnativejni, a library only a phone has): React Native's Java-only map, turned into a
// HashMap as the native one is, nested maps and arrays included.
package stubs.react;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeMap extends JavaOnlyMap {

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = super.toHashMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            entry.setValue(deep(entry.getValue()));
        }
        return map;
    }

    /** A nested map or array as the native ones give it: HashMap and ArrayList all the way down. */
    static Object deep(Object value) {
        if (value instanceof ReadableMap) {
            HashMap<String, Object> map = ((ReadableMap) value).toHashMap();
            for (Map.Entry<String, Object> entry : map.entrySet()) entry.setValue(deep(entry.getValue()));
            return map;
        }
        if (value instanceof ReadableArray) {
            List<Object> list = new ArrayList<>();
            for (Object item : ((ReadableArray) value).toArrayList()) list.add(deep(item));
            return list;
        }
        return value;
    }
}
