// Stands in for React Native's native maps (libreactnativejni), which load only on a phone: under
// Robolectric, Arguments.createMap / createArray hand out React Native's own Java maps and arrays
// (NativeMap / NativeArray: converted to Java collections as the native ones are).
package stubs.react;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    public static WritableMap createMap() {
        return new NativeMap();
    }

    @Implementation
    public static WritableArray createArray() {
        return new NativeArray();
    }
}
