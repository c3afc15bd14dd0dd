/*
 * Provides a shared base for MVP screen controllers. On attach it binds the layout's toolbar to
 * the hosting AppCompatActivity, shows the data clock intro again if flagged, and reports an
 * analytics screen. On detach it disposes the Rx subscriptions gathered through addDisposable.
 * Navigation requests from presenters enter through navigateTo, navigateWithArgs, navigateAndTrack
 * or showDialogWithArgs and all reach routeTo, which handles app-level routes itself and hands the
 * rest to the interceptor or to pushScreen, which builds tagged BackstackEntry objects and pushes,
 * replaces or resets the router. Process status, dialog actions and hideKeyboard check the
 * RN_BIG_BOY toggle and go to the interceptor when one exists, otherwise to the footer or router,
 * while the showDataClockIntro flag is shared by showDialogWithArgs, attachView, onDialogAction
 * and the saved-state methods.
 */
package nz.co.quanelin.twodegrees.ui.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.welveza.android.Logger;
import com.welveza.android.util.RouterUtils;
import com.welveza.android.util2.CollectionUtils;
import com.welveza.android.util2.IntentUtils;
import com.welveza.android.util2.KeyboardUtils;
import com.seldevo.BackstackEntry;
import com.seldevo.ChangeHandler;
import com.seldevo.Controller;
import com.seldevo.HorizontalChangeHandler;
import com.seldevo.Router;
import com.seldevo.SimpleSwapChangeHandler;
import com.seldevo.VerticalChangeHandler;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.DeeplinkHelper;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.RNBridging.RNBridgingPackage;
import nz.co.quanelin.twodegrees.RNBridging.RNCommonViewController;
import nz.co.quanelin.twodegrees.models.view.PaymentProcessingModel;
import nz.co.quanelin.twodegrees.services.Feature;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.ui.MainActivity;
import nz.co.quanelin.twodegrees.ui.accountselector.AccountSelectorController;
import nz.co.quanelin.twodegrees.ui.addons.buy.AddOnPaymentController;
import nz.co.quanelin.twodegrees.ui.addons.list.AddOnsController;
import nz.co.quanelin.twodegrees.ui.addons.stop.StopAddOnDialogController;
import nz.co.quanelin.twodegrees.ui.autologinweb.AutoLoginWebController;
import nz.co.quanelin.twodegrees.ui.bill.BillSummaryController;
import nz.co.quanelin.twodegrees.ui.bill.breakdown.LastBillBreakdownController;
import nz.co.quanelin.twodegrees.ui.bill.breakdown.PaymentsAndCreditsController;
import nz.co.quanelin.twodegrees.ui.broadbandlogin.BroadbandLoginController;
import nz.co.quanelin.twodegrees.ui.common.billspend.sort.SortConnectionController;
import nz.co.quanelin.twodegrees.ui.dashboard.DashboardController;
import nz.co.quanelin.twodegrees.ui.dataclock.DataClockIntroDialogController;
import nz.co.quanelin.twodegrees.ui.dialog.AlertDialogController;
import nz.co.quanelin.twodegrees.ui.filter.FilterController;
import nz.co.quanelin.twodegrees.ui.info.InfoController;
import nz.co.quanelin.twodegrees.ui.login.LoginController;
import nz.co.quanelin.twodegrees.ui.loginandsecurity.LoginAndSecurityController;
import nz.co.quanelin.twodegrees.ui.loginissue.LoginIssueController;
import nz.co.quanelin.twodegrees.ui.makepayment.PaymentProcessingDialogController;
import nz.co.quanelin.twodegrees.ui.sessionloginweb.SessionLoginWebController;
import nz.co.quanelin.twodegrees.ui.settings.autopay.AutoPayController;
import nz.co.quanelin.twodegrees.ui.settings.autopay.AutoPayResultCallback;
import nz.co.quanelin.twodegrees.ui.settings.mobilerepayments.MobileRepaymentsController;
import nz.co.quanelin.twodegrees.ui.settings.plansummary.PlanSummaryController;
import nz.co.quanelin.twodegrees.ui.settings.savedcards.SavedCardsController;
import nz.co.quanelin.twodegrees.ui.sharing.home.SharingHomeController;
import nz.co.quanelin.twodegrees.ui.sharing.manage.ManageSharingController;
import nz.co.quanelin.twodegrees.ui.sharing.manage.StopSharingController;
import nz.co.quanelin.twodegrees.ui.sharing.setup.EnterAbsoluteController;
import nz.co.quanelin.twodegrees.ui.sharing.setup.EnterFutureMonthsController;
import nz.co.quanelin.twodegrees.ui.sharing.setup.SharingSetupConfirmationDialogController;
import nz.co.quanelin.twodegrees.ui.sharing.setup.SharingSetupInitController;
import nz.co.quanelin.twodegrees.ui.sharing.setup.StopSharingDialogController;
import nz.co.quanelin.twodegrees.ui.shop.ShopController;
import nz.co.quanelin.twodegrees.ui.spendcontrol.SpendControlController;
import nz.co.quanelin.twodegrees.ui.splash.SplashController;
import nz.co.quanelin.twodegrees.ui.usage.UsageController;
import nz.co.quanelin.twodegrees.ui.walkthrough.WalkthroughController;
import nz.co.quanelin.twodegrees.ui.web.WebContainerController;
import nz.co.quanelin.twodegrees.ui.widget.FooterContainer;
import nz.co.quanelin.twodegrees.ui.widget.Toolbar;
import nz.co.quanelin.twodegrees.utils.Utils;

