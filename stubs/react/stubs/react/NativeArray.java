// Stands in for React Native's native arrays (WritableNativeArray / ReadableNativeArray, which load
// libreactnativejni, a library only a phone has): React Native's Java-only array, turned into an
// ArrayList as the native one is, nested maps and arrays included.
package stubs.react;

import com.facebook.react.bridge.JavaOnlyArray;

import java.util.ArrayList;

public class NativeArray extends JavaOnlyArray {

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = super.toArrayList();
        list.replaceAll(NativeMap::deep);
        return list;
    }
}
