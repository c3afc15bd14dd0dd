/*
 * Exposes native app state, navigation and feature-permission handling to React Native JavaScript
 * through one bridge module. Navigation calls hop onto the UI thread, recheck that the activity is
 * alive, then drive either the view controller behind an RN root tag or the main activity
 * directly. Data calls read shared application state or subscribe to broker streams on the IO
 * scheduler, turn the results into writable maps and settle a JS promise. Contact-name access
 * follows a small state machine: getFeatureState derives the state from an opt-out flag, the
 * runtime permission and whether a request was made. enableFeature may launch the permission
 * dialog with this module as listener, and onRequestPermissionsResult and disableFeature push the
 * resulting state to JS as a device event.
 */
package nz.co.quanelin.twodegrees.RNBridging;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.AppState;
import nz.co.quanelin.twodegrees.Constants;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.Customer;
import nz.co.quanelin.twodegrees.models.dto.accounts.BalanceInformationContentDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.CommonBalanceDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.ConnectionSummaryDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.PlanDto;
import nz.co.quanelin.twodegrees.models.dto.payment.BillDto;
import nz.co.quanelin.twodegrees.models.dto.payment.SavedCard;
import nz.co.quanelin.twodegrees.models.view.Account;
import nz.co.quanelin.twodegrees.services.Feature;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.ui.MainActivity;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.web.WebContainerController;
import nz.co.quanelin.twodegrees.utils.FormatUtils;
import nz.co.quanelin.twodegrees.utils.NumberUtils;

import org.joda.time.DateTime;

/**
 * Registered with React Native under the same string that getName returns, and implements
 * PermissionListener so the contacts permission request it starts reports back to this instance.
 */
@ReactModule(name = "RNBridgingCommonModule")
public class RNBridgingCommonModule extends ReactContextBaseJavaModule implements PermissionListener {

    /**
     * Must match the name in the ReactModule annotation, since getName returns it.
     */
    public static final String NAME = "RNBridgingCommonModule";
    public static final String LOG_TAG = "RNBridgingCommon";
    public static final String JS_METHOD_ENSURE_ALL_APPS_REGISTERED = "ensureAllAppsRegistered";
    /**
     * Key under which getConstants exposes the map of registered component names.
     */
    private static final String REGISTERED_JS_COMPONENTS_CONSTANT_NAME = "REGISTERED_JS_COMPONENTS";
    /**
     * Request code sent with the contacts permission request; onRequestPermissionsResult matches
     * on it to recognise its own result and returns false for any other code.
     */
    private static final int REQUEST_CODE_CONTACT_PERMISSION = 28684;

    /**
     * Kept to look up the UIManagerModule for resolving root views and the device event emitter
     * for feature-state events.
     */
    private ReactApplicationContext reactContext;

    RNBridgingCommonModule(ReactApplicationContext context) {
        super(context);

        this.reactContext = context;
    }

    /**
     * Unchecked exception used to reject promises with a readable message; navigatePush throws it
     * for unmapped screen names, and enableFeature rejects with the inactive-activity variant.
     */
    static class JSErrorException extends RuntimeException {
        JSErrorException(String errorMessage) {
            super(errorMessage);
        }

        public static JSErrorException forInactiveActivity() {
            return new JSErrorException("Activity has gone or isn't alive anymore");
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Reads the selected connection from shared customer state; setCurrentConnection writes the
     * same field, so getCustomer reports whichever connection JS last selected.
     */
    private String getCurrentConnectionId() {
        return App.getInstance().getAppState().getCustomer().getConnectionId();
    }

    // Resolves the RN root view by its tag and returns the view controller hosting it.
    private RNBaseViewController getRnViewController(int rootTag) throws IllegalViewOperationException {
        final UIManagerModule uiManagerModule = this.reactContext.getNativeModule(UIManagerModule.class);
        // resolveView throws IllegalViewOperationException when no view has this tag; every caller
        // catches it and either falls back to native navigation or rejects the promise.
        View view = uiManagerModule.resolveView(rootTag);
        // The cast assumes the root is a ViewControllerAwareReactRootView; callers catch only
        // IllegalViewOperationException, so any other root type would escape as a
        // ClassCastException.
        ViewControllerAwareReactRootView rootView = (ViewControllerAwareReactRootView) view;
        return rootView.getViewController();
    }
    
    /**
     * Pops the current screen by marking the RN view controller inactive and navigating the
     * activity back. When the root tag can't be resolved, the error is logged and the back
     * navigation still runs.
     */
    @ReactMethod
    void navigatePop(int rootTag) {
        // With this toggle on, the call throws before logging or touching the activity.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            throw new IllegalStateException("RN cannot be unmounted any longer. Please handle this navigation event in RN.");
        }

        Log.d(LOG_TAG, String.format("Invoked navigatePop for rootTag=%d", rootTag));

        // getCurrentActivity returns null once the activity is gone; the cast assumes the host
        // activity is MainActivity.
        MainActivity activity = (MainActivity) getCurrentActivity();
        if (activity == null) {
            Log.w(LOG_TAG, String.format("Failed navigatePop for rootTag=%d: The main activity has gone", rootTag));
            return;
        }

        // The view lookup and the navigation run on the UI thread, and the activity can finish
        // between the bridge call and this block, so liveness is checked again inside it.
        activity.runOnUiThread(() -> {
            if (!isActivityStillAlive(activity)) {
                Log.w(LOG_TAG, String.format("Failed navigatePop for rootTag=%d: The main activity is finishing or being destroyed", rootTag));
                return;
            }

            try {
                RNBaseViewController rnViewController = getRnViewController(rootTag);
                Log.d(LOG_TAG, String.format("Performed navigatePop for rootTag=%d", rootTag));
                rnViewController.markInactive();
            }
            catch (IllegalViewOperationException e) {
                Log.e(LOG_TAG, String.format("Almost failed navigatePop: View rootTag=%d isn't found, let's try to navigate back forcefully", rootTag));
            }

            // Navigate back natively, whether or not the RN view was found.
            activity.navigateBack();
        });
    }

