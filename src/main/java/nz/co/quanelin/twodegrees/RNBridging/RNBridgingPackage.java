/*
 * Supplies React Native with the bridge's view managers and native modules. The RN_BIG_BOY feature
 * toggle selects the set: when it is on, no view managers are registered and the loading-screen
 * and progress modules are added; when it is off, the 19 per-screen view managers are registered
 * and those two modules are left out. The common, feature-toggle and analytics modules are
 * registered either way. RegisteredJSComponentName lists the names under which JS components are
 * registered, which RN controllers use to pick the component they start.
 */
package nz.co.quanelin.twodegrees.RNBridging;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import nz.co.quanelin.twodegrees.RNBridging.RNLoadingScreenModule.RNLoadingScreenModule;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNAccountSelectorViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNAddonDetailViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNAddonListViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNAutoLoginWebViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNAutoPayViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNBillBreakdownViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNBroadbandLoginViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNDashboardViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNLoginAndSecurityViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNLoginScreenViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNRegisterCardGatewayViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNSavedCardsViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNSessionLoginWebViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNSharingHomeViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNSharingSetupViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNSpendControlViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNSplashScreenViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNUsageViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNWalkthroughViewManager;
import nz.co.quanelin.twodegrees.services.Feature;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;

public class RNBridgingPackage implements ReactPackage {
    /**
     * The toggle is read each time React Native asks for managers, so flipping it afterwards does
     * not change an instance already built.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            return Collections.emptyList();
        } else {
            // Both branches return fixed-size lists, so callers cannot add managers to the result.
            return Arrays.asList(
                    new RNAddonListViewManager(),
                    new RNAddonDetailViewManager(),
                    new RNSharingSetupViewManager(),
                    new RNSharingHomeViewManager(),
                    new RNBillBreakdownViewManager(),
                    new RNUsageViewManager(),
                    new RNSpendControlViewManager(),
                    new RNSplashScreenViewManager(),
                    new RNLoginScreenViewManager(),
                    new RNWalkthroughViewManager(),
                    new RNAccountSelectorViewManager(),
                    new RNAutoLoginWebViewManager(),
                    new RNSessionLoginWebViewManager(),
                    new RNBroadbandLoginViewManager(),
                    new RNDashboardViewManager(),
                    new RNLoginAndSecurityViewManager(),
                    new RNAutoPayViewManager(),
                    new RNSavedCardsViewManager(),
                    new RNRegisterCardGatewayViewManager()
            );
        }
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A mutable list, so the toggle-dependent modules can be appended after the three that are
        // always present.
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new RNBridgingCommonModule(reactContext));
        modules.add(new RNFeatureTogglesModule(reactContext));
        modules.add(new RNBridgingAnalyticsModule(reactContext));

        // Same toggle as createViewManagers, so the module set and the view-manager set always
        // switch together.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            modules.add(new RNLoadingScreenModule(reactContext));
            // RNProgressViewManager is registered as a native module here, not as a view manager.
            modules.add(new RNProgressViewManager(reactContext));
        }

        return modules;
    }

    /**
     * Each constant's raw value equals its own name, and it must match the name the JS side
     * registered the component under, or starting it fails.
     */
    public enum RegisteredJSComponentName {
        Addons("Addons"),
        CloseAccount("CloseAccount"),
        ContactSetting("ContactSetting"),
        ContactUsForm("ContactUsForm"),
        DevSendLogs("DevSendLogs"),
        InterestFreePhone("InterestFreePhone"),
        PaymentPayBill("PaymentPayBill"),
        PaymentPaySomeElse("PaymentPaySomeElse"),
        PaymentPrepay("PaymentPrepay"),
        PinReset("PinReset"),
        PlanUpgrade402022("PlanUpgrade402022"),
        PlanUpgrade552022("PlanUpgrade552022"),
        PlanUpgrade("PlanUpgrade"),
        RecentTransactions("RecentTransactions"),
        ShowFAQs("ShowFAQs"),
        ShowTerms("ShowTerms"),
        SpendHistory("SpendHistory"),
        YourPlans("YourPlans");

        private final String name;

        RegisteredJSComponentName(String name) {
            this.name = name;
        }

        public String getRawValue() {
            return name;
        }


        /**
         * Matching ignores case, so "addons" returns Addons; the first match in declaration order
         * wins.
         */
        public static RegisteredJSComponentName fromRawValue(String rawValue) {
            for (RegisteredJSComponentName elem : RegisteredJSComponentName.values()) {
                // equalsIgnoreCase is false for a null argument, so null input reaches the
                // exception below instead of failing here.
                if (elem.name.equalsIgnoreCase(rawValue)) {
                    return elem;
                }
            }

            // Any unmatched value, null included, ends here, for example "Addon" or "null".
            throw new NoSuchElementException(String.format("No element matching string %s was found", rawValue));
        }
    }
}
