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
import com.seldevo.e;
import com.seldevo.i;
import com.seldevo.j;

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
 * created set of disposables that d(View) disposes.
 */
public abstract class BaseController<Presenter extends BasePresenter> extends AbstractMvpController<Presenter> implements AppUpdatableView, BaseView, DataClockIntroDialogController.Callbacks {
    /**
     * Must match the request code checked in a(int, String[], int[]); results with any other code
     * are ignored there.
     */
    private static final int REQUEST_CODE_CONTACT_PERMISSION = 100;
    private static final String STATE_DATA_CLOCK_DIALOG_VISIBLE = "STATE_DATA_CLOCK_DIALOG_VISIBLE";
    protected Toolbar toolbar;
    private FooterContainer footer;
    private io.a.b.a_2 disposables;

    // Whether the data clock intro dialog has to be shown again when the view is attached.
    private boolean showDataClockIntro = false;

    private BaseController() {
        super();
    }

    public BaseController(Bundle args) {
        super(args);
    }

    /**
     * Subclasses return their screen to get tracked; the default null means trackScreen records
     * nothing.
     */
    protected AnalyticsTracker.Screen getScreen() {
        return null;
    }

    protected void trackScreen() {
        AnalyticsTracker.Screen screen = getScreen();
        if (screen != null) {
            App.getInstance().getAnalyticsTracker().trackScreen(screen);
        }
    }

    protected void onToolbarReady(Toolbar toolbar) { }

    @Override
    protected void a(View view) {
        super.a(view);

        // Fails with the concrete class name so the log shows which subclass passed a null view;
        // this check runs only after super.a(view) has returned.
        if (view == null) throw new IllegalStateException("View is null " + getClass().getName());

        toolbar = view.findViewById(R.id.toolbar);
        // The toolbar is set up only when the layout has R.id.toolbar and m() returns an activity;
        // otherwise onToolbarReady is never called for this pass.
        if (toolbar != null) {
            AppCompatActivity activity = (AppCompatActivity) m();
            if (activity != null) {
                activity.setSupportActionBar(toolbar);
                toolbar.setActionBar(activity.f());
                onToolbarReady(toolbar);
                b(true);
            }
        }
        // Shows the intro again if the flag survived from an earlier showing, including one
        // restored from saved state. The flag stays set until onDialogAction clears it.
        if (showDataClockIntro) {
            showDialogWithArgs(NavRoute.DialogDataClockIntro, null);
        }

        // Runs on every call, after the toolbar and any intro dialog are set up.
        trackScreen();
    }

    @Override
    protected void d(View view) {
        super.d(view);
        // After disposal the field is nulled, so the next addDisposable starts a fresh container
        // rather than adding to a disposed one.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    protected View a(LayoutInflater inflater, ViewGroup container) {
        // uptimeMillis is monotonic, so a wall clock change during inflation cannot produce a
        // negative or inflated cost. For example, a start of 1000 and an end of 1042 logs 42ms.
        long start = SystemClock.uptimeMillis();
        View view = super.a(inflater, container);
        long end = SystemClock.uptimeMillis();
        Logger.debug("PERF", "%s onCreateView costs %dms", this.getClass().getSimpleName(), end - start);
        return view;
    }

    @Override
    protected void setupViews(View view) {
        footer = view.findViewById(com.quanelin.twodegrees.R.id.containerWithFooter);
        // Layouts without containerWithFooter leave footer null, which makes isActive false unless
        // an interceptor counts, and makes the footer calls below no-ops.
        if (footer != null) {
            footer.setOnClickListener(this::onFooterClick);
        }
    }

    private void onFooterClick(View view) {
        presenter.dismissProcessStatus();
    }

    @Override
    protected void b(Bundle args) {
        super.b(args);
        // Stored under STATE_DATA_CLOCK_DIALOG_VISIBLE so c(Bundle) can restore it; a bundle
        // without the key restores false.
        args.putBoolean(STATE_DATA_CLOCK_DIALOG_VISIBLE, showDataClockIntro);
    }

    @Override
    protected void c(Bundle args) {
        super.c(args);
        showDataClockIntro = args.getBoolean(STATE_DATA_CLOCK_DIALOG_VISIBLE, false);
    }

    @Override
    protected void b(Activity activity) {
        super.b(activity);
        // The presenter may still be null here, so the refresh is skipped in that case.
        if (presenter != null) {
            presenter.refreshTransactionStatus();
        }
    }

