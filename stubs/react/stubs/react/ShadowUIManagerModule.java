// Stands in for React Native's UIManagerModule, whose shadow tree needs the Yoga native library that
// loads only on a phone: it keeps the root views attached to the instance by root tag (numbered as
// React Native numbers them: 1, 11, 21, ...) and resolves a tag to its view, as JS-side calls ask.
package stubs.react;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(UIManagerModule.class)
public class ShadowUIManagerModule {

    private final Map<Integer, View> rootViews = new HashMap<>();
    private int nextRootTag = 1;

    @Implementation
    protected void __constructor__(ReactApplicationContext context, List<ViewManager> viewManagers, int minTimeLeftInFrameForNonBatchedOperationMs) {
    }

    @Implementation
    protected void initialize() {
    }

    @Implementation
    protected int addRootView(View rootView) {
        int tag = nextRootTag;
        nextRootTag += 10;
        rootViews.put(tag, rootView);
        return tag;
    }

    @Implementation
    protected void removeRootView(int rootTag) {
        rootViews.remove(rootTag);
    }

    @Implementation
    protected View resolveView(int tag) {
        View view = rootViews.get(tag);
        if (view == null) {
            throw new IllegalViewOperationException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }
}