/**
 * Base for the app's screens. It wires the toolbar and footer, keeps the data clock intro flag
 * across saved state, turns NavRoute values into screen pushes or dialogs, and owns a lazily
 * created set of disposables that detachView(View) disposes.
 */
public abstract class BaseController<Presenter extends BasePresenter> extends AbstractMvpController<Presenter> implements AppUpdatableView, BaseView, DataClockIntroDialogController.Callbacks {
    /**
     * Request code given to requestPermissions for READ_CONTACTS. onRequestPermissionsResult
     * reacts only to results carrying this code, so results for any other request code from this
     * controller pass through it without effect.
     */
    private static final int REQUEST_CODE_CONTACT_PERMISSION = 100;
    /**
     * Bundle key for showDataClockIntro. It is written in onSaveInstanceState and read in
     * onRestoreInstanceState, so both sides must keep using this same key or the flag is lost
     * across recreation.
     */
    private static final String STATE_DATA_CLOCK_DIALOG_VISIBLE = "STATE_DATA_CLOCK_DIALOG_VISIBLE";
    /**
     * Reassigned from R.id.toolbar on every attachView and null when the layout has no toolbar, so
     * subclasses reading this protected field must check it for null.
     */
    protected Toolbar toolbar;
    /**
     * Found once in setupViews. While it is null, isActive with the toggle off reports false, and
     * footer-based process status calls do nothing.
     */
    private FooterContainer footer;
    /**
     * Created lazily by addDisposable and set back to null after detachView disposes it, so at any
     * time it holds only the subscriptions added since the last detach.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    // Whether the data clock intro dialog has to be shown again when the view is attached.
    private boolean showDataClockIntro = false;

    /**
     * Private, so every subclass has to go through the Bundle constructor below.
     */
    private BaseController() {
        super();
    }

    /**
     * Subclasses pass their arguments Bundle up through this constructor to AbstractMvpController.
     */
    public BaseController(Bundle args) {
        super(args);
    }

    /**
     * Hook for subclasses. The default null makes trackScreen skip analytics, so a screen is
     * reported only if it overrides this with a non-null Screen.
     */
    protected AnalyticsTracker.Screen getScreen() {
        return null;
    }

    /**
     * Runs at the end of every attachView, so a screen is reported each time its view is attached,
     * not once per controller instance.
     */
    protected void trackScreen() {
        AnalyticsTracker.Screen screen = getScreen();
        if (screen != null) {
            App.getInstance().getAnalyticsTracker().trackScreen(screen);
        }
    }

    /**
     * Overrides run after the toolbar has become the activity's support action bar and before
     * setHasOptionsMenu(true) is called.
     */
    protected void onToolbarReady(Toolbar toolbar) { }

    @Override
    protected void attachView(View view) {
        super.attachView(view);

        // Fails with the concrete class name so the log shows which subclass passed a null view;
        // this check runs only after super.attachView(view) has returned.
        if (view == null) throw new IllegalStateException("View is null " + getClass().getName());

        // Read again on each attach so the field follows the current view and not a view from an
        // earlier attach.
        toolbar = view.findViewById(R.id.toolbar);
        // The toolbar is set up only when the layout has R.id.toolbar and getActivity() returns an activity;
        // otherwise onToolbarReady is never called for this pass.
        if (toolbar != null) {
            // The cast assumes the host is an AppCompatActivity; with any other Activity the cast
            // throws ClassCastException.
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {
                activity.setSupportActionBar(toolbar);
                // Hands the custom Toolbar the ActionBar that setSupportActionBar has just
                // created, so these two calls must stay in this order.
                toolbar.setActionBar(activity.getSupportActionBar());
                onToolbarReady(toolbar);
                // The options menu is turned on only on this path, so a screen without a toolbar
                // or activity gets no menu from this base class.
                setHasOptionsMenu(true);
            }
        }
        // The flag can come from onRestoreInstanceState, so the intro also comes back after the
        // controller is recreated from saved state.
        if (showDataClockIntro) {
            showDialogWithArgs(NavRoute.DialogDataClockIntro, null);
        }

        trackScreen();
    }

    @Override
    protected void detachView(View view) {
        // Disposing here ends the subscriptions tied to this view. The field is then reset because
        // a disposed CompositeDisposable disposes anything added later, so the next addDisposable
        // must build a fresh container.
        super.detachView(view);
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // uptimeMillis is monotonic, so the difference measures only view creation; for example,
        // start 1000 and end 1042 logs 42ms.
        long start = SystemClock.uptimeMillis();
        View view = super.createView(inflater, container);
        long end = SystemClock.uptimeMillis();
        Logger.debug("PERF", "%s onCreateView costs %dms", this.getClass().getSimpleName(), end - start);
        return view;
    }

