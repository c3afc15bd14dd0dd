/*
 * Exposes AccountSelectorController to React Native as the "RNAccountSelectorView" component,
 * using the base wrapper manager. The isLoginFlow prop is stored in the view's argument Bundle
 * under the same key, and when JavaScript sends present, a new controller is constructed from that
 * Bundle.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import nz.co.quanelin.twodegrees.ui.accountselector.AccountSelectorController;

public class RNAccountSelectorViewManager
        extends AbstractRNNativeVCWrapperViewManager<AccountSelectorController, RNAccountSelectorViewManager.RNAccountSelectorView> {

    public static final String REACT_CLASS = "RNAccountSelectorView";

    private static final String ARG_IS_LOGIN_FLOW = "isLoginFlow";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected RNAccountSelectorView createViewInstance(ThemedReactContext reactContext) {
        return new RNAccountSelectorView(reactContext);
    }

    @ReactProp(name = ARG_IS_LOGIN_FLOW)
    public void setIsLoginFLow(RNAccountSelectorView root, Boolean isLoginFlow) {
        setArg(root, ARG_IS_LOGIN_FLOW, isLoginFlow);
    }

    @Override
    protected AccountSelectorController getPreconfiguredNativeVC(RNAccountSelectorView view) {
        // The Bundle is the same instance setArg writes to, so it holds whatever props arrived
        // before present.
        Bundle args = getArgBundle(view);
        return new AccountSelectorController(args);
    }

    /**
     * Adds nothing to the base wrapper view; it supplies the concrete view type for this manager.
     */
    static class RNAccountSelectorView extends AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView {

        public RNAccountSelectorView(Context context) {
            super(context);
        }
    }
}
