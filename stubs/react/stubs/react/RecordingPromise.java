// Stands in for the JS promise a native module's @ReactMethod settles (React Native's PromiseImpl
// builds its rejection with the native map library): the outcome is recorded as the JS side would
// receive it, "NAME resolved VALUE" or "NAME rejected CODE MESSAGE"; as in PromiseImpl, only the
// first outcome reaches JS.
package stubs.react;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

public class RecordingPromise implements Promise {

    private final String name;
    private final List<String> received;
    public volatile Object value;
    public volatile String rejection;

    public RecordingPromise(String name, List<String> received) {
        this.name = name;
        this.received = received;
    }

    public boolean isSettled() {
        return value != null || rejection != null;
    }

    @Override
    public void resolve(Object value) {
        if (isSettled()) return;
        this.value = value == null ? "null" : value;
        received.add(name + " resolved " + RecordingReactContext.json(value));
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
        if (isSettled()) return;
        if (message == null && throwable != null) message = throwable.getMessage();
        rejection = code + " " + message;
        received.add(name + " rejected " + rejection + (userInfo == null ? "" : " " + RecordingReactContext.json(userInfo)));
    }

    @Override public void reject(String code, String message) { reject(code, message, null, null); }
    @Override public void reject(String code, Throwable throwable) { reject(code, null, throwable, null); }
    @Override public void reject(String code, String message, Throwable throwable) { reject(code, message, throwable, null); }
    @Override public void reject(Throwable throwable) { reject("EUNSPECIFIED", null, throwable, null); }
    @Override public void reject(Throwable throwable, WritableMap userInfo) { reject("EUNSPECIFIED", null, throwable, userInfo); }
    @Override public void reject(String code, WritableMap userInfo) { reject(code, null, null, userInfo); }
    @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { reject(code, null, throwable, userInfo); }
    @Override public void reject(String code, String message, WritableMap userInfo) { reject(code, message, null, userInfo); }
    @Override public void reject(String message) { reject("EUNSPECIFIED", message, null, null); }
}
