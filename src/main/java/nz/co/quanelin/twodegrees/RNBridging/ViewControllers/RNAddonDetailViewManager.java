/*
 * Exposes the add-on payment screen to React Native as a native view. The JS prop selectedAddonId
 * is stored in the view's argument bundle through setArg. When the base class asks for a
 * controller, getPreconfiguredNativeVC reads the id back and finds the matching add-on model among
 * the current connection's available add-ons. It then builds an AddOnPaymentController from that
 * add-on.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.models.dto.accounts.AvailableAddonCategoryDto;
import nz.co.quanelin.twodegrees.models.view.AddOn;
import nz.co.quanelin.twodegrees.ui.addons.buy.AddOnPaymentController;
import nz.co.quanelin.twodegrees.utils.AddOnUtils;

public class RNAddonDetailViewManager extends AbstractRNNativeVCWrapperViewManager<AddOnPaymentController, RNAddonDetailViewManager.RNAddonDetailView> {

    /**
     * Used both as the React prop name and as the bundle key, so the setter and the lookup below
     * stay in step.
     */
    private static final String ARG_SELECTED_ADDON_ID = "selectedAddonId";

    public static final String REACT_CLASS = "RNAddonDetailView";

    static class RNAddonDetailView extends RNNativeVCWrapperView {
        public RNAddonDetailView(Context context) {
            super(context);
        }
    }

    @Override
    protected RNAddonDetailView createViewInstance(ThemedReactContext reactContext) {
        return new RNAddonDetailView(reactContext);
    }

    @ReactProp(name = ARG_SELECTED_ADDON_ID)
    public void setSelectedAddonId(RNAddonDetailView view, String selectedAddonId) {
        setArg(view, ARG_SELECTED_ADDON_ID, selectedAddonId);
    }

    @java.lang.Override
    protected AddOnPaymentController getPreconfiguredNativeVC(RNAddonDetailView view) {
        final Bundle b = getArgBundle(view);
        // A missing prop leaves selectedAddonId null; equals(null) is then false for every add-on,
        // so nothing matches. blockingGet waits for the broker's Single, so this method returns
        // only after the add-ons arrive.
        String selectedAddonId = b.getString(ARG_SELECTED_ADDON_ID);

        AddOn selectedAddon = null;
        // View models are rebuilt from every available category of the selected connection, asked of
        // the broker as the list asks, so the detail opens before any list has loaded; with no match
        // selectedAddon stays null.
        for (AvailableAddonCategoryDto categoryDto : App.getInstance().getCustomerBroker().getAvailableAddons(App.getInstance().getAppState().getCustomer().getConnectionId()).blockingGet().getCategories()) {
            // buildAddOns turns one category's DTOs into AddOn view models, and ids are compared
            // on those models rather than on the DTOs.
            for (AddOn al : AddOnUtils.buildAddOns(App.getInstance(), categoryDto.getAddons())) {
                if (al.getId().equals(selectedAddonId)) {
                    selectedAddon = al;
                    // break leaves only the inner loop, so the remaining categories are still
                    // scanned and a later add-on with the same id would replace this one.
                    break;
                }
            }
        }

        // The first argument is always null here; the found add-on, or null when none matched,
        // goes into the payment arguments.
        Bundle payment = AddOnPaymentController.Companion.createArguments(null, selectedAddon);
        return new AddOnPaymentController(payment);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
