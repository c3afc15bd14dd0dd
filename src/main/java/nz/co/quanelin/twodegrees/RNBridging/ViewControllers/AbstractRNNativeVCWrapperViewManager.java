/*
 * Base React Native view manager that hosts a native controller inside a single-child FrameLayout
 * wrapper view. Props from JavaScript are gathered per view into an argument Bundle via setArg.
 * When JavaScript sends the "present" command, the subclass builds a controller, which is stored
 * in a weak map and bound to the wrapper, and later "dialogResult" commands are forwarded to that
 * controller. The wrapper relays controller navigation, back, dialog and loading callbacks to
 * JavaScript as direct events, and while active it re-lays out its child on every Choreographer
 * frame. Dropping the view stops that frame loop and clears the view's controller and arguments.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import nz.co.quanelin.twodegrees.RNBridging.RNProgressViewManager;
import nz.co.quanelin.twodegrees.RNBridging.Utils;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;

/**
 * VC is the native controller type and V the wrapper view type; each V instance has at most one
 * controller and one argument Bundle, both held in the weak maps below.
 */
public abstract class AbstractRNNativeVCWrapperViewManager<VC extends RNAwareController, V extends AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView>
        extends ViewGroupManager<V> {

    /**
     * Ids listed by getCommandsMap; receiveCommand parses the incoming id string back to these
     * ints, so both places must use the same values.
     */
    public static final int COMMAND_PRESENT = 46285;
    public static final int COMMAND_DIALOG_RESULT = 51810;

    static final String EVENT_NAME_ON_NAVIGATION = "onNavigation";
    /**
     * Payload key for the route, filled with the route's toString().
     */
    static final String EVENT_ON_NAVIGATION_PROP_ROUTE = "name";

    static final String EVENT_NAME_ON_NAVIGATE_BACK = "onNavigateBack";

    static final String EVENT_NAME_ON_DIALOG_PRESENT = "onDialogPresent";

    static final String EVENT_NAME_ON_LOADING_STATE_CHANGE = "onLoadingStateChange";

    /**
     * EVENT_PROP_ARGS holds navigation args in onNavigation payloads; EVENT_PROP_VALUE carries the
     * onLoading flag.
     */
    static final String EVENT_PROP_ARGS = "args";
    static final String EVENT_PROP_VALUE = "value";

    private static final String LOG_TAG = "AbsRNNativeVCWrapperVM";

    /**
     * WeakHashMap holds its keys weakly, so an entry does not by itself keep a dropped view alive;
     * unmountNativeVC also removes entries explicitly.
     */
    private final Map<V, Bundle> mViewArgs = new WeakHashMap<>();

    private final Map<V, VC> mViewControllers = new WeakHashMap<>();

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "present", COMMAND_PRESENT,
                "dialogResult", COMMAND_DIALOG_RESULT
        );
    }

    @Override
    public void receiveCommand(V root, String commandIdRaw, ReadableArray args) {
        // The superclass handles the command first. The id must then be a decimal string such as
        // "46285", since a non-numeric one makes parseInt throw NumberFormatException before the
        // switch runs.
        super.receiveCommand(root, commandIdRaw, args);
        switch (Integer.parseInt(commandIdRaw)) {
            case COMMAND_PRESENT:
                mountNativeVC(root);
                break;
            case COMMAND_DIALOG_RESULT:
                delegateDialogResult(root, args);
                break;
            default:
                // Unknown numeric ids are only logged, not rejected.
                Log.w(LOG_TAG, String.format("Received an unknown command from RN: '%s'", commandIdRaw));
                break;
        }
    }

    /**
     * Returns null before the view has received present and after it is unmounted.
     */
    public VC getViewControllerForView(V root) {
        return mViewControllers.get(root);
    }

    protected void mountNativeVC(V root) {
        // A second present builds a new controller and replaces the stored one.
        VC viewController = getPreconfiguredNativeVC(root);
        // Stored before binding, so getViewControllerForView already finds it while the controller
        // binds and in onViewControllerMountedUnder.
        mViewControllers.put(root, viewController);
        // Starts the per-frame layout loop.
        root.setActive(true);
        // The wrapper is passed both as the host view and as the RNInterceptor.
        viewController.bindViewWithInterceptor(root, root);
        onViewControllerMountedUnder(root);
    }

    /**
     * Hook for subclasses, run after the controller is bound; empty by default.
     */
    protected void onViewControllerMountedUnder(V root) {
    }

    /**
     * args is [tag, choice, optional map]; for example ["confirm", 1] calls
     * handleCommand("confirm", 1, null), and a third map element is turned into a Bundle. Null
     * args are ignored, while a missing controller or a null tag throws NullPointerException.
     */
    protected void delegateDialogResult(V root, ReadableArray args) {
        if (args == null) return;
        String tag = args.getString(0);
        int choice = args.getInt(1);
        ReadableMap argsMap = args.size() > 2 ? args.getMap(2) : null;
        Objects.requireNonNull(getViewControllerForView(root),
                "View Controller corresponding to the given view was not found")
                .handleCommand(Objects.requireNonNull(tag),
                        choice,
                        argsMap != null ? Arguments.toBundle(argsMap) : null);
    }

    protected void unmountNativeVC(V root) {
        VC vc = getViewControllerForView(root);
        // Does nothing for a view that was never presented or is already unmounted.
        if (vc == null) return;
        mViewControllers.remove(root);
        mViewArgs.remove(root);
        vc.bindView(root);
    }

    @Override
    public void onDropViewInstance(V view) {
        // Stops the frame loop first, so doFrame no longer re-posts itself for a view being
        // dropped; unmounting runs last, after the superclass.
        view.setActive(false);
        super.onDropViewInstance(view);
        unmountNativeVC(view);
    }

    /**
     * Creates the Bundle on first use and returns the same instance after that, so setArg calls
     * and getPreconfiguredNativeVC work on one Bundle per view.
     */
    protected Bundle getArgBundle(V root) {
        Bundle existingBundle = mViewArgs.get(root);
        if (existingBundle == null) {
            existingBundle = new Bundle();
            mViewArgs.put(root, existingBundle);
        }
        return existingBundle;
    }

    protected void setArg(V root, String key, String value) {
        Bundle bundle = getArgBundle(root);
        // A null prop removes the key instead of storing null, so clearing a prop in JavaScript
        // clears the argument; the other overloads follow the same rule.
        if (value == null) {
            bundle.remove(key);
        } else {
            bundle.putString(key, value);
        }
    }

    protected void setArg(V root, String key, Integer value) {
        Bundle bundle = getArgBundle(root);
        if (value == null) {
            bundle.remove(key);
        } else {
            bundle.putInt(key, value);
        }
    }

    protected void setArg(V root, String key, Boolean value) {
        Bundle bundle = getArgBundle(root);
        if (value == null) {
            bundle.remove(key);
        } else {
            bundle.putBoolean(key, value);
        }
    }

    protected void setArg(V root, String key, ReadableMap value) {
        Bundle bundle = getArgBundle(root);
        if (value == null) {
            bundle.remove(key);
        } else {
            // Stored as the HashMap from toHashMap(), put in as a Serializable.
            bundle.putSerializable(key, value.toHashMap());
        }
    }

    protected void setArg(V root, String key, String[] values) {
        Bundle bundle = getArgBundle(root);
        if (values == null) {
            bundle.remove(key);
        } else {
            bundle.putStringArray(key, values);
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Copies the superclass constants, then registers each of the four events with a
        // registrationName equal to its event name.
        Map<String, Object> eventsMap = new HashMap<>(super.getExportedCustomDirectEventTypeConstants());
        eventsMap.put(EVENT_NAME_ON_NAVIGATION, MapBuilder.of(
                "registrationName", EVENT_NAME_ON_NAVIGATION));
        eventsMap.put(EVENT_NAME_ON_NAVIGATE_BACK, MapBuilder.of(
                "registrationName", EVENT_NAME_ON_NAVIGATE_BACK));
        eventsMap.put(EVENT_NAME_ON_DIALOG_PRESENT, MapBuilder.of(
                "registrationName", EVENT_NAME_ON_DIALOG_PRESENT));
        eventsMap.put(EVENT_NAME_ON_LOADING_STATE_CHANGE, MapBuilder.of(
                "registrationName", EVENT_NAME_ON_LOADING_STATE_CHANGE));
        return eventsMap;
    }

    @Override
    public final boolean needsCustomLayoutForChildren() {
        return true;
    }

    /**
     * Called on every present; the returned controller is stored and bound to view.
     */
    protected abstract VC getPreconfiguredNativeVC(V view);

    /**
     * Hosts the controller's content as its only child and implements RNInterceptor by turning
     * callbacks into events sent to JavaScript with this view's id.
     */
    public static abstract class RNNativeVCWrapperView extends FrameLayout
            implements Choreographer.FrameCallback, RNInterceptor {

        /**
         * Set true in the constructor, but the frame loop only starts when setActive(true) runs at
         * mount.
         */
        private boolean isActive;

        /**
         * Tag of the dialog currently shown through JavaScript, or null when none is open.
         */
        private String dialogTag = null;

        public RNNativeVCWrapperView(Context context) {
            super(context);
            this.isActive = true;
        }

        /**
         * Posting starts the doFrame loop, which re-posts itself while active; removing cancels
         * the pending callback.
         */
        void setActive(boolean active) {
            isActive = active;
            if (active) {
                Choreographer.getInstance().postFrameCallback(this);
            } else {
                Choreographer.getInstance().removeFrameCallback(this);
            }
        }

        public Activity getCurrentActivity() {
            // getContext() must be a ThemedReactContext, or the cast throws ClassCastException.
            return ((ThemedReactContext) getContext()).getCurrentActivity();
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            // Re-lays out the child every frame, then fires global layout listeners so observers
            // see the new size; it re-posts only while isActive is true.
            layoutChild();
            getViewTreeObserver().dispatchOnGlobalLayout();
            if (isActive) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }

        // Sizes the hosted child to exactly fill this view.
        private void layoutChild() {
            if (getChildCount() == 0) return;
            View child = getChildAt(0);
            child.measure(
                    View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }

        @Override
        public void addView(View child) {
            // A second child throws, since layoutChild only sizes the child at index 0.
            if (getChildCount() > 0) {
                throw new IllegalStateException("RNNativeVCWrapperView can host only one direct child");
            }
            super.addView(child);
        }

        @Override
        public boolean shouldIntercept(NavRoute route) {
            // Every route is intercepted and sent to JavaScript.
            return true;
        }

        @Override
        public void onRoute(NavRoute nextRoute, Bundle args) {
            ReactContext rnContext = (ReactContext) getContext();
            WritableMap eventData = Arguments.createMap();
            eventData.putString(EVENT_ON_NAVIGATION_PROP_ROUTE, nextRoute.toString());
            // When args is present it is converted by Utils, which throws on any unsupported value
            // type; when null the args key is left out.
            if (args != null) eventData.putMap(EVENT_PROP_ARGS, Utils.bundleToWritableMap(args));
            rnContext
                    .getJSModule(RCTEventEmitter.class)
                    .receiveEvent(getId(), EVENT_NAME_ON_NAVIGATION, eventData);
        }

        @Override
        public void onNavigateBack() {
            ReactContext rnContext = (ReactContext) getContext();
            rnContext.getJSModule(RCTEventEmitter.class)
                    .receiveEvent(getId(), EVENT_NAME_ON_NAVIGATE_BACK, null);

        }

        @Override
        public void onDialogPresent(Bundle args) {
            ReactContext rnContext = (ReactContext) getContext();
            // args must be non-null. Only one dialog can be open at a time: dialogTag is cleared
            // only by onDialogResult with the matching tag.
            String tag = args.getString("controllerTag");
            if (dialogTag != null) {
                throw new IllegalStateException(String.format("Cannot present a dialog (tag=\"%s\") while the previous one (tag=\"%s\") is not dismissed yet", tag, dialogTag));
            }
            dialogTag = tag;
            // The whole args Bundle, controllerTag included, becomes the event payload.
            rnContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), EVENT_NAME_ON_DIALOG_PRESENT, Utils.bundleToWritableMap(args));
        }

        @Override
        public void onDialogResult(String tag) {
            // Throws when no dialog is open or the tag differs: with "a" open, a result for "b"
            // throws and "a" stays open. A null tag throws NullPointerException.
            if (!tag.equals(this.dialogTag)) {
                throw new IllegalStateException(String.format("Received a result for dialog tag=\"%s\" while presenting dialog tag=\"%s\"", tag, this.dialogTag));
            }
            this.dialogTag = null;
        }

        @Override
        public void onLoading(boolean loading) {
            ReactContext rnContext = (ReactContext) getContext();
            WritableMap eventData = Arguments.createMap();
            eventData.putBoolean(EVENT_PROP_VALUE, loading);
            rnContext
                    .getJSModule(RCTEventEmitter.class)
                    .receiveEvent(getId(), EVENT_NAME_ON_LOADING_STATE_CHANGE, eventData);

        }

        @Override
        public void showProcessingView(String message, boolean showProgress, String colorName) {
            ReactContext rnContext = (ReactContext) getContext();

            // Unlike the other callbacks, this goes to the RNProgressViewManager native module
            // rather than as an event on this view; hideProcessingView does the same.
            rnContext
                    .getNativeModule(RNProgressViewManager.class)
                    .emitDisplayProcessingView(message, showProgress, colorName);
        }

        @Override
        public void hideProcessingView() {
            ReactContext rnContext = (ReactContext) getContext();
            rnContext
                    .getNativeModule(RNProgressViewManager.class)
                    .emitHideProcessingView();
        }
    }

}