    @Override
    protected void setupViews(View view) {
        // The footer is looked up here rather than in attachView, and a null result simply leaves
        // the footer features off.
        footer = view.findViewById(R.id.containerWithFooter);
        if (footer != null) {
            // A tap anywhere on the footer container asks the presenter to dismiss the process
            // status.
            footer.setOnClickListener(this::onFooterClick);
        }
    }

    private void onFooterClick(View view) {
        presenter.dismissProcessStatus();
    }

    @Override
    protected void onSaveInstanceState(Bundle args) {
        super.onSaveInstanceState(args);
        // Stored under STATE_DATA_CLOCK_DIALOG_VISIBLE so onRestoreInstanceState(Bundle) can restore it; a bundle
        // without the key restores false.
        args.putBoolean(STATE_DATA_CLOCK_DIALOG_VISIBLE, showDataClockIntro);
    }

    @Override
    protected void onRestoreInstanceState(Bundle args) {
        super.onRestoreInstanceState(args);
        showDataClockIntro = args.getBoolean(STATE_DATA_CLOCK_DIALOG_VISIBLE, false);
    }

    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // A resume while no presenter is bound does nothing; otherwise the presenter reads the
        // transaction status again on each resume.
        if (presenter != null) {
            presenter.refreshTransactionStatus();
        }
    }

    @Override
    protected void onDestroy() {
        // When the view is already gone, there is no toolbar to remove and the method returns
        // early.
        View view = getView();
        if (view == null) return;

        // The toolbar is found again from the current view, not taken from the field, and then
        // removed from its parent layout.
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The cast relies on the toolbar sitting inside a ViewGroup parent.
            ViewGroup parent = (ViewGroup) toolbar.getParent();
            parent.removeView(toolbar);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // The soft keyboard is hidden before back handling so it does not stay open over the
        // screen that comes back.
        KeyboardUtils.hideKeyboard(getActivity());

        return super.handleBackPressed();
    }

    @Override
    public void showError(nz.co.quanelin.twodegrees.error.Error error) {
        // Progress is hidden first so a loading indicator does not keep running under the alert.
        setProgressVisible(false);
        // The error code doubles as the dialog tag. A second error with the same code is dropped
        // while the first dialog is still on the router, but errors with different codes can be
        // shown at the same time.
        if (getRouter().getControllerWithTag(error.getCode()) == null) {
            new AlertDialogController.Builder(getActivity())
                    .setTitle(error.getTitle())
                    .setBody(error.getMessage())
                    .setPositiveButton(error.getPositiveLabel())
                    .setNegativeButton(error.getSecondaryLabel())
                    .setControllerTag(error.getCode())
                    .setDismissible(error.isDismissible())
                    .setCancelable(error.isCancellable())
                    .show(this);
        }
    }

    @Override
    public void showForcedUpdate() {
        // The fixed tag requiredUpdate keeps at most one such dialog on this router. There is no
        // negative button, so the only choice offered is the positive one.
        if (getRouter().getControllerWithTag("requiredUpdate") == null) {
            new AlertDialogController.Builder(getActivity())
                    .setTitle(R.string.update_required_title)
                    .setBody(R.string.update_required_body)
                    .setPositiveButton(R.string.update_required_button)
                    .setControllerTag("requiredUpdate")
                    .setDismissible(true)
                    .setCancelable(false)
                    .show(this);
        }
    }

    @Override
    public void showOptionalUpdate() {
        // Unlike the forced update, this dialog has a negative button and leaves the dismissible
        // and cancelable flags at the builder's defaults.
        if (getRouter().getControllerWithTag("recommendedUpdate") == null) {
            new AlertDialogController.Builder(getActivity())
                    .setTitle(R.string.update_recommended_title)
                    .setBody(R.string.update_recommended_body)
                    .setPositiveButton(R.string.update_recommended_button_positive)
                    .setNegativeButton(R.string.update_recommended_button_negative)
                    .setControllerTag("recommendedUpdate")
                    .show(this);
        }
    }

    @Override
    public void onDialogClick(String tag, int which, Bundle args) {
        // Passes every dialog button press to the presenter along with the dialog's tag, so the
        // presenter tells dialogs apart by tags like the error code, requiredUpdate or
        // recommendedUpdate set above.
        presenter.onDialogResult(tag, which, args);
    }


    @Override
    public void navigateTo(NavRoute route) {
       // The three navigate methods differ only in which of args and event they pass on; routeTo
       // has to accept null for both.
       routeTo(route, null, null);
    }

    @Override
    public void navigateWithArgs(NavRoute route, Bundle args) {
        routeTo(route, args, null);
    }

    @Override
    public void navigateAndTrack(NavRoute route, AnalyticsTracker.Event event) {
        routeTo(route, null, event);
    }

    /**
     * Public so that callers can pass args and an analytics event together. On the pushScreen path
     * only Transactions and SpendHistory use the event, and all other routes ignore it.
     */
    public void routeTo(NavRoute route, Bundle args, AnalyticsTracker.Event event) {

        // The keyboard is hidden for every route, including the routes that leave the app.
        KeyboardUtils.hideKeyboard(getActivity());

        switch (route) {
            case Restart:
                // The cast assumes the host is MainActivity, and showSplash is then called on it.
                MainActivity activity = (MainActivity) getActivity();
                activity.showSplash();
                break;
            case Upgrade:
                // Tries the store app's URI first. If no activity can handle it,
                // ActivityNotFoundException sends the same listing to IntentUtils.viewUri as a web
                // address with the application context.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.mobileapp"));
                try {
                    // NEW_TASK opens the store in its own task, and CLEAR_TOP with
                    // RESET_TASK_IF_NEEDED bring any existing store task to its top state.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    IntentUtils.viewUri(App.getInstance(), "https://play.google.com/store/apps/details?id=com.example.mobileapp");
                }
                // The activity is finished on both paths after the store or web page has been
                // started, so coming back from the store does not show the old screen.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case Quit:
                if (getActivity() != null) {
                    // finishAffinity closes this activity and every activity below it in the same
                    // task that shares its affinity.
                    getActivity().finishAffinity();
                }
                break;
            case PermissionsSettings:
                // Opens this app's details page in system settings, where permissions can be
                // granted. NEW_TASK starts it in a separate task.
                Intent permissionSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
                permissionSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(permissionSettingsIntent);
                break;
            case SystemAppSettings:
                // Opens the same settings page as PermissionsSettings, but without NEW_TASK and
                // with the package name taken from the application context.
                Intent appSettingsIntent = new Intent();
                appSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appSettingsIntent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                startActivity(appSettingsIntent);
                break;
            case DataClock:
                // DataClock pushes no screen and hands control to DeeplinkHelper instead.
                DeeplinkHelper.Companion.getInstance().openDefaultLinks();
                break;
            default:
                // The interceptor gets the first chance at the route. When it claims the route,
                // navigate receives the same args and event, and no native screen is pushed.
                if (interceptor != null && interceptor.shouldIntercept(route)) {
                    navigate(route, args, event);
                } else {
                    pushScreen(route, args, event);
                }
                break;
        }
    }

    /**
     * Each case tags its BackstackEntry with the route name, which lets getControllerWithTag and
     * popToTag find it later. The router call decides history: push adds on top, replace swaps out
     * the top entry, and setRoot discards the existing stack.
     */
    private void pushScreen(NavRoute route, Bundle args, AnalyticsTracker.Event event) {
        BackstackEntry entry;
        switch (route) {
            case Walkthrough:
                // Walkthrough replaces the current top entry, so back does not return to the
                // screen that launched it.
                entry = pushTransition(new WalkthroughController(args)).tag(route.name());
                getRouter().replace(entry);
                break;
            case Login:
                entry = pushTransition(new LoginController(args)).tag(route.name());
                // Login becomes the new root, so back from login cannot reach screens from the
                // stack it replaced.
                getRouter().setRoot(entry);
                break;
            case LoginIssue:
                entry = modalTransition(new LoginIssueController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case ReRegister:
                // ReRegister and ForgotPassword replace the top entry with a vertical modal.
                // BroadbandForgotPassword and RegisterNow push on top instead, so the launching
                // screen stays underneath.
                entry = modalTransition(new WebContainerController(args)).tag(route.name());
                getRouter().replace(entry);
                break;
            case ForgotPassword:
                entry = modalTransition(new WebContainerController(args)).tag(route.name());
                getRouter().replace(entry);
                break;
            case BroadbandForgotPassword:
                entry = modalTransition(new WebContainerController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case RegisterNow:
                entry = modalTransition(new WebContainerController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case AccountSelector:
                // AccountSelector and Dashboard both replace the top entry, the same way
                // Walkthrough does.
                entry = pushTransition(new AccountSelectorController(args)).tag(route.name());
                getRouter().replace(entry);
                break;
            case Dashboard:
                entry = pushTransition(new DashboardController(args)).tag(route.name());
                getRouter().replace(entry);
                break;
            case PinResetLogin:
                // Screens backed by RNCommonViewController are built from a registered component
                // name instead of a native class, and this one receives no args.
                BaseController loginController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.PinReset);
                entry = pushTransition(loginController).tag(route.name());
                getRouter().push(entry);
                break;
            case CloseAccount:
                BaseController closeController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.CloseAccount);
                entry = pushTransition(closeController).tag(route.name());
                getRouter().push(entry);
                break;
            case Addon:
                // RN_ADDONS is read at navigation time, so changing the toggle changes which
                // implementation the next Addon route opens; both are pushed under the same tag.
                BaseController addonsController = FeatureToggleService.isEnabled(Feature.RN_ADDONS) ? RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.Addons) : new AddOnsController(args);
                entry = pushTransition(addonsController).tag(route.name());
                getRouter().push(entry);
                break;
            case AddonDetail:
                entry = pushTransition(new AddOnPaymentController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case TermsAndConditionsBuyAddOn:
                entry = modalTransition(new WebContainerController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case BillSummary:
                entry = pushTransition(new BillSummaryController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case BillBreakdown:
                entry = pushTransition(new LastBillBreakdownController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case ConnectionSorting:
                // setTargetController links the sort screen back to this controller before the
                // modal is pushed.
                SortConnectionController controller = new SortConnectionController(args);
                controller.setTargetController(this);
                getRouter().push(modalTransition(controller).tag(route.name()));
                break;
            case PaymentsAndCredits:
                entry = pushTransition(new PaymentsAndCreditsController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case TopUpPayBill:
                // The push is skipped when an entry tagged TopUpPayBill is already on this router,
                // so repeated requests do not stack two copies. The two top-up routes below use
                // the same guard with their own tags.
                if (getRouter().getControllerWithTag(NavRoute.TopUpPayBill.name()) == null) {
                    final BaseController payBillTopUpController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.PaymentPayBill, args);
                    entry = pushTransition(payBillTopUpController).tag(NavRoute.TopUpPayBill.name());
                    getRouter().push(entry);
                }
                break;
            case TopUpMyself:
                if (getRouter().getControllerWithTag(NavRoute.TopUpMyself.name()) == null) {
                    final BaseController prepayController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.PaymentPrepay, args);
                    entry = pushTransition(prepayController).tag(NavRoute.TopUpMyself.name());
                    getRouter().push(entry);
                }
               break;
            case TopUpSomeoneElse:
                if (getRouter().getControllerWithTag(NavRoute.TopUpSomeoneElse.name()) == null) {
                    final BaseController gifTopUpController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.PaymentPaySomeElse, args);
                    entry = pushTransition(gifTopUpController).tag(NavRoute.TopUpSomeoneElse.name());
                    getRouter().push(entry);
                }
                break;
            case PayWithNewCreditCard:
                entry = pushTransition(new WebContainerController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case YourPlans:
                // App state is told that the plans screen opened before the screen is pushed.
                App.getInstance().getAppState().onYourPlansOpened();
                BaseController yourPlansController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.YourPlans);
                entry = pushTransition(yourPlansController).tag(route.name());
                getRouter().push(entry);
                break;
            case SpendControl:
                entry = pushTransition(new SpendControlController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case SyncContacts:
                BaseController syncContactsController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.ContactSetting);
                entry = pushTransition(syncContactsController).tag(route.name());
                getRouter().push(entry);
                break;
            case InterestFreePhone:
                entry = pushTransition(new MobileRepaymentsController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case NewInterestFreePhone:
                BaseController interestFreePhoneController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.InterestFreePhone, args);
                // From MobileRepaymentsController, the new screen uses replaceTransition and
                // replace. Every other caller uses the push path.
                if (this instanceof MobileRepaymentsController) {
                    entry = replaceTransition(interestFreePhoneController).tag(route.name());
                    getRouter().replace(entry);
                } else {
                    entry = pushTransition(interestFreePhoneController).tag(route.name());
                    getRouter().push(entry);
                }
                break;
            case LoginAndSecurity:
                entry = pushTransition(new LoginAndSecurityController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case FAQs:
                BaseController faQsController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.ShowFAQs);
                entry = pushTransition(faQsController).tag(route.name());
                getRouter().push(entry);
                break;
            case TermsAndConditions:
                BaseController tACsController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.ShowTerms);
                entry = pushTransition(tACsController).tag(route.name());
                getRouter().push(entry);
                break;
            case Acknowledgements:
                entry = pushTransition(new WebContainerController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case Broadband:
                entry = pushTransition(new WebContainerController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case BroadbandLogin:
                entry = pushTransition(new BroadbandLoginController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case SHOP:
                entry = pushTransition(new ShopController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case ChangePlan:
                // ChangePlan reports its own analytics screen here, before the web screen is
                // built.
                App.getInstance().getAnalyticsTracker().trackScreen(AnalyticsTracker.Screen.CHANGE_PLAN);
                // The {MSISDN} placeholder is replaced with the connectionId argument, so args
                // must be non-null and hold connectionId. A missing key yields null, and
                // String.replace then throws NullPointerException.
                final String changePlanUrl = "https://www.mobile-carrier.example/app/scp/paymonthly/changeplan/changeplan.jsp?selectedMsisdn={MSISDN}".replace("{MSISDN}", args.getString("connectionId"));
                // The page title comes from the presenter's resources, and the nested Bundle given
                // to buildArguments is empty.
                final AutoLoginWebController autoLoginWebController = new AutoLoginWebController(AutoLoginWebController.Companion.buildArguments(presenter.getResources().getString(R.string.web_pageTitle_changePlan), changePlanUrl, false, new Bundle()));
                entry = pushTransition(autoLoginWebController).tag(route.name());
                getRouter().push(entry);
                break;
            case PlanSummary:
                entry = pushTransition(new PlanSummaryController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case PlanUpgrade402022:
                entry = pushTransition(RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.PlanUpgrade402022, args)).tag(route.name());
                getRouter().push(entry);
                break;
            case PlanUpgrade552022:
                entry = pushTransition(RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.PlanUpgrade552022, args)).tag(route.name());
                getRouter().push(entry);
                break;
            case PlanUpgrade:
                entry = pushTransition(RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.PlanUpgrade, args)).tag(route.name());
                getRouter().push(entry);
                break;
            case SwapToPayMonthly:
                entry = pushTransition(new AutoLoginWebController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case AddConnection:
                entry = pushTransition(new AutoLoginWebController(args)).tag(route.name());
                getRouter().push(entry);
                break;

            case SessionLoginWeb:
                entry = pushTransition(new SessionLoginWebController(args)).tag(route.name());
                getRouter().push(entry);
                break;

            case WebContainer:
                WebContainerController webContainerController = new WebContainerController(args);
                // Only an AutoPayController sets itself as target of the web screen it opens; the
                // modal variant below does the same.
                if (this instanceof AutoPayController) {
                    webContainerController.setTargetController(this);
                }
                entry = pushTransition(webContainerController).tag(route.name());
                getRouter().push(entry);
                break;
            case WebContainerModal:
                WebContainerController webContainerControllerModal = new WebContainerController(args);
                if (this instanceof AutoPayController) {
                    webContainerControllerModal.setTargetController(this);
                }
                entry = modalTransition(webContainerControllerModal).tag(route.name());
                getRouter().push(entry);
                break;
            case BusinessRoamingInfo:
                entry = modalTransition(new WebContainerController(args)).tag(route.name());
                getRouter().push(entry);
                break;

            case Sharing:
                entry = pushTransition(new SharingHomeController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case SharingSetupInit:
                entry = pushTransition(new SharingSetupInitController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case SharingSetupEnterFutureMonths:
                entry = pushTransition(new EnterFutureMonthsController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case SharingSetupEnterCurrentMonth:
                entry = pushTransition(new EnterAbsoluteController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case ManageSharing:
                entry = pushTransition(new ManageSharingController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case StopSharing:
                entry = pushTransition(new StopSharingController(args)).tag(route.name());
                getRouter().push(entry);
                break;

            case Filter:
                FilterController filterController = new FilterController(args);
                // Filter always opens as a modal with this controller as its target.
                filterController.setTargetController(this);
                entry = modalTransition(filterController).tag(route.name());
                getRouter().push(entry);
                break;
            case Transactions:
                // Without a current account nothing happens, and the analytics event is not sent
                // either.
                if (App.getInstance().getAppState().getCurrentAccount() != null) {
                    if (event != null) {
                        App.getInstance().getAnalyticsTracker().trackEvent(event, null);
                    }
                    entry = pushTransition(RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.RecentTransactions, args)).tag(route.name());
                    getRouter().push(entry);
                }

                break;
            case SpendHistory:
                entry = pushTransition(RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.SpendHistory)).tag(route.name());
                getRouter().push(entry);
                // Here the event is sent after the push and without the account check that
                // Transactions makes.
                if (event != null) {
                    App.getInstance().getAnalyticsTracker().trackEvent(event, null);
                }
                break;
            case Usage:
                entry = pushTransition(new UsageController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case SavedCards:
            // Both routes open the same controller, and the tag keeps whichever route name was
            // requested.
            case SavedCardsDetail:
                entry = pushTransition(new SavedCardsController(args)).tag(route.name());
                getRouter().push(entry);
                break;
            case Autopay:
            case AutopaySelect:
                AutoPayController autoPay = new AutoPayController(args);
                // Utils.tap hands autoPay to forwardAutoPayCallback before its result goes to
                // pushTransition.
                entry = pushTransition(Utils.tap(autoPay, this::forwardAutoPayCallback)).tag(route.name());
                getRouter().push(entry);
                break;
            case Info:
                // InfoController receives this controller as a constructor argument, in addition
                // to args.
                InfoController infoController = new InfoController(args, this);
                // InfoController.Companion.hasNoBackButton(args) picks modal or push; the route tag is
                // applied after that choice.
                entry = (InfoController.Companion.hasNoBackButton(args)) ? modalTransition(infoController) : pushTransition(infoController);
                getRouter().push(entry.tag(route.name()));
                break;
            case RegisterCardGateway:
            case SavedCardsInfo:
                // Both routes throw on either branch, so they must never reach native routing; the
                // message only records which toggle state applied.
                if (FeatureToggleService.isDisabled(Feature.RN_BIG_BOY)) {
                    throw new RuntimeException(route.name() + " should not have been issued when RN_BIG_BOY is off");
                } else {
                    throw new RuntimeException(route.name() + " should have been handled by JS");
                }


            case ContactUsForm:
                entry = pushTransition(RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.ContactUsForm)).tag(route.name());
                getRouter().push(entry);
                break;
            default:
                // Any route without a case falls back to a modal splash tagged Splash, passed to
                // setRoot just as Login is.
                getRouter().setRoot(modalTransition(new SplashController(args)).tag(NavRoute.Splash.name()));
                break;
        }
    }

    /**
     * Only a controller that implements AutoPayResultCallback becomes the auto-pay screen's
     * target, and any other caller opens it without a target.
     */
    private void forwardAutoPayCallback(AutoPayController controller) {
        if (this instanceof AutoPayResultCallback) {
            controller.setTargetController(this);
        }
    }

    @Override
    public void showDialogRoute(NavRoute route) {
        showDialogWithArgs(route, null);
    }

    @Override
    public void showDialogWithArgs(NavRoute route, Bundle args) {
        // A null args is replaced with an empty Bundle, so the dialog builders and
        // navigateWithArgs in the default case never receive null.
        if (args == null) {
            args = new Bundle();
        }

        switch (route) {
            case DialogSharingConfirmation:
                new SharingSetupConfirmationDialogController.Builder(args).show(this);
                break;

            case DialogStopSharingConfirmation:
                new StopSharingDialogController.Builder(args).show(this);
                break;

            case DialogStopAddon:
                new StopAddOnDialogController.Builder(args).show(this);
                break;

            case DialogDataClockIntro:
                // Set before showing so that a later attachView(View) shows the intro again, until
                // onDialogAction clears the flag.
                showDataClockIntro = true;
                // The dialog gets the fixed tag TAG_DATA_CLOCK_INTRO_DIALOG. Unlike the update
                // dialogs, no getControllerWithTag check is made before show.
                new DataClockIntroDialogController.Builder().setControllerTag("TAG_DATA_CLOCK_INTRO_DIALOG").show(this);
                break;

            default:
                // Routes that are not dialogs fall through to normal navigation with the args,
                // which may be the new empty Bundle.
                navigateWithArgs(route, args);
                break;
        }
    }

    @Override
    public void navigateWithAnimation(NavRoute route, boolean shouldAnimate) {
        KeyboardUtils.hideKeyboard(getActivity());
        getRouter().popToTag(route.name());
        // The lookup happens only when shouldAnimate is true, and only after popToTag has run with
        // the same route name. A missing entry is skipped.
        if (shouldAnimate) {
            Controller entry = getRouter().getControllerWithTag(route.name());
            if (entry != null) {
                getRouter().popController(entry);
            }
        }
    }

    @Override
    public void showAlertDialog(AlertDialogController.Builder builder) {
        builder.show(this);
    }

    @Override
    public void showAlert(String controllerTag, boolean success, int message) {
        // The message is a string resource id resolved here. success then selects the thumbs-up or
        // thumbs-down drawable in showProcessingDialog.
        showProcessingDialog(controllerTag, success, getResources().getString(message));
    }

    private void showProcessingDialog(String controllerTag, boolean success, String message) {
        // Dialog lookups use the root controller's router, not this controller's own router.
        Router router = RouterUtils.findRootController(this).getRouter();
        boolean isBigBoyOn = FeatureToggleService.isEnabled(Feature.RN_BIG_BOY);
        int drawableType = success ? R.drawable.ic_thumbsup : R.drawable.ic_thumbsdown;
        // With RN_BIG_BOY on, a new dialog is built and shown on every call with its model already
        // set, and no check is made for an existing dialog with the same tag.
        if (isBigBoyOn) {
            Bundle args = new Bundle();
            PaymentProcessingDialogController.Builder builder = (PaymentProcessingDialogController.Builder) new PaymentProcessingDialogController.Builder(args).setControllerTag(controllerTag);
            // The model has a null title, the OK string as its tag, and is neither cancelable nor
            // dismissible.
            PaymentProcessingModel model = PaymentProcessingModel.newBuilder().setTitle(null).setTag(getResources().getString(R.string.ok)).setProcessingType(drawableType).setMessage(message).setCancelable(false).setDismissible(false).build();
            ((PaymentProcessingDialogController) builder.getController()).setProcessing(model);
            builder.show(this);
        } else {
            // With the toggle off, the dialog is created only when the root router has no
            // controller with this tag, then looked up again and updated, so repeated calls update
            // one dialog. The lookup expects show(this) to have placed the dialog on that root
            // router.
            if (router.getControllerWithTag(controllerTag) == null) {
                PaymentProcessingDialogController.Builder builder = (PaymentProcessingDialogController.Builder) new PaymentProcessingDialogController.Builder(new Bundle())
                        .setControllerTag(controllerTag);
                builder.show(this);
            }
            PaymentProcessingDialogController dialog = (PaymentProcessingDialogController) router.getControllerWithTag(controllerTag);
            PaymentProcessingModel model = PaymentProcessingModel.newBuilder().setTitle(null).setTag(getResources().getString(R.string.ok)).setProcessingType(drawableType).setMessage(message).setCancelable(false).setDismissible(false).build();
            dialog.setProcessing(model);
        }
    }

    /**
     * Follows the same flow as showProcessingDialog but takes a ready model. Its dialog id becomes
     * the controller tag, so with the toggle off a caller that keeps the same id keeps updating
     * one dialog.
     */
    public void setPaymentModel(PaymentProcessingModel model) {
        String tag = model.getDialogId();
        Router router = RouterUtils.findRootController(this).getRouter();
        boolean isBigBoyOn = FeatureToggleService.isEnabled(Feature.RN_BIG_BOY);
        if (isBigBoyOn) {
            Bundle args = new Bundle();
            PaymentProcessingDialogController.Builder builder = (PaymentProcessingDialogController.Builder) new PaymentProcessingDialogController.Builder(args).setControllerTag(tag);
            ((PaymentProcessingDialogController) builder.getController()).setProcessing(model);
            builder.show(this);
        } else {
            if (router.getControllerWithTag(tag) == null) {
                PaymentProcessingDialogController.Builder builder = (PaymentProcessingDialogController.Builder) new PaymentProcessingDialogController.Builder(new Bundle())
                        .setControllerTag(tag);
                builder.show(this);
            }
            PaymentProcessingDialogController dialog = (PaymentProcessingDialogController) router.getControllerWithTag(tag);
            dialog.setProcessing(model);
        }
    }

    @Override
    public void onDialogAction(String tag) {
        // With RN_BIG_BOY on and an interceptor present, the call is ignored and
        // showDataClockIntro keeps its value.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && hasInterceptor()) return;
        // Only a BaseDialogController found under this tag on this controller's router receives
        // the action. A missing controller or one of another type leaves the flag unchanged.
        Controller ctrl = getRouter().getControllerWithTag(tag);
        if (ctrl instanceof BaseDialogController) {
            // Any dialog action clears the intro flag, not just one on the data clock dialog. This
            // stops attachView(View) from showing the intro again.
            showDataClockIntro = false;
            ((BaseDialogController) ctrl).onDialogAction(tag);
        }
    }

    @Override
    public boolean isActive() {
        // For example, toggle on with an interceptor and no footer gives true, while toggle off
        // with no footer gives false.
        return FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) ? hasInterceptor() || footer != null : footer != null;
    }

    @Override
    public void setProcessStatusVisible(boolean visible) {
        // On the interceptor path the visible argument is not used, and the interceptor's
        // hideProcessingView is always called.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && hasInterceptor()) {
            interceptor.hideProcessingView();
        } else {
            if (footer != null) {
                footer.hideProcessStatus(visible);
            }
        }
    }

    @Override
    public void showProcessStatus(boolean animate, String message, boolean showProgress, int colorRes) {
        // The color resource id becomes its entry name for the interceptor, while the footer takes
        // the id itself. colorRes must be a valid id, or getResourceEntryName throws
        // Resources.NotFoundException.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && hasInterceptor()) {
            interceptor.showProcessingView(message, showProgress, getResources().getResourceEntryName(colorRes));
        } else {
            if (footer != null) {
                footer.showProcessStatus(animate, message, showProgress, colorRes);
            }
        }
    }

    // Router helpers

    protected BackstackEntry pushTransition(Controller to) {
        // Uses the same horizontal handler type for both push and pop.
        return withTransitions(to, new HorizontalChangeHandler(), new HorizontalChangeHandler());
    }

    protected BackstackEntry modalTransition(Controller to) {
        // Uses a vertical handler for both directions; pushScreen applies it to modal-style
        // screens.
        return withTransitions(to, new VerticalChangeHandler(), new VerticalChangeHandler());
    }

    protected BackstackEntry replaceTransition(Controller to) {
        // Uses swap handlers in both directions; pushScreen applies it only on the
        // NewInterestFreePhone replace path.
        return withTransitions(to, new SimpleSwapChangeHandler(), new SimpleSwapChangeHandler());
    }

    protected BackstackEntry withTransitions(Controller to, ChangeHandler forward, ChangeHandler backward) {
        // A null handler is skipped, which leaves that direction unset on the entry.
        BackstackEntry backstack = BackstackEntry.of(to);
        if (forward != null) { backstack.pushChangeHandler(forward); }
        if (backward != null) { backstack.popChangeHandler(backward); }
        return backstack;
    }

    /**
     * The container is created on first use, including after detachView(View) has disposed the previous
     * one. The argument is returned unchanged so calls can be chained.
     */
    public final io.reactivex.disposables.Disposable addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);

        return disposable;
    }

    @Override
    public void onTermsClicked() {
        // The terms link on the data clock intro dialog hands control to the presenter.
        presenter.showDataClockTerms();
    }

    @Override
    protected void configure() {
        // Nothing to set up beyond setupViews for a native screen shown by React Native.
    }

    @Override
    public boolean hasContactPermission() {
        // The check runs against the application context, so it needs no attached activity.
        int result = androidx.core.content.ContextCompat.checkSelfPermission(App.getInstance(), android.Manifest.permission.READ_CONTACTS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean shouldShowContactRationale() {
        // Delegates to the controller's own rationale check for READ_CONTACTS.
        return shouldShowRequestPermissionRationale(android.Manifest.permission.READ_CONTACTS);
    }

    @Override
    public void showContactPermissionDialog() {
        // The answer comes back through onRequestPermissionsResult with
        // REQUEST_CODE_CONTACT_PERMISSION.
        requestPermissions(new String[] { android.Manifest.permission.READ_CONTACTS }, REQUEST_CODE_CONTACT_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // check if its contacts permission
        if (requestCode == REQUEST_CODE_CONTACT_PERMISSION) {
            // Only the first result is read because one permission was requested. An empty array,
            // as when the request is interrupted, counts as denied.
            boolean granted = (!CollectionUtils.isEmpty(grantResults)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            presenter.onContactsPermissionChanged(granted);
        }
    }

    @Override
    public void hideKeyboard() {
        // With RN_BIG_BOY on and an interceptor present, the interceptor is closed. Otherwise this
        // controller is passed to getRouter().popController.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && hasInterceptor()) {
            interceptor.onNavigateBack();
        } else {
            getRouter().popController(this);
        }
    }
}
