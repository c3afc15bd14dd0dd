/*
 * Exposes the add-on list screen to React Native. Three props, two booleans and a string array,
 * are stored in the view's argument bundle by setArg. They are read back in
 * getPreconfiguredNativeVC, which packs them into AddOnsController arguments and creates the
 * controller.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import nz.co.quanelin.twodegrees.RNBridging.Utils;
import nz.co.quanelin.twodegrees.ui.addons.list.AddOnsController;

public class RNAddonListViewManager extends AbstractRNNativeVCWrapperViewManager<AddOnsController, RNAddonListViewManager.RNAddonListView> {

    /**
     * Each key doubles as the React prop name and as the bundle key read in
     * getPreconfiguredNativeVC.
     */
    private static final String ARG_PREPAY_SHOW_CURRENT = "prepayShowCurrent";
    private static final String ARG_SHOW_RECOMMENDED = "showRecommended";
    private static final String ARG_INITIAL_CATEGORIES = "initialCategories";

    public static final String REACT_CLASS = "RNAddonListView";

    static class RNAddonListView extends RNNativeVCWrapperView {
        public RNAddonListView(Context context) {
            super(context);
        }
    }

    @Override
    protected RNAddonListView createViewInstance(ThemedReactContext reactContext) {
        return new RNAddonListView(reactContext);
    }

    @ReactProp(name = ARG_PREPAY_SHOW_CURRENT)
    public void setPrepayShowCurrent(RNAddonListView view, Boolean prepayShowCurrent) {
        setArg(view, ARG_PREPAY_SHOW_CURRENT, prepayShowCurrent);
    }

    @ReactProp(name = ARG_SHOW_RECOMMENDED)
    public void setShowRecommended(RNAddonListView view, Boolean showRecommended) {
        setArg(view, ARG_SHOW_RECOMMENDED, showRecommended);
    }

    /**
     * This overload shares its name with the boolean setter above but is bound to
     * initialCategories by its annotation. It converts the JS array to String[]; a null array is
     * stored as null and replaced later by an empty array.
     */
    @ReactProp(name = ARG_INITIAL_CATEGORIES)
    public void setShowRecommended(RNAddonListView view, ReadableArray initialCategories) {
        String[] convertedArray = initialCategories == null ? null : Utils.toStringArray(initialCategories);
        setArg(view, ARG_INITIAL_CATEGORIES, convertedArray);
    }

    @Override
    protected AddOnsController getPreconfiguredNativeVC(RNAddonListView view) {
        final Bundle b = getArgBundle(view);

        String[] initialCategories = b.getStringArray(ARG_INITIAL_CATEGORIES);

        // getBoolean yields false for a key that was never set, so an unset boolean prop counts as
        // false. A missing category list becomes an empty array, so the controller never receives
        // null for it.
        Bundle addOns = AddOnsController.Companion.buildArguments(
                null,
                b.getBoolean(ARG_PREPAY_SHOW_CURRENT),
                b.getBoolean(ARG_SHOW_RECOMMENDED),
                initialCategories == null ? new String[] {} : initialCategories);

        return new AddOnsController(addOns);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