    /**
     * Returns to the dashboard. A resolved view controller navigates itself to Dashboard with
     * false as the second argument; only an unresolved root tag falls back to replacing the
     * activity's route. Unlike navigatePop, no back navigation happens.
     */
    @ReactMethod
    void navigatePopAll(int rootTag) {
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            throw new IllegalStateException("RN cannot be unmounted any longer. Please handle this navigation event in RN.");
        }

        Log.d(LOG_TAG, String.format("Invoked navigatePopAll for rootTag=%d", rootTag));

        MainActivity activity = (MainActivity) getCurrentActivity();
        if (activity == null) {
            Log.w(LOG_TAG, String.format("Failed navigatePopAll for rootTag=%d: The main activity has gone", rootTag));
            return;
        }

        // Same UI-thread hop and liveness recheck as navigatePop.
        activity.runOnUiThread(() -> {
            if (!isActivityStillAlive(activity)) {
                Log.w(LOG_TAG, String.format("Failed navigatePopAll for rootTag=%d: The main activity is finishing or being destroyed", rootTag));
                return;
            }

            try {
                RNBaseViewController rnViewController = getRnViewController(rootTag);
                Log.d(LOG_TAG, String.format("Performed navigatePopAll for rootTag=%d", rootTag));
                rnViewController.navigateWithAnimation(NavRoute.Dashboard, false);
            }
            catch (IllegalViewOperationException e) {
                Log.e(LOG_TAG, String.format("Almost failed navigatePopAll: View rootTag=%d isn't found, let's try to navigate back forcefully", rootTag));
                // Fall back to native navigation to the dashboard.
                activity.replaceRoute(NavRoute.Dashboard);
            }
        });
    }

    /**
     * Pairs a native route with its optional argument bundle; the bundle stays null for routes
     * that take no arguments.
     */
    private static class NavigationTarget {
        NavigationTarget(NavRoute route, Bundle bundle) {
            this.route = route;
            this.bundle = bundle;
        }
        private NavRoute route;
        private Bundle bundle = null;
    }

    /**
     * Maps a JS screen name to a native route and returns null for any name not listed, so
     * navigatePush can reject it. Only ChangePlan reads args, so args must be non-null for that
     * name. For example, "ChangePlan" with args {connectionId: "c1"} yields route ChangePlan and a
     * bundle holding connectionId=c1.
     */
    private NavigationTarget getNavigationTarget(String screenName, ReadableMap args) {
        switch (screenName) {
            case "Dashboard.BillSummary": {
                return new NavigationTarget(NavRoute.BillSummary, null);
            }

            case "Settings.SpendControl": {
                return new NavigationTarget(NavRoute.SpendControl, null);
            }

            case "ChangePlan": {
                Bundle bundle = new Bundle();
                bundle.putString("connectionId", args.getString("connectionId"));

                return new NavigationTarget(NavRoute.ChangePlan, bundle);
            }

            // Opens the web container with a localized page title, a fixed login page and 0 as the
            // third argument.
            case "AutomaticPayments": {
                return new NavigationTarget(
                    NavRoute.WebContainer,
                    WebContainerController.createArguments(
                        getReactApplicationContext().getResources().getString(R.string.web_pageTitle_automaticPayment),
                        "https://www.telco.example/portal/mobile/common/login/login.jsp",
                        0
                    )
                );
            }

            case "LoginSecurity": {
                return new NavigationTarget(NavRoute.LoginAndSecurity, null);
            }
        }

        return null;
    }

    /**
     * Pushes a native screen over the RN root with the given tag. The promise resolves with null
     * when the activity is gone or dying, and rejects when the root view is missing or the screen
     * name is unmapped.
     */
    @ReactMethod
    void navigatePush(int rootTag, String screenName, ReadableMap args, Promise promise) {
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            throw new IllegalStateException("Mounting a native screen from RN is no longer supported. Please mount it directly via a wrapper.");
        }

        Log.d(LOG_TAG, String.format("Invoked navigatePush to screenName=%s for rootTag=%d", screenName, rootTag));

        // The early exits resolve with null instead of rejecting, so JS sees a quiet no-op when
        // there is no usable activity.
        MainActivity activity = (MainActivity) getCurrentActivity();
        if (activity == null) {
            Log.w(LOG_TAG, String.format("Failed navigatePush to screenName=%s for rootTag=%d: The main activity has gone", screenName, rootTag));
            promise.resolve(null);
            return;
        }