    @Override
    protected void c() {
        // With no view, or no R.id.toolbar inside it, nothing is removed. The cast assumes the
        // toolbar's parent is a ViewGroup.
        View view = l();
        if (view == null) return;

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            ViewGroup parent = (ViewGroup) toolbar.getParent();
            parent.removeView(toolbar);
        }
    }

    @Override
    public boolean v() {
        KeyboardUtils.hideKeyboard(m());

        return super.v();
    }

    @Override
    public void showError(nz.co.quanelin.twodegrees.error.Error error) {
        setProgressVisible(false);
        // Uses the error code as the tag, so at most one dialog per code is on screen and a
        // repeated error is dropped while its dialog is showing.
        if (h().e(error.getCode()) == null) {
            new AlertDialogController.Builder(m())
                    .setTitle(error.getTitle())
                    .setMessage(error.getMessage())
                    .setPositiveButton(error.getPositiveLabel())
                    .setNegativeButton(error.getSecondaryLabel())
                    .setTag(error.getCode())
                    .setDismissible(error.isDismissible())
                    .setCancelable(error.isCancellable())
                    .show(this);
        }
    }

    @Override
    public void showForcedUpdate() {
        // The fixed tag keeps a second forced update prompt from stacking. It is dismissible but
        // not cancelable, and differs from the optional prompt, which has a negative button.
        if (h().e("requiredUpdate") == null) {
            new AlertDialogController.Builder(m())
                    .setTitle(R.string.update_required_title)
                    .setMessage(R.string.update_required_body)
                    .setPositiveButton(R.string.update_required_button)
                    .setTag("requiredUpdate")
                    .setDismissible(true)
                    .setCancelable(false)
                    .show(this);
        }
    }

    @Override
    public void showOptionalUpdate() {
        if (h().e("recommendedUpdate") == null) {
            new AlertDialogController.Builder(m())
                    .setTitle(R.string.update_recommended_title)
                    .setMessage(R.string.update_recommended_body)
                    .setPositiveButton(R.string.update_recommended_button_positive)
                    .setNegativeButton(R.string.update_recommended_button_negative)
                    .setTag("recommendedUpdate")
                    .show(this);
        }
    }

    @Override
    public void onDialogClick(String tag, int which, Bundle args) {
        presenter.onDialogResult(tag, which, args);
    }


    @Override
    public void navigateTo(NavRoute route) {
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
     * The keyboard is hidden for every route before dispatch. The cases handled directly here
     * never reach the interceptor or pushScreen.
     */
    public void routeTo(NavRoute route, Bundle args, AnalyticsTracker.Event event) {

        KeyboardUtils.hideKeyboard(m());

        switch (route) {
            case Restart:
                MainActivity activity = (MainActivity) m();
                activity.showSplash();
                break;
            case Upgrade:
                // If no activity handles the store scheme, the web store page is opened instead.
                // The current activity is finished either way.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.mobileapp"));
                try {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    a(intent);
                } catch (ActivityNotFoundException e) {
                    IntentUtils.viewUri(App.getInstance(), "https://play.google.com/store/apps/details?id=com.example.mobileapp");
                }
                if (m() != null) {
                    m().finish();
                }
                break;
            case Quit:
                if (m() != null) {
                    // finishAffinity finishes this activity and those below it in the same task
                    // that share its affinity.
                    m().finishAffinity();
                }
                break;
            case PermissionsSettings:
                // NEW_TASK opens the system settings screen in its own task; SystemAppSettings
                // below starts the same screen without that flag.
                Intent intent2 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", m().getPackageName(), null));
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                a(intent2);
                break;
            case SystemAppSettings:
                Intent intent3 = new Intent();
                intent3.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent3.setData(Uri.fromParts("package", o().getPackageName(), null));
                a(intent3);
                break;
            case DataClock:
                DeeplinkHelper.Companion.getInstance().openDefaultLinks();
                break;
            default:
                // The interceptor gets the route only when it says it can handle it; everything
                // else goes to pushScreen.
                if (interceptor != null && interceptor.canHandle(route)) {
                    navigate(route, args, event);
                } else {
                    pushScreen(route, args, event);
                }
                break;
        }
    }

    /**
     * Each case tags its entry with route.name(), so later lookups and navigateWithAnimation can
     * find the screen by route. Routes created through RNCommonViewController.create without args
     * drop the args passed in.
     */
    private void pushScreen(NavRoute route, Bundle args, AnalyticsTracker.Event event) {
        j entry;
        switch (route) {
            case Walkthrough:
                entry = pushTransition(new WalkthroughController(args)).a(route.name());
                h().b(entry);
                break;
            case Login:
                entry = pushTransition(new LoginController(args)).a(route.name());
                h().d(entry);
                break;
            case LoginIssue:
                entry = modalTransition(new LoginIssueController(args)).a(route.name());
                h().a(entry);
                break;
            case ReRegister:
                entry = modalTransition(new WebContainerController(args)).a(route.name());
                h().b(entry);
                break;
            case ForgotPassword:
                entry = modalTransition(new WebContainerController(args)).a(route.name());
                h().b(entry);
                break;
            case BroadbandForgotPassword:
                entry = modalTransition(new WebContainerController(args)).a(route.name());
                h().a(entry);
                break;
            case RegisterNow:
                entry = modalTransition(new WebContainerController(args)).a(route.name());
                h().a(entry);
                break;
            case AccountSelector:
                entry = pushTransition(new AccountSelectorController(args)).a(route.name());
                h().b(entry);
                break;
            case Dashboard:
                entry = pushTransition(new DashboardController(args)).a(route.name());
                h().b(entry);
                break;
            case PinResetLogin:
                BaseController loginController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.PinReset);
                entry = pushTransition(loginController).a(route.name());
                h().a(entry);
                break;
            case CloseAccount:
                BaseController closeController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.CloseAccount);
                entry = pushTransition(closeController).a(route.name());
                h().a(entry);
                break;
            case Addon:
                BaseController addonsController = FeatureToggleService.isEnabled(Feature.RN_ADDONS) ? RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.Addons) : new AddOnsController(args);
                entry = pushTransition(addonsController).a(route.name());
                h().a(entry);
                break;
            case AddonDetail:
                entry = pushTransition(new AddOnPaymentController(args)).a(route.name());
                h().a(entry);
                break;
            case TermsAndConditionsBuyAddOn:
                entry = modalTransition(new WebContainerController(args)).a(route.name());
                h().a(entry);
                break;
            case BillSummary:
                entry = pushTransition(new BillSummaryController(args)).a(route.name());
                h().a(entry);
                break;
            case BillBreakdown:
                entry = pushTransition(new LastBillBreakdownController(args)).a(route.name());
                h().a(entry);
                break;
            case ConnectionSorting:
                SortConnectionController controller = new SortConnectionController(args);
                controller.a(this);
                h().a(modalTransition(controller).a(route.name()));
                break;
            case PaymentsAndCredits:
                entry = pushTransition(new PaymentsAndCreditsController(args)).a(route.name());
                h().a(entry);
                break;
            case TopUpPayBill:
                // Skipped when an entry with this route's tag already exists, so repeated requests
                // do not stack a second payment screen. The same guard applies to the two top-up
                // routes below.
                if (h().e(NavRoute.TopUpPayBill.name()) == null) {
                    final BaseController payBillTopUpController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.PaymentPayBill, args);
                    entry = pushTransition(payBillTopUpController).a(NavRoute.TopUpPayBill.name());
                    h().a(entry);
                }
                break;
            case TopUpMyself:
                if (h().e(NavRoute.TopUpMyself.name()) == null) {
                    final BaseController prepayController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.PaymentPrepay, args);
                    entry = pushTransition(prepayController).a(NavRoute.TopUpMyself.name());
                    h().a(entry);
                }
               break;
            case TopUpSomeoneElse:
                if (h().e(NavRoute.TopUpSomeoneElse.name()) == null) {
                    final BaseController gifTopUpController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.PaymentPaySomeElse, args);
                    entry = pushTransition(gifTopUpController).a(NavRoute.TopUpSomeoneElse.name());
                    h().a(entry);
                }
                break;
            case PayWithNewCreditCard:
                entry = pushTransition(new WebContainerController(args)).a(route.name());
                h().a(entry);
                break;
            case YourPlans:
                // App state is told before the screen is built, so the opening is recorded even if
                // the push does not complete.
                App.getInstance().getDataManager().getAppState().onYourPlansOpened();
                BaseController yourPlansController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.YourPlans);
                entry = pushTransition(yourPlansController).a(route.name());
                h().a(entry);
                break;
            case SpendControl:
                entry = pushTransition(new SpendControlController(args)).a(route.name());
                h().a(entry);
                break;
            case SyncContacts:
                BaseController syncContactsController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.ContactSetting);
                entry = pushTransition(syncContactsController).a(route.name());
                h().a(entry);
                break;
            case InterestFreePhone:
                entry = pushTransition(new MobileRepaymentsController(args)).a(route.name());
                h().a(entry);
                break;
            case NewInterestFreePhone:
                BaseController interestFreePhoneController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.InterestFreePhone, args);
                // From MobileRepaymentsController, the new screen uses replaceTransition and
                // h().b. Every other caller uses the push path.
                if (this instanceof MobileRepaymentsController) {
                    entry = replaceTransition(interestFreePhoneController).a(route.name());
                    h().b(entry);
                } else {
                    entry = pushTransition(interestFreePhoneController).a(route.name());
                    h().a(entry);
                }
                break;
            case LoginAndSecurity:
                entry = pushTransition(new LoginAndSecurityController(args)).a(route.name());
                h().a(entry);
                break;
            case FAQs:
                BaseController faQsController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.ShowFAQs);
                entry = pushTransition(faQsController).a(route.name());
                h().a(entry);
                break;
            case TermsAndConditions:
                BaseController tACsController = RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.ShowTerms);
                entry = pushTransition(tACsController).a(route.name());
                h().a(entry);
                break;
            case Acknowledgements:
                entry = pushTransition(new WebContainerController(args)).a(route.name());
                h().a(entry);
                break;
            case Broadband:
                entry = pushTransition(new WebContainerController(args)).a(route.name());
                h().a(entry);
                break;
            case BroadbandLogin:
                entry = pushTransition(new BroadbandLoginController(args)).a(route.name());
                h().a(entry);
                break;
            case SHOP:
                entry = pushTransition(new ShopController(args)).a(route.name());
                h().a(entry);
                break;
            case ChangePlan:
                App.getInstance().getAnalyticsTracker().trackScreen(AnalyticsTracker.Screen.CHANGE_PLAN);
                // args must be non-null and contain "connectionId". String.replace throws
                // NullPointerException on a null replacement. For example, connectionId "12345"
                // gives selectedMsisdn=12345 in the URL.
                final String changePlanUrl = "https://www.mobile-carrier.example/app/scp/paymonthly/changeplan/changeplan.jsp?selectedMsisdn={MSISDN}".replace("{MSISDN}", args.getString("connectionId"));
                // The page title comes from the presenter's resources, so the presenter must be
                // set when this route runs.
                final AutoLoginWebController autoLoginWebController = new AutoLoginWebController(AutoLoginWebController.Companion.createArgs(((BasePresenter) presenter).getResources2().getString(R.string.web_pageTitle_changePlan), changePlanUrl, false));
                entry = pushTransition(autoLoginWebController).a(route.name());
                h().a(entry);
                break;
            case PlanSummary:
                entry = pushTransition(new PlanSummaryController(args)).a(route.name());
                h().a(entry);
                break;
            case PlanUpgrade402022:
                entry = pushTransition(RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.PlanUpgrade402022, args)).a(route.name());
                h().a(entry);
                break;
            case PlanUpgrade552022:
                entry = pushTransition(RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.PlanUpgrade552022, args)).a(route.name());
                h().a(entry);
                break;
            case PlanUpgrade:
                entry = pushTransition(RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.PlanUpgrade, args)).a(route.name());
                h().a(entry);
                break;
            case SwapToPayMonthly:
                entry = pushTransition(new AutoLoginWebController(args)).a(route.name());
                h().a(entry);
                break;
            case AddConnection:
                entry = pushTransition(new AutoLoginWebController(args)).a(route.name());
                h().a(entry);
                break;

            case SessionLoginWeb:
                entry = pushTransition(new SessionLoginWebController(args)).a(route.name());
                h().a(entry);
                break;

            case WebContainer:
                WebContainerController webContainerController = new WebContainerController(args);
                // Only an AutoPayController passes itself to the web container; other callers
                // leave it unset. WebContainerModal follows the same rule.
                if (this instanceof AutoPayController) {
                    webContainerController.a(this);
                }
                entry = pushTransition(webContainerController).a(route.name());
                h().a(entry);
                break;
            case WebContainerModal:
                WebContainerController webContainerControllerModal = new WebContainerController(args);
                if (this instanceof AutoPayController) {
                    webContainerControllerModal.a(this);
                }
                entry = modalTransition(webContainerControllerModal).a(route.name());
                h().a(entry);
                break;
            case BusinessRoamingInfo:
                entry = modalTransition(new WebContainerController(args)).a(route.name());
                h().a(entry);
                break;

            case Sharing:
                entry = pushTransition(new SharingHomeController(args)).a(route.name());
                h().a(entry);
                break;
            case SharingSetupInit:
                entry = pushTransition(new SharingSetupInitController(args)).a(route.name());
                h().a(entry);
                break;
            case SharingSetupEnterFutureMonths:
                entry = pushTransition(new EnterFutureMonthsController(args)).a(route.name());
                h().a(entry);
                break;
            case SharingSetupEnterCurrentMonth:
                entry = pushTransition(new EnterAbsoluteController(args)).a(route.name());
                h().a(entry);
                break;
            case ManageSharing:
                entry = pushTransition(new ManageSharingController(args)).a(route.name());
                h().a(entry);
                break;
            case StopSharing:
                entry = pushTransition(new StopSharingController(args)).a(route.name());
                h().a(entry);
                break;

            case Filter:
                FilterController filterController = new FilterController(args);
                filterController.a(this);
                entry = modalTransition(filterController).a(route.name());
                h().a(entry);
                break;
            case Transactions:
                // Without a current account, nothing is pushed and the event is not tracked. When
                // the screen opens, the event is tracked before the push.
                if (App.getInstance().getDataManager().getAppState().getCurrentAccount() != null) {
                    if (event != null) {
                        App.getInstance().getAnalyticsTracker().trackEvent(event, null);
                    }
                    entry = pushTransition(RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.RecentTransactions, args)).a(route.name());
                    h().a(entry);
                }

                break;
            case SpendHistory:
                entry = pushTransition(RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.SpendHistory)).a(route.name());
                h().a(entry);
                // Unlike Transactions, the event here is tracked after the push, and args are not
                // forwarded.
                if (event != null) {
                    App.getInstance().getAnalyticsTracker().trackEvent(event, null);
                }
                break;
            case Usage:
                entry = pushTransition(new UsageController(args)).a(route.name());
                h().a(entry);
                break;
            case SavedCards:
            case SavedCardsDetail:
                entry = pushTransition(new SavedCardsController(args)).a(route.name());
                h().a(entry);
                break;
            case Autopay:
            case AutopaySelect:
                AutoPayController autoPay = new AutoPayController(args);
                // Utils.tap runs forwardAutoPayCallback on the new controller before it is wrapped
                // in the push transition.
                entry = pushTransition(Utils.tap(autoPay, this::forwardAutoPayCallback)).a(route.name());
                h().a(entry);
                break;
            case Info:
                InfoController controller1 = new InfoController(args, this);
                // InfoController.Companion.isModal(args) picks modal or push; the route tag is
                // applied after that choice.
                entry = (InfoController.Companion.isModal(args)) ? modalTransition(controller1) : pushTransition(controller1);
                h().a(entry.a(route.name()));
                break;
            case RegisterCardGateway:
            case SavedCardsInfo:
                // These two routes always throw. The message says whether RN_BIG_BOY was off, or
                // on without JS taking the route.
                if (FeatureToggleService.isDisabled(Feature.RN_BIG_BOY)) {
                    throw new RuntimeException(route.name() + " should not have been issued when RN_BIG_BOY is off");
                } else {
                    throw new RuntimeException(route.name() + " should have been handled by JS");
                }


            case ContactUsForm:
                entry = pushTransition(RNCommonViewController.create(RNBridgingPackage.RegisteredJSComponentName.ContactUsForm)).a(route.name());
                h().a(entry);
                break;
            default:
                // Any route without a case falls back to a modal splash tagged Splash, passed to
                // h().d just as Login is.
                h().d(modalTransition(new SplashController(args)).a(NavRoute.Splash.name()));
                break;
        }
    }

    private void forwardAutoPayCallback(AutoPayController controller) {
        // The new AutoPayController receives this controller only when it implements
        // AutoPayResultCallback; otherwise nothing is passed.
        if (this instanceof AutoPayResultCallback) {
            controller.a(this);
        }
    }

    @Override
    public void showDialogRoute(NavRoute route) {
        showDialogWithArgs(route, null);
    }

    @Override
    public void showDialogWithArgs(NavRoute route, Bundle args) {
        // Builders and navigateWithArgs never get a null bundle; a missing one becomes an empty
        // Bundle.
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
                // Set before showing so that a later a(View) shows the intro again, until
                // onDialogAction clears the flag.
                showDataClockIntro = true;
                new DataClockIntroDialogController.Builder().setTag("TAG_DATA_CLOCK_INTRO_DIALOG").show(this);
                break;

            default:
                // Routes that are not dialogs fall back to normal navigation and keep the given
                // args.
                navigateWithArgs(route, args);
                break;
        }
    }

    @Override
    public void navigateWithAnimation(NavRoute route, boolean shouldAnimate) {
        KeyboardUtils.hideKeyboard(m());
        h().c(route.name());
        // The lookup happens only when shouldAnimate is true, and only after h().c has run with
        // the same route name. A missing entry is skipped.
        if (shouldAnimate) {
            e entry = h().e(route.name());
            if (entry != null) {
                h().b(entry);
            }
        }
    }

    @Override
    public void showAlertDialog(AlertDialogController.Builder builder) {
        builder.show(this);
    }

    @Override
    public void showAlert(String controllerTag, boolean success, int message) {
        showProcessingDialog(controllerTag, success, n().getString(message));
    }

    private void showProcessingDialog(String controllerTag, boolean success, String message) {
        // Tags are looked up from the root controller returned by RouterUtils.findRootController,
        // not from this one.
        i router = RouterUtils.findRootController(this).h();
        boolean isBigBoyOn = FeatureToggleService.isEnabled(Feature.RN_BIG_BOY);
        // The success flag only picks the icon: thumbs up on success, thumbs down otherwise. The
        // model is never in progress and not cancelable.
        int drawableType = success ? R.drawable.ic_thumbsup : R.drawable.ic_thumbsdown;
        // With RN_BIG_BOY on, a new dialog is shown every time with its model set before show, and
        // no existing tag is checked.
        if (isBigBoyOn) {
            Bundle args = new Bundle();
            PaymentProcessingDialogController.Builder builder = (PaymentProcessingDialogController.Builder) new PaymentProcessingDialogController.Builder(args).setTag(controllerTag);
            PaymentProcessingModel model = PaymentProcessingModel.newBuilder().setTitle(null).setButtonText(n().getString(R.string.ok)).setIcon(drawableType).setMessage(message).setInProgress(false).setCancelable(false).build();
            builder.getController().setModel(model);
            builder.show(this);
        } else {
            // An existing dialog with this tag is reused rather than stacked. The lookup below
            // expects a dialog under the tag after this, and casts whatever it finds to
            // PaymentProcessingDialogController.
            if (router.e(controllerTag) == null) {
                PaymentProcessingDialogController.Builder builder = (PaymentProcessingDialogController.Builder) new PaymentProcessingDialogController.Builder(new Bundle())
                        .setTag(controllerTag);
                builder.show(this);
            }
            PaymentProcessingDialogController dialog2 = (PaymentProcessingDialogController) router.e(controllerTag);
            PaymentProcessingModel model = PaymentProcessingModel.newBuilder().setTitle(null).setButtonText(n().getString(R.string.ok)).setIcon(drawableType).setMessage(message).setInProgress(false).setCancelable(false).build();
            dialog2.setModel(model);
        }
    }

    /**
     * The model's dialog id is the tag. Both branches follow the same rules as
     * showProcessingDialog, except that the caller supplies the whole model.
     */
    public void setPaymentModel(PaymentProcessingModel model) {
        String tag = model.getDialogId();
        i router = RouterUtils.findRootController(this).h();
        boolean isBigBoyOn = FeatureToggleService.isEnabled(Feature.RN_BIG_BOY);
        if (isBigBoyOn) {
            Bundle args = new Bundle();
            PaymentProcessingDialogController.Builder builder = (PaymentProcessingDialogController.Builder) new PaymentProcessingDialogController.Builder(args).setTag(tag);
            builder.getController().setModel(model);
            builder.show(this);
        } else {
            if (router.e(tag) == null) {
                PaymentProcessingDialogController.Builder builder = (PaymentProcessingDialogController.Builder) new PaymentProcessingDialogController.Builder(new Bundle())
                        .setTag(tag);
                builder.show(this);
            }
            PaymentProcessingDialogController dialog2 = (PaymentProcessingDialogController) router.e(tag);
            dialog2.setModel(model);
        }
    }

    @Override
    public void onDialogAction(String tag) {
        // With RN_BIG_BOY on and an interceptor present, the action is left alone and the intro
        // flag is not cleared.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && hasInterceptor()) return;
        e ctrl = h().e(tag);
        if (ctrl instanceof BaseDialogController) {
            // Any dialog action clears the intro flag, not just one on the data clock dialog. This
            // stops a(View) from showing the intro again.
            showDataClockIntro = false;
            ((BaseDialogController) ctrl).onDialogAction(tag);
        }
    }

    @Override
    public boolean isActive() {
        // With RN_BIG_BOY on, an interceptor is enough to count as active; otherwise only a footer
        // counts.
        return FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) ? hasInterceptor() || footer != null : footer != null;
    }

    @Override
    public void setProcessStatusVisible(boolean visible) {
        // On the interceptor path the visible argument is not used, and hideProcessStatus is
        // always called.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && hasInterceptor()) {
            interceptor.hideProcessStatus();
        } else {
            if (footer != null) {
                footer.hideProcessStatus(visible);
            }
        }
    }

    @Override
    public void showProcessStatus(boolean show, String message, boolean autoHide, int colorRes) {
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && hasInterceptor()) {
            // The interceptor receives the color as its resource entry name, for example "green"
            // for a color declared as green. An id with no resource makes getResourceEntryName
            // throw Resources.NotFoundException.
            interceptor.showProcessStatus(message, autoHide, n().getResourceEntryName(colorRes));
        } else {
            if (footer != null) {
                footer.showProcessStatus(show, message, autoHide, colorRes);
            }
        }
    }

    // Router helpers

    protected j pushTransition(e to) {
        return withTransitions(to, new com.b.a.a.c_2(), new com.b.a.a.c_2());
    }

    protected j modalTransition(e to) {
        return withTransitions(to, new com.b.a.a.e(), new com.b.a.a.e());
    }

    protected j replaceTransition(e to) {
        return withTransitions(to, new com.b.a.a.b_2(), new com.b.a.a.b_2());
    }

    /**
     * A null forward or backward transition is left unset on the entry. Callers add the route tag
     * to the returned entry afterwards.
     */
    protected j withTransitions(e to, com.b.a.f forward, com.b.a.f backward) {
        j backstack = j.a(to);
        if (forward != null) { backstack.b(forward); }
        if (backward != null) { backstack.a(backward); }
        return backstack;
    }

    /**
     * The container is created on first use, including after d(View) has disposed the previous
     * one. The argument is returned unchanged so calls can be chained.
     */
    public final io.a.b.b_2 addDisposable(io.a.b.b_2 disposable) {
        if (disposables == null) {
            disposables = new io.a.b.a_2();
        }
        disposables.a(disposable);

        return disposable;
    }

    @Override
    public void showDataClockTerms() {
        presenter.showDataClockTerms();
    }

    @Override
    public boolean hasContactPermission() {
        // Checked against the application context, so the answer does not depend on whether an
        // activity is present.
        int result = androidx.core.a.a_2.b(App.getInstance(), android.Manifest.permission.READ_CONTACTS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean shouldShowContactRationale() {
        return b(android.Manifest.permission.READ_CONTACTS);
    }

    @Override
    public void showContactPermissionDialog() {
        a(new String[] { android.Manifest.permission.READ_CONTACTS }, REQUEST_CODE_CONTACT_PERMISSION);
    }

    @Override
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        // check if its contacts permission
        if (requestCode == REQUEST_CODE_CONTACT_PERMISSION) {
            // An empty result array, which Android delivers when the request is interrupted,
            // counts as denied. Only the first entry is read because only READ_CONTACTS is
            // requested.
            boolean granted = (!CollectionUtils.isEmpty(grantResults)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            presenter.onContactsPermissionChanged(granted);
        }
    }

    @Override
    public void hideKeyboard() {
        // With RN_BIG_BOY on and an interceptor present, the interceptor is closed. Otherwise this
        // controller is passed to h().b.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && hasInterceptor()) {
            interceptor.close();
        } else {
            h().b(this);
        }
    }
}