        activity.runOnUiThread(() -> {
            if (!isActivityStillAlive(activity)) {
                Log.w(LOG_TAG, String.format("Failed navigatePush to screenName=%s for rootTag=%d: The main activity is finishing or being destroyed", screenName, rootTag));
                promise.resolve(null);
                return;
            }

            try {
                RNBaseViewController rnViewController = getRnViewController(rootTag);
                NavigationTarget target = getNavigationTarget(screenName, args);

                if (target != null) {
                    rnViewController.navigateWithArgs(target.route, target.bundle);
                    Log.d(LOG_TAG, String.format("Performed navigatePush to screenName=%s for rootTag=%d", screenName, rootTag));
                }
                else {
                    // Thrown inside the try so the shared catch below turns it into a rejection,
                    // the same way as a missing view.
                    throw new JSErrorException(String.format("Failed navigatePush to screenName=%s for rootTag=%d: '%s' neither is mapped nor exists", screenName, rootTag, screenName));
                }
            }
            catch (IllegalViewOperationException | JSErrorException e) {
                promise.reject(e);
            }
        });
    }

    /**
     * Writes the selected connection id into shared customer state; later getCustomer and
     * getCurrentConnectionId calls read this value back.
     */
    @ReactMethod
    void setCurrentConnection(String connectionId) {
        App.getInstance().getAppState().getCustomer().setConnectionId(connectionId);
    }

    /**
     * Delegates to the app state's logout and resolves with null once that call returns.
     */
    @ReactMethod
    void handleLogOut(Promise promise) {
        App.getInstance().getAppState().logout();
        promise.resolve(null);
    }

    /**
     * Resolves {isAuthorized} from the app state's broadband login flag.
     */
    @ReactMethod
    void getCustomerBroadband(Promise promise) {
        Boolean boolValue = App.getInstance().getAppState().isBroadbandLoggedIn();
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("isAuthorized", boolValue);

        promise.resolve(writableMap);
    }

    /**
     * Builds a snapshot of the customer: the selected connection, billing profile and account ids,
     * plus one entry per account with its name and the id and display value of each MSISDN. The
     * promise resolves before the method returns.
     */
    @ReactMethod
    void getCustomer(Promise promise) {
        Log.d(LOG_TAG, "Invoked getCustomer");

        Customer customer = App.getInstance().getAppState().getCustomer();
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("selectedConnectionId", getCurrentConnectionId());
        writableMap.putString("selectedBillingProfileId", customer.getBillingProfileId());
        writableMap.putString("selectedAccountId", customer.getAccountId());

        // The loops assume getAccounts and each getMsisdnList return non-null lists; an empty list
        // yields an empty array in the result.
        List<Account> accountSummaryList = customer.getAccounts();
        WritableArray mappedAccountSummaryList = Arguments.createArray();
        for (Account account : accountSummaryList) {
            WritableMap accountMap = Arguments.createMap();
            accountMap.putString("name", account.getName());

            WritableArray msisdnList = Arguments.createArray();
            for (Account.Msisdn msisdn : account.getMsisdnList()) {
                WritableMap msisdnMap = Arguments.createMap();
                msisdnMap.putString("id", msisdn.getId());
                msisdnMap.putString("displayValue", msisdn.getDisplayValue());

                msisdnList.pushMap(msisdnMap);
            }
            accountMap.putArray("msisdnList", msisdnList);

            mappedAccountSummaryList.pushMap(accountMap);
        }
        writableMap.putArray("accountSummaries", mappedAccountSummaryList);

        promise.resolve(writableMap);
        Log.d(LOG_TAG, "Success getCustomer response");
    }

    /**
     * Fetches one connection through the customer broker and resolves a map combining connection
     * fields, the optional plan, balance-information content and the data limit type. Any stream
     * error rejects the promise. The sharing flag comes from app state captured before
     * subscribing, not from the fetched connection.
     */
    @ReactMethod
    void getConnection(String connectionId, Promise promise) {
        AppState appState = App.getInstance().getAppState();
        Log.d(LOG_TAG, String.format("Invoked getConnection connectionId=%s", connectionId));

        // subscribeOn moves the fetch to the IO scheduler and no observeOn is applied here, so the
        // map is built and the promise settled off the UI thread.
        App.getInstance().getCustomerBroker().fetchConnection(connectionId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(connection -> {
                WritableMap connectionWritableMap = Arguments.createMap();
                connectionWritableMap.putString("id", connection.getId());
                connectionWritableMap.putString("msisdn", connection.getMsisdn());
                connectionWritableMap.putDouble("balanceSpend", connection.getSpendOrBalance());
                connectionWritableMap.putString("firstName", connection.getGivenName());
                connectionWritableMap.putString("lastName", connection.getFamilyName());
                connectionWritableMap.putBoolean("canChangeToPostPay", connection.canChangePlanToPostPay());
                connectionWritableMap.putBoolean("canAddConection", connection.canAddConnection());
                connectionWritableMap.putBoolean("canChangePlan", connection.canChangePlan());
                connectionWritableMap.putBoolean("isSharingTypeAny", appState.getSharingType().isAny());
                connectionWritableMap.putBoolean("newConsumerRoamingExperience", connection.isNewConsumerRoamingExperience());

                // When the connection has no plan, the plan key is left out entirely rather than
                // set to null.
                PlanDto plan = connection.getPlan();
                if (plan != null) {
                    WritableMap writablePlan = Arguments.createMap();
                    writablePlan.putString("id", plan.getId());
                    writablePlan.putString("name", plan.getName());
                    writablePlan.putString("summary", plan.getSummary());
                    writablePlan.putInt("price", plan.getPrice());

                    connectionWritableMap.putMap("plan", writablePlan);
                }

                WritableMap balanceMap = Arguments.createMap();
                WritableMap balanceInformationContent = Arguments.createMap();
                BalanceInformationContentDto content = connection.getBalanceInformationContent();
                // Without content, both chunk keys are still present with null values, so JS
                // always receives the same shape.
                if (content != null) {
                    balanceInformationContent.putMap("dashboardBenefits", createBalanceInformationMapContentChunkDto(content.getDashboardBenefits()));
                    balanceInformationContent.putMap("roamingTips", createBalanceInformationMapContentChunkDto(content.getRoamingTips()));
                }
                else {
                    balanceInformationContent.putNull("dashboardBenefits");
                    balanceInformationContent.putNull("roamingTips");
                }
                connectionWritableMap.putMap("balanceInformationContent", balanceInformationContent);

                WritableMap dataBalanceMap = Arguments.createMap();
                // Null-safe walk to the data balance: a missing balances object and a missing data
                // entry both yield limitType null.
                CommonBalanceDto dataBalance = connection.getBalances() == null ? null : connection.getBalances().getData();
                if (dataBalance == null) {
                    dataBalanceMap.putString("limitType", null);
                }
                else {
                    // Endless takes priority over unlimited. A balance flagged both reports
                    // "endless", and one flagged neither reports "standard".
                    String limitType = "standard";
                    if (dataBalance.isEndless()) {
                        limitType = "endless";
                    } else if (dataBalance.isUnlimited()) {
                        limitType = "unlimited";
                    }

                    dataBalanceMap.putString("limitType", limitType);
                }
                balanceMap.putMap("data", dataBalanceMap);

                connectionWritableMap.putMap("balances", balanceMap);

                promise.resolve(connectionWritableMap);
                Log.d(LOG_TAG, String.format("Success getConnection response for connectionId=%s", connectionId));
            }, promise::reject);
    }

    /**
     * Finds the account with the given id among the customer's accounts and resolves its id,
     * lowercased type, whether credential storage is possible and the stored email. Matching is
     * exact and case-sensitive, and the first match wins. When nothing matches, the promise
     * resolves with null rather than rejecting.
     */
    @ReactMethod
    void getAccount(String accountId, Promise promise) {
        Log.d(LOG_TAG, String.format("Invoked getAccount accountId=%s", accountId));

        AppState appState = App.getInstance().getAppState();
        boolean showStoreCredentialsSwitch = appState.isEncryptionAvailable();
        // Counted up front only for the not-found log message.
        int accountsCount = appState.getCustomer().getAccounts().size();

        for (Account account : appState.getCustomer().getAccounts()) {
            if (account.getId().equals(accountId)) {
                WritableMap accountMap = Arguments.createMap();
                accountMap.putString("id", account.getId());
                accountMap.putString("accountType", account.getType().toLowerCase());
                accountMap.putBoolean("canStoreCredentials", showStoreCredentialsSwitch);
                // The email is resolved by the credential store from the application and the email
                // held in the app state's email credential.
                accountMap.putString("email", (App.getInstance().getCredentialStore()).getEmail(App.getInstance(), appState.getEmailCredential().getEmail()));

                promise.resolve(accountMap);
                Log.d(LOG_TAG, String.format("Success getAccount response for accountId=%s", accountId));
                return;
            }
        }

        promise.resolve(null);
        Log.d(LOG_TAG, String.format("Fail to found account with accountId=%s among %d accounts", accountId, accountsCount));
    }

    /**
     * Fetches a billing profile on the IO scheduler and resolves its access flags, amount limits,
     * cycle date and an id-and-name summary of each connection; stream errors reject the promise.
     */
    @ReactMethod
    void getBillingProfile(String billingProfileId, Promise promise) {
        Log.d(LOG_TAG, String.format("Invoked getBillingProfile for billingProfileId=%s", billingProfileId));

        App.getInstance().getCustomerBroker().fetchBillingProfile(billingProfileId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(billingProfile -> {
                WritableMap billingProfileMap = Arguments.createMap();
                billingProfileMap.putString("id", billingProfile.getId());
                billingProfileMap.putBoolean("mroAccessible", billingProfile.getMroAccessible());
                // Postpay is a case-insensitive match on the payment type, so "POSTPAID" and
                // "Postpaid" both give true and any other value gives false.
                billingProfileMap.putBoolean("isPostPay", billingProfile.getPaymentType().equalsIgnoreCase("Postpaid"));
                billingProfileMap.putBoolean("billAccessible", billingProfile.getBillAccessible());
                billingProfileMap.putBoolean("transactionsAccessible", billingProfile.getTransactionsAccessible());
                billingProfileMap.putDouble("minAmount", billingProfile.getMinAmount());
                billingProfileMap.putDouble("maxAmount", billingProfile.getMaxAmount());
                billingProfileMap.putString("billingCycleDate", billingProfile.getBillingCycleDate());
                billingProfileMap.putBoolean("shouldShowNoAutomaticPaymentsMsg", billingProfile.isNoDirectPayment());

                WritableArray connections = Arguments.createArray();
                for (ConnectionSummaryDto item : billingProfile.getConnections()) {
                    WritableMap writableConnection = Arguments.createMap();
                    writableConnection.putString("id", item.getId());
                    writableConnection.putString("firstName", item.getGivenName());
                    writableConnection.putString("lastName", item.getFamilyName());
                    connections.pushMap(writableConnection);
                }
                billingProfileMap.putArray("connections", connections);

                promise.resolve(billingProfileMap);
                Log.d(LOG_TAG, String.format("Success getBillingProfile response for billingProfileId=%s", billingProfileId));
            }, promise::reject);
    }

    /**
     * Looks up contact names for a list of phone numbers, but only while the contact-names feature
     * is AVAILABLE. It then resolves a map from each looked-up number to {fullName, shortName}. In
     * any other state it rejects with the state's raw value, such as "userDisabled".
     */
    @ReactMethod
    void findContactNames(ReadableArray contactNumbers, Promise promise) {
        // A null array from JS is treated as empty.
        String[] parsedContactNumbers = contactNumbers == null ? new String[] {} : Utils.toStringArray(contactNumbers);

        // The set drops duplicate numbers, so each number is looked up and logged once;
        // ["a","a","b"] becomes two entries.
        final HashSet<String> contactNumbersSet = new HashSet(Arrays.asList(parsedContactNumbers));

        Log.d(LOG_TAG, String.format("Invoked findContactName for contactNumbers=%s", TextUtils.join(",", contactNumbersSet)));

        FeatureState featureState = getFeatureState(SupportedFeature.CONTACT_NAMES);
        if (featureState == FeatureState.AVAILABLE) {
            WritableMap contactNames = Arguments.createMap();

            // Result keys come straight from the lookup's map, so JS sees whatever key form
            // lookupContactNames returns.
            for (Map.Entry<String, String> entry : NumberUtils.lookupContactNames(contactNumbersSet).entrySet()) {
                WritableMap contactName = Arguments.createMap();

                String value = entry.getValue();
                contactName.putString("fullName", value);
                // fullName passes through unchanged, while shortName is the same name formatted
                // with an initial.
                contactName.putString("shortName", FormatUtils.formatNameWithInitial(value));

                contactNames.putMap(entry.getKey(), contactName);
            }

            promise.resolve(contactNames);
        }
        else {
            Log.d(LOG_TAG, String.format("Fail to resolve a contact name for contactNumber=%s: %s", TextUtils.join(",", contactNumbersSet), featureState.rawValue));
            promise.reject(featureState.rawValue);
        }
    }

    /**
     * Refreshes the bill through the broker, passing false, and once that completes reads the bill
     * now held on the customer. It resolves null when there is no bill and {spendSinceLastWarning,
     * totalDueAmount} otherwise; refresh errors reject.
     */
    @ReactMethod
    void getLastBill(Promise promise) {
        App.getInstance().getCustomerBroker().refreshBill(false)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(new io.reactivex.observers.DisposableCompletableObserver() {
                @Override
                public void onComplete() {
                    Customer customer = App.getInstance().getAppState().getCustomer();
                    BillDto billDto = customer.getBill();
                    WritableMap writableMap = Arguments.createMap();

                    if (billDto != null) {
                        writableMap.putString("spendSinceLastWarning", billDto.getSpendSinceLastWarning());

                        Double totalDueAmount = billDto.getTotalDueAmount();
                        // putDouble takes a primitive, so a null Double is written with putNull
                        // instead of being unboxed.
                        if (totalDueAmount == null) {
                            writableMap.putNull("totalDueAmount");
                        }
                        else {
                            writableMap.putDouble("totalDueAmount", totalDueAmount);
                        }

                        promise.resolve(writableMap);
                    }
                    else {
                        promise.resolve(null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    promise.reject(e);
                }
            });
    }

    /**
     * Only marks a transaction as pending in app state and resolves null;
     * cleanConnectionRepository has exactly the same effect.
     */
    @ReactMethod
    void cleanBillingRepository(Promise promise) {
        App.getInstance().getAppState().markTransactionPending();
        promise.resolve(null);
    }

    /**
     * Same call as cleanBillingRepository, so the two methods are interchangeable.
     */
    @ReactMethod
    void cleanConnectionRepository(Promise promise) {
        App.getInstance().getAppState().markTransactionPending();
        promise.resolve(null);
    }

    /**
     * Fetches saved cards through the broker, passing true, on the IO scheduler. It resolves an
     * array of {id, type, expiryDate, displayNumber}, and errors reject.
     */
    @ReactMethod
    void getSavedCards(Promise promise) {
        App.getInstance().getCustomerBroker()
            .getSavedCards(true)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(items -> {
                WritableArray cards = Arguments.createArray();
                for (SavedCard item : items) {
                    WritableMap card = Arguments.createMap();

                    DateTime expiryDate = item.getExpiryDate();
                    card.putString("id", item.getId());
                    card.putString("type", item.getType());
                    // Joda's DateTime.toString gives an ISO 8601 string; a card without an expiry
                    // date is sent as null.
                    card.putString("expiryDate", expiryDate == null ? null : expiryDate.toString());
                    card.putString("displayNumber", item.getDisplayNumber());

                    cards.pushMap(card);
                }

                promise.resolve(cards);
            }, promise::reject);
    }

    /**
     * Resolves with the credential store's answer for this password, passed through as is.
     */
    @ReactMethod
    void checkPassword(String password, Promise promise) {
        promise.resolve(App.getInstance().getCredentialStore().checkPassword(password));
    }

    /**
     * Resolves null once the auth broker has ensured an access token; any failure rejects with the
     * broker's error.
     */
    @ReactMethod
    void ensureAccessToken(Promise promise) {
        App.getInstance().getAuthBroker().ensureAccessToken().subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.observers.DisposableCompletableObserver() {
            @Override
            public void onComplete() {
                promise.resolve(null);
            }

            @Override
            public void onError(Throwable e) {
                promise.reject(e);
            }
        });
    }

    /**
     * React Native reads this map when the module is initialised and exposes it to JS as constants
     * on the module. It combines the registered component names with fixed build values, web
     * addresses and the shared user agent string.
     */
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put(REGISTERED_JS_COMPONENTS_CONSTANT_NAME, getAllRegisteredJSComponents());
        // Build configuration constants.
        constants.put("BASE_API_URL", "https://api.telco.example/api/");
        constants.put("RN_STORYBOOK", false);
        constants.put("VERSION_NAME", "22.0.4");
        constants.put("BUILD_NUMBER", 630);

        constants.put("WEB_URL_SHOP_ACCESSORIES", "https://www.telco.example/portal/browse/Consumer-Mobile-Accessories/_/N-1c5rrcf");
        constants.put("WEB_URL_SHOP_APPLE", "https://www.telco.example/mobile/apple");
        constants.put("WEB_URL_SHOP_HUAWEI", "https://www.telco.example/mobile/huawei");
        constants.put("WEB_URL_SHOP_OPPO", "https://www.telco.example/mobile/oppo");
        constants.put("WEB_URL_SHOP_SAMSUNG", "https://www.telco.example/mobile/samsung");
        constants.put("WEB_URL_CARRYOVER_ENDLESS_PLAN_TERMSCONDITIONS", "https://www.telco.example/termsofuse/mobile/pay-monthly/carryover-and-endless-plans-terms-and-conditions-28-march-2022/");
        constants.put("WEB_URL_FAIR_USE_POLICY", "https://www.telco.example/termsofuse/mobile/pay-monthly/pay-monthly-terms-and-conditions");
        constants.put("WEB_URL_SHOP_INTEREST_FREE_PHONE", "https://www.telco.example/help/shop-and-orders/purchasing/interest-free-phones-and-payment");
        constants.put("WEB_URL_PAY_MONTHLY_TERMSCONDITIONS", "https://www.telco.example/termsofuse/mobile/pay-monthly/pay-monthly-terms-and-conditions/");
        constants.put("WEB_URL_BROADBAND_BUSINESS", "https://www.telco.example/business/broadband/");
        constants.put("WEB_URL_BROADBAND_OTHER", "https://www.telco.example/broadband/");
        constants.put("USER_AGENT_LINE", Constants.userAgent);
        constants.put("WEB_URL_REREGISTER", "https://www.telco.example/portal/common/login/migrateCheck.jsp");
        constants.put("WEB_URL_REGISTER_NOW", "https://www.telco.example/portal/common/login/migrateCheck.jsp");
        constants.put("WEB_URL_TERMS", "https://www.telco.example/termsofuse/");
        constants.put("WEB_URL_FAQS", "https://help.telco.example/app/answers/list");
        constants.put("WEB_URL_ROAMINGTIPS", "http://roam.telco.example");
        constants.put("RELEASE_TYPE", "production");
        constants.put("WEB_URL_FORGOT_PASSWORD", "https://www.telco.example/portal/common/login/forgotpwd.jsp");
        constants.put("WEB_URL_CHANGE_PLAN", "https://www.telco.example/portal/scp/paymonthly/changeplan/changeplan.jsp?selectedMsisdn={MSISDN}");
        constants.put("WEB_URL_BUSINESS_ROAMING", "https://bus-roam.telco.example");
        constants.put("WEB_URL_FORGOT_PASSWORD_BROADBAND", "https://secure.telco-broadband.example/password-reset");
        constants.put("WEB_URL_PAY_MONTHLY", "https://www.telco.example/mobile/pay-monthly/");
        constants.put("ACKNOWLEDGEMENTS_URL", "file:///android_asset/licenses.html");

        return constants;
    }

    /**
     * Features that JS may query or toggle, each identified by the raw string JS sends.
     */
    enum SupportedFeature {
        CONTACT_NAMES("ContactNames");

        private String rawValue;

        SupportedFeature(String rawValue) {
            this.rawValue = rawValue;
        }

        /**
         * Linear scan by raw value. An unknown or null value throws NoSuchFieldException, which
         * every caller turns into a promise rejection.
         */
        public static SupportedFeature fromRawValue(String value) throws NoSuchFieldException {
            for (SupportedFeature featureName : SupportedFeature.values()) {
                if (featureName.rawValue.equals(value)) {
                    return featureName;
                }
            }

            throw new NoSuchFieldException(String.format("Unknown supported feature name \"%s\"", value));
        }
    }

    /**
     * Names of events sent to JS through the device event emitter.
     */
    enum EventName {
        SUPPORTED_FEATURE_STATE_CHANGE("SUPPORTED_FEATURE_STATE_CHANGE");

        private String rawValue;

        EventName(String rawValue) {
            this.rawValue = rawValue;
        }
    }

    /**
     * States reported to JS as their raw strings, both in promise results and in state-change
     * events.
     */
    enum FeatureState {
        NOT_DETERMINED("notDetermined"),
        USER_DISABLED("userDisabled"),
        NOT_GRANTED("notGranted"),
        NOT_AVAILABLE("notAvailable"),
        AVAILABLE("available");

        private String rawValue;

        FeatureState(String rawValue) {
            this.rawValue = rawValue;
        }
    }

    /**
     * Derives a feature's current state. For contact names, the user opt-out flag wins, and a
     * granted READ_CONTACTS permission then gives AVAILABLE. If a request was made before and the
     * system would show no rationale, the result is NOT_GRANTED, which on Android marks a
     * permanent denial. Otherwise it is NOT_DETERMINED, meaning a request can still be made.
     */
    private FeatureState getFeatureState(SupportedFeature featureName) {
        App application = App.getInstance();
        AppState appState = application.getAppState();

        switch (featureName) {
            case CONTACT_NAMES: {
                if (appState.isReadContactsDisabled()) {
                    return FeatureState.USER_DISABLED;
                }

                if (androidx.core.content.ContextCompat.checkSelfPermission(application, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    return FeatureState.AVAILABLE;
                }

                return appState.hasRequestedContactsPermission() && !shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)
                    ? FeatureState.NOT_GRANTED
                    : FeatureState.NOT_DETERMINED;
            }

            default: return FeatureState.NOT_AVAILABLE;
        }
    }

    /**
     * Converts one content chunk into a map with items, paragraphs, title and linkTitle. Each
     * missing part is written as an explicit null, so all four keys are always present.
     */
    private ReadableMap createBalanceInformationMapContentChunkDto(BalanceInformationContentDto.BalanceInformationContentChunkDto chunk) {
        WritableMap writableMap = Arguments.createMap();

        if (chunk.getItems() != null) {
            writableMap.putArray("items", Arguments.fromList(chunk.getItems()));
        } else {
            writableMap.putNull("items");
        }

        if (chunk.getParagraphs() != null) {
            writableMap.putArray("paragraphs", Arguments.fromList(chunk.getParagraphs()));
        } else {
            writableMap.putNull("paragraphs");
        }

        if (chunk.getTitle() != null) {
            writableMap.putString("title", chunk.getTitle());
        } else {
            writableMap.putNull("title");
        }

        if (chunk.getLinkTitle() != null) {
            writableMap.putString("linkTitle", chunk.getLinkTitle());
        } else {
            writableMap.putNull("linkTitle");
        }

        return writableMap;
    }

    /**
     * JS-facing lookup that resolves the raw state string. For example, "ContactNames" with
     * permission granted and no opt-out resolves "available".
     */
    @ReactMethod
    void getFeatureState(String featureName, Promise promise) {
        try {
            promise.resolve(getFeatureState(SupportedFeature.fromRawValue(featureName)).rawValue);
        }
        catch (NoSuchFieldException e) {
            promise.reject(e);
        }
    }

    /**
     * Sends {featureName, state} as raw strings under the state-change event name.
     */
    private void emitFeatureStateChanged(SupportedFeature featureName, FeatureState state) {
        WritableMap attrs = Arguments.createMap();
        attrs.putString("featureName", featureName.rawValue);
        attrs.putString("state", state.rawValue);

        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(EventName.SUPPORTED_FEATURE_STATE_CHANGE.rawValue, attrs);
    }

    /**
     * Clears the user opt-out and re-evaluates the state. AVAILABLE or NOT_AVAILABLE resolve true,
     * with an event only if the state changed, and NOT_GRANTED resolves false. Otherwise the
     * permission dialog opens on the live MainActivity with this module as listener, and true
     * resolves before the user answers; onRequestPermissionsResult later reports the outcome as an
     * event. Synchronized together with the private disableFeature.
     */
    @ReactMethod
    synchronized void enableFeature(String featureName, Promise promise) {
        AppState appState = App.getInstance().getAppState();

        try {
            SupportedFeature feature = SupportedFeature.fromRawValue(featureName);
            // Captured before the opt-out is cleared, so a change caused by re-enabling can be
            // detected and emitted.
            FeatureState previousState = getFeatureState(feature);

            switch (feature) {
                case CONTACT_NAMES:
                    appState.setReadContactsDisabled(false);
                    FeatureState featureState = getFeatureState(feature);

                    if (featureState == FeatureState.AVAILABLE || featureState == FeatureState.NOT_AVAILABLE) {
                        promise.resolve(true);

                        if (previousState != featureState) {
                            emitFeatureStateChanged(feature, featureState);
                        }

                        return;
                    }
                    else if (featureState == FeatureState.NOT_GRANTED) {
                        promise.resolve(false);
                        return;
                    }

                    MainActivity activity = (MainActivity) getCurrentActivity();
                    if (activity == null || !isActivityStillAlive(activity)) {
                        promise.reject(JSErrorException.forInactiveActivity());
                        return;
                    }

                    activity.requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_CODE_CONTACT_PERMISSION, this);
                    // Recorded so that later state checks can tell a refused request (NOT_GRANTED)
                    // from one never made (NOT_DETERMINED).
                    appState.setRequestedContactsPermission(true);
                    promise.resolve(true);
                    return;

                default: break;
            }

            // Reached only for features without a case above; it resolves the raw state string
            // instead of a boolean.
            promise.resolve(getFeatureState(feature).rawValue);
        }
        catch (NoSuchFieldException e) {
            promise.reject(e);
        }
    }

    /**
     * Resolves true before applying the change; setting the opt-out and sending any state event
     * happen in the private overload.
     */
    @ReactMethod
    void disableFeature(String featureName, Promise promise) {
        try {
            SupportedFeature feature = SupportedFeature.fromRawValue(featureName);
            promise.resolve(true);
            disableFeature(feature);
        }
        catch (NoSuchFieldException e) {
            promise.reject(e);
        }
    }

    /**
     * Records one PIN reset for the identifier in app state; getPinResetsToday reads the count
     * back.
     */
    @ReactMethod
    void incrementPinResets(String identifier) {
        App.getInstance().getAppState().addPinReset(identifier);
    }

    @ReactMethod
    void getPinResetsToday(String identifier, Promise promise) {
        promise.resolve(App.getInstance().getAppState().getPinResetCount(identifier));
    }

    /**
     * Sets the user opt-out for the feature and emits the resulting state. It returns early with
     * no event when the feature is already user-disabled, so repeated disables don't send
     * duplicate events. The emitted event always names CONTACT_NAMES, which is the only supported
     * feature.
     */
    private synchronized void disableFeature(SupportedFeature featureName) {
        FeatureState previousState = getFeatureState(featureName);
        if (previousState == FeatureState.USER_DISABLED) {
            return;
        }

        switch (featureName) {
            case CONTACT_NAMES: App.getInstance().getAppState().setReadContactsDisabled(true);
        }

        emitFeatureStateChanged(SupportedFeature.CONTACT_NAMES, getFeatureState(SupportedFeature.CONTACT_NAMES));
    }

    /**
     * Handles the result of the contacts request that enableFeature launched. A denial goes
     * through disableFeature, which sets the opt-out, so the state becomes USER_DISABLED and JS is
     * told; otherwise the current state is emitted. An empty results array, which Android delivers
     * when the request is interrupted, counts as not denied. Returns true only for this module's
     * own request code.
     */
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        switch (requestCode) {
            case REQUEST_CODE_CONTACT_PERMISSION: {
                boolean permissionDenied = results.length > 0 && results[0] == PackageManager.PERMISSION_DENIED;
                Log.d(LOG_TAG, String.format("onRequestPermissionsResult, REQUEST_CODE_CONTACT_PERMISSION -> %s", permissionDenied ? "PERMISSION_DENIED" : "PERMISSION_GRANTED"));

                if (permissionDenied) {
                    disableFeature(SupportedFeature.CONTACT_NAMES);
                }
                else {
                    emitFeatureStateChanged(SupportedFeature.CONTACT_NAMES, getFeatureState(SupportedFeature.CONTACT_NAMES));
                }

                return true;
            }

            default: return false;
        }
    }

    private boolean shouldShowRequestPermissionRationale(String permission) {
        Activity activity = getCurrentActivity();

        // Before API 23 there are no runtime permission rationales, and with no activity nothing
        // can be asked, so both cases give false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null
            ? activity.shouldShowRequestPermissionRationale(permission)
            : false;
    }

    /**
     * Both checks are needed because an activity can be finishing but not yet destroyed, and in
     * either case it must not be driven further.
     */
    private static Boolean isActivityStillAlive(androidx.appcompat.app.AppCompatActivity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Maps each enum constant's name to its raw value for the registered-components constant, and
     * returns the map read-only.
     */
    private static Map<String, String> getAllRegisteredJSComponents() {
        Map<String, String> map = new HashMap<>();
        for (RNBridgingPackage.RegisteredJSComponentName entry : RNBridgingPackage.RegisteredJSComponentName.values()) {
            map.put(entry.name(), entry.getRawValue());
        }

        return Collections.unmodifiableMap(map);
    }
}
