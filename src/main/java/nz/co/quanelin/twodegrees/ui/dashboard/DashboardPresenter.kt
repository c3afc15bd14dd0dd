/*
 * Drives the dashboard screen: it loads connection details, billing profile and autopay state,
 * turns each balance DTO into a view Balance with its ring components and texts, and pushes the
 * result to the view. onAttach, refresh, a successful transaction and a broadband logout each
 * start refreshData, whose zipped result flows into refreshOnHoldState and bindConnectionDetails.
 * App messages such as required or recommended updates are queued while deferMessages is true and
 * replayed in arrival order by flushDeferredMessages once details are bound or
 * resumeDeferredMessages is called. Drawer and dashboard taps map to navigation routes, most
 * carrying createPostpayBundle arguments and many tracking an analytics event.
 */
package nz.co.quanelin.twodegrees.ui.dashboard

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.Gravity
import com.welveza.android.disposable.DisposableRegistry
import com.welveza.android.util2.Triple
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.AppState.AppMessageState
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.error.ErrorFactory
import nz.co.quanelin.twodegrees.error.ErrorHandler
import nz.co.quanelin.twodegrees.error.NoDataAvailableException
import nz.co.quanelin.twodegrees.models.InteractiveMessage
import nz.co.quanelin.twodegrees.models.dto.accounts.BillingProfileDto
import nz.co.quanelin.twodegrees.models.dto.accounts.CommonBalanceDto
import nz.co.quanelin.twodegrees.models.dto.accounts.PlanDto
import nz.co.quanelin.twodegrees.models.transaction.Transaction
import nz.co.quanelin.twodegrees.models.transaction.TransactionState
import nz.co.quanelin.twodegrees.models.view.AddOn
import nz.co.quanelin.twodegrees.models.view.Balance
import nz.co.quanelin.twodegrees.models.view.Balance.ComponentBalance
import nz.co.quanelin.twodegrees.models.view.Balance.DaysRemainingDetails
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails
import nz.co.quanelin.twodegrees.models.view.DrawerItem
import nz.co.quanelin.twodegrees.services.Feature
import nz.co.quanelin.twodegrees.services.FeatureToggleService
import nz.co.quanelin.twodegrees.ui.addons.list.AddOnsController
import nz.co.quanelin.twodegrees.ui.addons.stop.StopAddOnDialogController
import nz.co.quanelin.twodegrees.ui.autologinweb.AutoLoginWebController
import nz.co.quanelin.twodegrees.ui.widget.BannerState
import nz.co.quanelin.twodegrees.utils.AddOnUtils
import nz.co.quanelin.twodegrees.utils.DataFormatScenario
import nz.co.quanelin.twodegrees.utils.DataUnit
import nz.co.quanelin.twodegrees.utils.DataWithUnit
import nz.co.quanelin.twodegrees.utils.FormatUtils
import nz.co.quanelin.twodegrees.utils.format
import nz.co.quanelin.twodegrees.utils.spannedFromText
import org.joda.time.Days
import org.joda.time.LocalDate
import unnamed.BillingReadiness

/**
 * Presenter for DashboardView. The mutable fields below persist across attach and detach, so a
 * later onAttach can compare the stored connectionId with the customer's current connection. Every
 * Rx subscription is attached to DisposableRegistry under this presenter.
 */
class DashboardPresenter() : nz.co.quanelin.twodegrees.ui.common.BasePresenter<DashboardView>() {
    /**
     * Holds only the scroller-hint timer. Each refresh that shows the hint overwrites it, and
     * stopRefresh disposes it and sets it back to null.
     */
    private var disposable: Disposable? = null
    /**
     * Id of customer.connection, recorded after each successful refreshData. onAttach compares it
     * with the current connection to force a reload, updateTitle uses it as a fallback title, and
     * loadMroDetails sends it to the broker.
     */
    private var connectionId: String? = null
    /**
     * Set from the autopay state on every successful refresh and passed to setAddOns by
     * bindConnectionDetails; it keeps its previous value when a refresh fails.
     */
    private var autopayEnabled = false

    /**
     * While true, app state messages are queued instead of being shown
     */
    private var deferMessages = true
    /**
     * FIFO queue: offer appends at the tail and poll in flushDeferredMessages removes from the
     * head, so messages replay in the order they arrived. Duplicates are not merged, so the same
     * update queued twice is handled twice.
     */
    private val pendingMessages = LinkedList<AppMessageState>()

    /**
     * Read from appState on every access, so code here always sees the customer appState currently
     * holds, including balances assigned in bindConnectionDetails.
     */
    private val customer: nz.co.quanelin.twodegrees.models.Customer
        get() = appState.customer

    /**
     * Resolved on first use, after App has been initialised.
     */
    private val customerBroker: nz.co.quanelin.twodegrees.brokers.CustomerBroker by kotlin.lazy {
        App.getInstance().customerBroker }

    /**
     * Sets the title from whatever details are cached, then reloads, forcing a network refresh
     * only when the cached data may be stale.
     */
    override fun onAttach() {
        super.onAttach()
        updateTitle()
        val connection = customer.connection
        // Forced when no connection is cached, when the connection changed since the last
        // successful refresh, or when a transaction is pending. Because of short-circuit
        // evaluation, consumeTransactionPending is called only when the first two checks are
        // false.
        val forceRefresh = connection == null
                || connectionId != connection.id
                || appState.consumeTransactionPending()
        // false for fromPullToRefresh, so the progress indicator is shown until the zipped load
        // finishes.
        refreshData(false, forceRefresh)
    }

    /**
     * Handles results of the two alerts tagged in showBroadbandLogoutDialog and onTopUpRequested;
     * other tags fall straight through to the base class.
     */
    override fun onDialogResult(tag: String, resultCode: Int, args: Bundle?) {
        if (tag == "dialogLogoutBroadband") {
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.BROADBAND_MENU_LOG_OUT_YES_CLICKED)
                // Clear broadband credentials and reload the dashboard
                appState.clearBroadbandCredential()
                // Not forced, so the broker may answer from cached connection details and autopay
                // state, and the cached billing profile is reused when present.
                refreshData(false, false)
            } else {
                App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.BROADBAND_MENU_LOG_OUT_NO_CLICKED)
            }
        } else if (tag == "dialogTopUp") {
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.TOP_UP_DIALOG_NAVIGATE_TOP_UP_SCREEN)
                view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.TopUpMyself, createPostpayBundle())
            } else {
                App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.TOP_UP_DIALOG_CLOSE)
            }
        }

        // Called for every tag, including the two handled above.
        super.onDialogResult(tag, resultCode, args)
    }

    /**
     * States other than Success leave the screen unchanged.
     */
    override fun onTransactionStateChanged(transaction: Transaction?, state: TransactionState) {
        if (state == TransactionState.Success) {
            // Only force reload if the payment / transaction was successful
            refreshData(false, true)
        }
    }

    /**
     * While deferred this queues RecommendedUpdate, which flushDeferredMessages maps back to
     * super.handleMaintenance, so the replay reaches the same handler the call would have reached.
     */
    override fun handleMaintenance(): Boolean {
        // Queue the recommended update while messages are deferred
        return if (deferMessages) {
            pendingMessages.offer(AppMessageState.RecommendedUpdate)
            // false while deferred: the message is only queued, nothing is shown yet.
            false
        } else {
            super.handleMaintenance()
        }
    }

    /**
     * Same deferral pattern as handleMaintenance; a queued RequiredUpdate replays through
     * super.handleRequiredUpdate.
     */
    override fun handleRequiredUpdate(): Boolean {
        // Queue the required update while messages are deferred
        return if (deferMessages) {
            pendingMessages.offer(AppMessageState.RequiredUpdate)
            false
        } else {
            super.handleRequiredUpdate()
        }
    }

    /**
     * Queues the given message as it is; on replay, Maintenance goes to super.handleAppMessage and
     * the update states go to their own handlers.
     */
    override fun handleAppMessage(message: AppMessageState): Boolean {
        // Queue the message while messages are deferred
        return if (deferMessages) {
            pendingMessages.offer(message)
            false
        } else {
            super.handleAppMessage(message)
        }
    }

    /**
     * Pull-to-refresh path: the view already shows its own spinner, so refreshData skips the
     * progress indicator, and it always forces a network reload.
     */
    fun refresh() {
        refreshData(true, true)
    }

    /**
     * Maps each drawer entry to a route, an analytics event or a local action. Entries not listed
     * fall into the empty else branch and do nothing.
     */
    fun onDrawerItemSelected(drawerItem: DrawerItem) {
        when (drawerItem) {
            DrawerItem.ADD_ONS_POSTPAY,
            DrawerItem.ADD_ONS_PREPAY -> openAddOns()
            DrawerItem.AUTO_PAY -> view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.Autopay, createPostpayBundle())
            DrawerItem.CARD_PAYMENTS -> view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.SavedCards, createPostpayBundle())
            DrawerItem.BILLING -> openBillOrTopUp()
            DrawerItem.TOP_UP_A_PREPAY -> view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.TopUpSomeoneElse, createPostpayBundle())
            DrawerItem.SHARING -> {
                App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.SHARING_MENU_LINK)
                view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.Sharing, createPostpayBundle())
            }
            DrawerItem.CHANGE_PLAN -> {
                App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.CHANGE_PLAN_MENU_CLICKED)
                openChangePlan()
            }
            DrawerItem.YOUR_PLANS -> {
                App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.YOUR_PLAN_MENU_CLICKED)
                view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.YourPlans, createPostpayBundle())
            }
            DrawerItem.INTEREST_FREE_PHONE -> {
                App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.INTEREST_FREE_PHONE_CLICKED_VIA_SIDE_MENU)
                view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.InterestFreePhone, createPostpayBundle())
            }
            DrawerItem.TOP_UP -> view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.TopUpMyself, createPostpayBundle())
            DrawerItem.RECENT_TRANSACTIONS -> view?.navigateAndTrack(nz.co.quanelin.twodegrees.ui.common.NavRoute.Transactions,
                    AnalyticsTracker.Event.SPEND_TRANSACTION_FROM_MENU)
            DrawerItem.LOGIN_AND_SECURITY -> view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.LoginAndSecurity, createPostpayBundle())
            DrawerItem.DISPLAY_CONTACT_NAMES -> view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.SyncContacts, createPostpayBundle())
            // Opens a web container with the acknowledgements title and a page bundled in the
            // app's assets instead of a remote address.
            DrawerItem.ACKNOWLEDGEMENTS -> view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.Acknowledgements, nz.co.quanelin.twodegrees.ui.web.WebContainerController.createArguments(resources.getString(R.string.web_pageTitle_acknowledgements), "file:///android_asset/licenses.html", 0))
            DrawerItem.LOGOUT -> logout()
            DrawerItem.TERMS_AND_CONDITIONS -> view?.navigateTo(nz.co.quanelin.twodegrees.ui.common.NavRoute.TermsAndConditions)
            DrawerItem.FAQS -> view?.navigateTo(nz.co.quanelin.twodegrees.ui.common.NavRoute.FAQs)
            DrawerItem.CONTACT_US -> {
                App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.CONTACT_US_VIA_SIDE_MENU)
                view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.ContactUsForm, createPostpayBundle())
            }
            DrawerItem.RESET_PIN -> view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.PinResetLogin, createPostpayBundle())
            DrawerItem.CLOSE_ACCOUNT -> view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.CloseAccount, createPostpayBundle())
            DrawerItem.SWAP_TO_PAY_MONTHLY -> {
                App.getInstance().analyticsTracker.trackScreen(AnalyticsTracker.Screen.SWITCH_TO_POSTPAY)
                // Tracks a screen rather than an event, then opens an auto-login web page whose
                // arguments embed the postpay bundle.
                view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.SwapToPayMonthly, AutoLoginWebController.buildArguments(resources.getString(R.string.web_pageTitle_swapToPayMonthly), "https://www.telco.example/mobile/pay-monthly/", false, createPostpayBundle()))
            }
            DrawerItem.ADD_CONNECTION -> {
                App.getInstance().analyticsTracker.trackScreen(AnalyticsTracker.Screen.ADD_CONNECTION)
                view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.AddConnection, AutoLoginWebController.buildArguments(resources.getString(R.string.web_pageTitle_addConnection), "https://www.telco.example/mobile/pay-monthly/", false, createPostpayBundle()))
            }
            DrawerItem.SPEND_CONTROL -> view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.SpendControl, createPostpayBundle())
            // The four broadband entries below share the BroadbandLogin route and differ only in
            // the tracked event and the page address given to withUrl.
            DrawerItem.BROADBAND_SUMMARY -> {
                App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.BROADBAND_MENU_SUMMARY_CLICKED)
                view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.BroadbandLogin, nz.co.quanelin.twodegrees.ui.broadbandlogin.BroadbandLoginController.withUrl("https://secure.isp.example/summary", createPostpayBundle()))
            }
            DrawerItem.BROADBAND_EXTRAS -> {
                App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.BROADBAND_MENU_EXTRAS_CLICKED)
                view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.BroadbandLogin, nz.co.quanelin.twodegrees.ui.broadbandlogin.BroadbandLoginController.withUrl("https://secure.isp.example/addons", createPostpayBundle()))
            }
            DrawerItem.BROADBAND_PAYMENTS -> {
                App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.BROADBAND_MENU_PAYMENTS_CLICKED)
                view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.BroadbandLogin, nz.co.quanelin.twodegrees.ui.broadbandlogin.BroadbandLoginController.withUrl("https://secure.isp.example/payments/make", createPostpayBundle()))
            }
            DrawerItem.BROADBAND_PROFILE -> {
                App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.BROADBAND_MENU_PROFILE_CLICKED)
                view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.BroadbandLogin, nz.co.quanelin.twodegrees.ui.broadbandlogin.BroadbandLoginController.withUrl("https://secure.isp.example/profile", createPostpayBundle()))
            }
            // Shows a confirmation first; the logout happens in onDialogResult only on the
            // positive button.
            DrawerItem.BROADBAND_LOG_OUT -> showBroadbandLogoutDialog()
            DrawerItem.DATA_CLOCK -> {
                App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.DATA_CLOCK_DASHBOARD)
                // The intro dialog keeps appearing until appState reports it as seen; nothing here
                // records that.
                if (!appState.hasSeenDataClockDialog()) {
                    view?.showDialogRoute(nz.co.quanelin.twodegrees.ui.common.NavRoute.DialogDataClockIntro)
                } else {
                    view?.navigateTo(nz.co.quanelin.twodegrees.ui.common.NavRoute.DataClock)
                }
            }
            DrawerItem.GET_BROADBAND -> {
                App.getInstance().analyticsTracker.trackEvent(
                        nz.co.quanelin.twodegrees.AnalyticsTracker.Event.BROADBAND_MENU_GET_BROADBAND_CLICKED)
                val title = resources.getString(R.string.web_pageTitle_getBroadband)
                val isBusiness = customer.isBusinessAccount
                // Business accounts get a separate broadband page; the title is the same in both
                // cases.
                val url = if (isBusiness) "https://www.telco.example/business/broadband/" else "https://www.telco.example/broadband/"
                view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.Broadband,
                        nz.co.quanelin.twodegrees.ui.web.WebContainerController.createArguments(title, url, 0))
            }
            // SHOP and SHOP_OTHER lead to the same route with the same arguments.
            DrawerItem.SHOP -> {
                view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.SHOP, createPostpayBundle())
            }
            DrawerItem.SHOP_OTHER -> {
                view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.SHOP, createPostpayBundle())
            }
            DrawerItem.PLAN_SUMMARY -> view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.PlanSummary, createPostpayBundle())
            else -> { }
        }
    }

    fun openAddOns() {
        // Both flags false and no benefit filter, unlike openBenefitAddOns which adds a type
        // filter.
        view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.Addon, nz.co.quanelin.twodegrees.ui.addons.list.AddOnsController.buildArguments(createPostpayBundle(), false, false))
    }

    fun openYourPlans() {
        App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.YOUR_PLAN_DASHBOARD_CLICKED)
        view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.YourPlans, createPostpayBundle())
    }

    /**
     * Builds its own Bundle holding only connectionId instead of using createPostpayBundle.
     */
    fun openChangePlan() {
        val args = Bundle()
        args.putString("connectionId", customer.connectionId)
        view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.ChangePlan, args)
    }

    /**
     * Opens the add-on list filtered to the tapped benefit, but only when that benefit has run
     * out; null, empty or unknown types do nothing.
     */
    fun openBenefitAddOns(benefitType: String?) {
        if (benefitType.isNullOrEmpty()) {
            return
        }

        // Captures the connectionDetails property once, so the null checks below and
        // trackBenefitAction see the same value.
        val connectionDetails = connectionDetails

        when (benefitType) {
            "texts" -> {
                // creditLimit on these Balances is the available amount set by buildBalance, so
                // this holds only when nothing is left. A missing thirdBalance makes the
                // comparison false and nothing happens.
                if (customer.thirdBalance?.creditLimit == 0.0) {
                    if (connectionDetails != null) {
                        // Tracking needs connection details, but navigation below happens even
                        // when they are missing.
                        trackBenefitAction(customer.thirdBalance,
                                customer.connection.paymentType)
                    }
                    view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.Addon, AddOnsController.buildArguments(createPostpayBundle(), false, false, "text"))
                }
            }
            "minutes" -> {
                if (customer.secondBalance?.creditLimit == 0.0) {
                    if (connectionDetails != null) {
                        trackBenefitAction(customer.secondBalance,
                                customer.connection.paymentType)
                    }
                    view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.Addon, AddOnsController.buildArguments(createPostpayBundle(), false, false, "talk"))
                }
            }
            "data" -> {
                val balanceForAddOn = customer.balance
                // isHighlighted is set by buildBalance only for a non-prepaid, non-unlimited
                // balance with exactly 0.0 available, and not when the endless toggle is on and
                // the balance is endless.
                if (balanceForAddOn != null && balanceForAddOn.isHighlighted) {
                    if (connectionDetails != null) {
                        trackBenefitAction(balanceForAddOn, customer.connection.paymentType)
                    }
                    view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.Addon, AddOnsController.buildArguments(createPostpayBundle(), false, false, "data"))
                }
            }
        }
    }

    /**
     * Postpay customers go to the bill; prepaid customers on hold first see an alert listing the
     * add-ons in grace; others go straight to top-up.
     */
    fun onTopUpRequested() {
        if (customer.isPostpay) {
            openBillOrTopUp()
            // Must return here: openBillOrTopUp throws for a prepaid customer, so it is only
            // reached for postpay.
            return
        }

        if (customer.isOnHold) {
            // List the add-ons in grace before topping up
            val inGrace = addOns.filter { it.inGrace ?: false }
            val inGracePrepay =
                    inGrace.map { resources.getString(R.string.spendBanner_topUp_dialog_addon, it.title) }.joinToString("")

            App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.TOP_UP_DIALOG_OPEN)
            // The tag routes the button result to the dialogTopUp branch of onDialogResult; back
            // is disabled, so only the two buttons close it.
            view?.showAlertDialog(nz.co.quanelin.twodegrees.ui.dialog.AlertDialogController.Builder()
                    .apply { setControllerTag("dialogTopUp") }
                    .setTitle(R.string.spendBanner_topUp_dialog_title)
                    .setBodyWithGravity(resources.getString(R.string.spendBanner_topUp_dialog_message, inGracePrepay), Gravity.LEFT)
                    .setPositiveButton(R.string.spendBanner_topUp_dialog_positive_button_title)
                    .setNegativeButton(R.string.spendBanner_topUp_dialog_negative_button_title)
                    .setAllowBackButton(false)
            )
        } else {
            view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.TopUpMyself, createPostpayBundle())
        }
    }

    fun openSpendHistory() {
        view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.SpendHistory, createPostpayBundle())
    }

    /**
     * Shows the balance sheet for texts or minutes; null or other types return early. No event is
     * tracked when connection details are missing.
     */
    fun onBenefitDetailsRequested(benefitType: String?) {
        if (benefitType == null) {
            return
        }

        val args = HashMap<String, Any>()
        args.put("BenefitType", benefitType)

        val connectionDetails = connectionDetails
        when (benefitType) {
            "texts" -> {
                if (connectionDetails != null) {
                    // A missing balance returns before the event is tracked, so analytics only
                    // counts sheets that are actually shown.
                    val balance = customer.thirdBalance ?: return
                    App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.SHOW_BENEFIT_DETAILS, args)
                    // The last argument is true when nothing is left, using the same creditLimit
                    // check as openBenefitAddOns.
                    view?.showBalanceDetails(connectionDetails, balance, balance.creditLimit == 0.0)
                }
            }
            "minutes" -> {
                if (connectionDetails != null) {
                    val balance = customer.secondBalance ?: return
                    App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.SHOW_BENEFIT_DETAILS, args)
                    view?.showBalanceDetails(connectionDetails, balance, balance.creditLimit == 0.0)
                }
            }
        }
    }

    fun openStopAddOn(addOn: AddOn?) {
        // Passes the add-on and view through as given, null included.
        StopAddOnDialogController.show(view, addOn)
    }

    fun openSpendControl() {
        view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.SpendControl, createPostpayBundle())
    }

    fun openSpendTransactions() {
        // The feature toggle chooses the route; both routes are tracked with the same dashboard
        // event.
        if (FeatureToggleService.isEnabled(Feature.RN_SPEND_HISTORY_2)) {
            view?.navigateAndTrack(nz.co.quanelin.twodegrees.ui.common.NavRoute.SpendHistory,
                    AnalyticsTracker.Event.SPEND_TRANSACTION_FROM_DASH)
        } else {
            view?.navigateAndTrack(nz.co.quanelin.twodegrees.ui.common.NavRoute.Transactions,
                    AnalyticsTracker.Event.SPEND_TRANSACTION_FROM_DASH)
        }
    }

    fun openUsage() {
        view?.navigateTo(nz.co.quanelin.twodegrees.ui.common.NavRoute.Usage)
    }

    /**
     * Cancels only the scroller-hint timer; data loads attached to DisposableRegistry keep
     * running. Hides the footer and turns the hint off in appState so a pending timer check would
     * also fail.
     */
    fun stopRefresh() {
        disposable?.dispose()
        disposable = null
        view?.setFooterVisible(false)
        appState.disableScrollerHint()
    }

    fun resumeDeferredMessages() {
        // Records the dashboard tip as seen before replaying, then flushes any queued messages.
        appState.saveDashTipSeen(3)
        flushDeferredMessages()
    }

    /**
     * Replays queued messages until one handler returns true; the rest stay queued and
     * deferMessages stays true, so the next flush continues where this one stopped. Deferral ends
     * only when the queue is empty and neither what's-new nor the empty state is shown.
     */
    private fun flushDeferredMessages() {
        while (pendingMessages.isNotEmpty()) {
            // The loop condition guarantees an element, so poll does not return null here.
            val appMessageState = pendingMessages.poll()!!
            // A when used as an expression without else must cover every value, so these three
            // branches handle every AppMessageState.
            val stopHere = when (appMessageState) {
                AppMessageState.RequiredUpdate -> super.handleRequiredUpdate()
                // RecommendedUpdate pairs with handleMaintenance, matching how the override queued
                // it.
                AppMessageState.RecommendedUpdate -> super.handleMaintenance()
                AppMessageState.Maintenance -> super.handleAppMessage(appMessageState)
            }
            if (stopHere) {
                return
            }
        }

        // Reached only after the queue drains. Showing what's-new or the empty state keeps
        // deferral on, so later messages are still queued.
        if (appState.shouldShowWhatsNew()) {
            view?.showWhatsNew()
        } else if (appState.isDebugDisabled) {
            view?.showEmptyState()
        } else {
            // Deferral can safely finish
            deferMessages = false
        }
    }

    /**
     * Chooses one of four cases in order: on plan, expired, named add-on, or no add-on. Example:
     * isOnPlan with daysTillPlanRenewal 12 gives 12 days, visible true and the plural unit for 12;
     * a null planDto gives 0 days and visible false.
     */
    private fun buildDaysRemaining(isOnPlan: Boolean, balance: CommonBalanceDto, planDto: PlanDto?): DaysRemainingDetails {
        var description: String
        var label: String?

        val isExpired = balance.isOnHold
        val isRollover = balance.isCarryOver

        var daysRemaining = 0
        var unit: String? = null
        var visible = false

        if (isOnPlan) {
            // The renewal count comes from the plan, not the balance, and a null plan counts as
            // zero days.
            daysRemaining = planDto?.daysTillPlanRenewal ?: 0
            visible = planDto?.daysTillPlanRenewal != null
            unit = resources.getQuantityString(R.plurals.dashboard_remainingData_daysRemainingFormat,
                    daysRemaining)
            description = resources.getString(R.string.dashboard_remainingData_planSubText)
            label = null
        } else if (isExpired) {
            // Expired balances keep visible false. Description and label use the grace plurals,
            // with the carry-over variant when isCarryOver; for 3 days both are formatted with 3.
            daysRemaining = balance.daysRemaining ?: 0
            description = resources.getQuantityString(
                    if (isRollover) R.plurals.dashboard_remainingData_addonDaysInGraceRemaining_carryOver
                    else R.plurals.dashboard_remainingData_addonDaysInGraceRemaining,
                    daysRemaining,
                    daysRemaining)
            label = resources.getQuantityString(R.plurals.dashboard_remainingData_addonDaysInGraceRemainingAccent,
                    daysRemaining,
                    daysRemaining)
        } else if (balance.productName?.isNotEmpty() == true) {
            // Visible only when the DTO actually gives a day count; otherwise 0 is shown in the
            // plural form.
            visible = balance.daysRemaining != null
            daysRemaining = balance.daysRemaining ?: 0
            unit = resources.getQuantityString(R.plurals.dashboard_remainingData_daysRemainingFormat,
                    daysRemaining)
            description = resources.getString(R.string.dashboard_remainingData_addonSubText, balance.productName)
            label = null
        } else {
            // No add-on: the count is still recorded, but visible stays false and only the
            // description is set.
            daysRemaining = balance.daysRemaining ?: 0
            description = resources.getString(R.string.dashboard_remainingData_noAddonsActivated)
            label = null
        }

        // unit, set only in the plan and named-add-on cases, goes to setLabel; label, set only in
        // the expired case, goes to setUnit. Progress is onHoldAmount in every case.
        return DaysRemainingDetails.defaultBuilder()
                .setExpired(isExpired)
                .setProgress(balance.onHoldAmount)
                .setVisible(visible)
                .setRemainingDays(daysRemaining)
                .setLabel(unit)
                .setDescription(description)
                .setUnit(label)
                .build()
    }

    /**
     * Builds one view Balance from a balance DTO: it sets up totals, picks ring components by
     * unlimited, empty, suspended and roaming state, then adds the text arrays, shared-data
     * message, add-on ratios and footer terms.
     */
    fun buildBalance(connectionDetails: ConnectionDetails, planDto: PlanDto?, dto: CommonBalanceDto): Balance {
        val componentBalances: MutableList<ComponentBalance>
        var balanceAmounts: Array<String>
        var total: Double
        var available: Double

        var balance = dto
        // Only a rebuilt copy gets 1.0 for both totals; dto itself is unchanged and is still used
        // for showUpgrade and showPrimary below.
        if (dto.isUnlimited) {
            // Set both the start of month total and the total to 1
            balance = dto.toBuilder().setStartOfMonthTotal(1.0).setTotal(1.0).build()
        }

        val isPrepay = connectionDetails.isPrepaid

        // Uses the original DTO, so an unlimited balance is judged on its own data, not the 1.0
        // replacements.
        val showUpgrade = dto.isEmptyDataBalance(isPrepay)

        total = balance.getDisplayStartOfMonthTotal(isPrepay)
        available = balance.getDisplayTotal(isPrepay)

        // Low when less than a tenth remains, for example 0.5 of 10 gives 0.05. Exactly 0
        // available returns false, so an empty balance does not count as low.
        val showTopUp = isLowBalance(available, total)
        // Case-insensitive, so "Data" and "DATA" also make components primary and data-formatted.
        val showPrimary = dto.type.equals("data", true)

        componentBalances = mutableListOf()

        val suspended = connectionDetails.isSuspended

        // The suspended flag is passed as isOnPlan, so suspended connections take the plan-renewal
        // case in buildDaysRemaining.
        val daysRemaining = buildDaysRemaining(suspended, balance, planDto)
        val balanceTexts = buildBalanceTexts(connectionDetails, daysRemaining, balance)

        val addonTotal = balance.addonTotal
        val planTotal = balance.planTotal
        // The on-hold amount counts only while the balance is on hold; otherwise the on-hold
        // component below is skipped.
        val outstandingTotal = if (balance.isOnHold) balance.onHoldAmount else 0.0
        val carryOverData = balance.carryOverAmount
        val sharedData = balance.sharedTotal

        // Exactly one of three layouts: a single unlimited component, a single empty-balance
        // component, or a list built from each non-zero part of the balance.
        if (balance.isUnlimited) {
            // showTopUp is checked before suspension, so a low unlimited balance gets 6 even when
            // suspended.
            val colorType = when {
                showTopUp -> 6
                connectionDetails.isSuspended -> 7
                else -> 0
            }
            val text = when {
                connectionDetails.isSuspended -> resources.getString(R.string.dashboard_componentType_plan)
                else -> resources.getString(R.string.dashboard_componentType_addon)
            }
            componentBalances.add(ComponentBalance.defaultBuilder()
                    .setId(colorType)
                    .setAmount(1.0)
                    .setName(resources.getString(R.string.dashboard_unlimited_asterisk))
                    .setUnit(text)
                    .setPrimary(false)
                    .setActive(showUpgrade)
                    .build())
        } else if (showUpgrade) {
            // Empty balance: one component holding the available amount, with primary following
            // showTopUp.
            componentBalances.add(ComponentBalance.defaultBuilder()
                    .setId(7)
                    .setAmount(available)
                    .setPrimary(showTopUp)
                    .setActive(true)
                    .build())
        } else {
            // Shared data always comes first in the list when present.
            if (sharedData > 0.0) {
                componentBalances.add(buildComponentBalance(showPrimary,
                        8,
                        sharedData,
                        resources.getString(R.string.dashboard_componentType_shared),
                        showTopUp))
            }

            // Suspended connections show plan data. Roaming puts carry-over before plan,
            // non-roaming puts plan before carry-over, and add-on comes last in both.
            if (connectionDetails.isSuspended) {
                if (connectionDetails.isRoaming) {
                    if (carryOverData > 0.0) {
                        componentBalances.add(buildComponentBalance(showPrimary,
                                4,
                                carryOverData,
                                resources.getString(R.string.dashboard_componentType_carryOver),
                                showTopUp))
                    }
                    // With the endless toggle on, the plan component appears only while data
                    // remains; an endless balance with none left gets the max-speed and endless
                    // pair instead.
                    if (FeatureToggleService.isEnabled(Feature.ENDLESS_CONSUMER_PLANS)) {
                        if (planTotal > 0.0 && available > 0.0) {
                            componentBalances.add(buildComponentBalance(showPrimary,
                                    7,
                                    planTotal,
                                    resources.getString(if (balance.isEndless) R.string.dashboard_componentType_maxSpeedData
                                    else R.string.dashboard_componentType_plan),
                                    showTopUp))
                        }

                        // available <= 0 also covers negative totals, so an overdrawn endless
                        // balance shows the same pair.
                        if (balance.isEndless && available <= 0) {
                            componentBalances.add(buildMaxSpeedComponent())
                            componentBalances.add(buildEndlessDataComponent())
                        }
                    } else if (planTotal > 0.0) {
                        componentBalances.add(buildComponentBalance(showPrimary,
                                7,
                                planTotal,
                                resources.getString(R.string.dashboard_componentType_plan),
                                showTopUp))
                    }
                } else {
                    if (FeatureToggleService.isEnabled(Feature.ENDLESS_CONSUMER_PLANS)) {
                        if (planTotal > 0.0 && available > 0) {
                            componentBalances.add(buildComponentBalance(showPrimary,
                                    7,
                                    planTotal,
                                    resources.getString(if (balance.isEndless) R.string.dashboard_componentType_maxSpeedData
                                    else R.string.dashboard_componentType_plan),
                                    showTopUp))
                        }

                        if (balance.isEndless && available <= 0) {
                            componentBalances.add(buildMaxSpeedComponent())
                            componentBalances.add(buildEndlessDataComponent())
                        }
                    } else if (planTotal > 0.0) {
                        componentBalances.add(buildComponentBalance(showPrimary,
                                7,
                                planTotal,
                                resources.getString(R.string.dashboard_componentType_plan),
                                showTopUp))
                    }

                    if (carryOverData > 0.0) {
                        componentBalances.add(buildComponentBalance(showPrimary,
                                4,
                                carryOverData,
                                resources.getString(R.string.dashboard_componentType_carryOver),
                                showTopUp))
                    }
                }

                if (addonTotal > 0.0) {
                    componentBalances.add(buildComponentBalance(showPrimary,
                            0,
                            addonTotal,
                            resources.getString(R.string.dashboard_componentType_addon),
                            showTopUp))
                }
            } else {
                // Not suspended: carry-over, then on-hold, then add-on, with no plan component.
                if (carryOverData > 0.0) {
                    componentBalances.add(buildComponentBalance(showPrimary,
                            4,
                            carryOverData,
                            resources.getString(R.string.dashboard_componentType_carryOver),
                            showTopUp))
                }
                if (outstandingTotal > 0.0) {
                    // Passes isTopUp true, so buildComponentBalance gives id 6 and primary true
                    // whatever showTopUp is.
                    componentBalances.add(buildComponentBalance(showPrimary,
                            6,
                            outstandingTotal,
                            resources.getString(R.string.dashboard_componentType_onhold),
                            true))
                }
                // Same endless handling as the plan component above, applied to the add-on total.
                if (FeatureToggleService.isEnabled(Feature.ENDLESS_CONSUMER_PLANS)) {
                    if (addonTotal > 0.0 && available > 0) {
                        componentBalances.add(buildComponentBalance(showPrimary,
                                0,
                                addonTotal,
                                resources.getString(if (balance.isEndless) R.string.dashboard_componentType_maxSpeedData
                                else R.string.dashboard_componentType_addon),
                                showTopUp))
                    }

                    if (balance.isEndless && available <= 0) {
                        componentBalances.add(buildMaxSpeedComponent())
                        componentBalances.add(buildEndlessDataComponent())
                    }
                } else if (addonTotal > 0.0) {
                    componentBalances.add(buildComponentBalance(showPrimary,
                            0,
                            addonTotal,
                            resources.getString(R.string.dashboard_componentType_addon),
                            showTopUp))
                }
            }
        }

        // True only when add-on, plan and carry-over are all exactly zero; the shared-data renewal
        // message depends on it.
        val noExtras = addonTotal == 0.0 && planTotal == 0.0 && carryOverData == 0.0
        val nextRenewalDate = balance.sharedDataNextRecurringDate
        val recurringAmount = balance.sharedDataRecurringAmount

        val sharedBalanceMessage: CharSequence? = when {
            // With no other data, a known renewal date and no recurring amount (null or zero) the
            // message says when shared data returns. numDays counts from today, so a date 5 days
            // away reads as 5 days and a past date gives a negative count.
            noExtras && nextRenewalDate != null && (recurringAmount == null || recurringAmount.compareTo(BigDecimal.ZERO) == 0) -> {
                val numDays = Days.daysBetween(LocalDate.now(), nextRenewalDate.toLocalDate()).days
                App.getInstance().spannedFromText(R.string.dashboard_shared_data_will_be_returned_in,
                        resources.getQuantityString(R.plurals.days, numDays, numDays),
                        StyleSpan(Typeface.BOLD))
            }
            // Reached only when the first case failed, so here recurringAmount is non-null and
            // non-zero and the !! below cannot throw.
            noExtras && nextRenewalDate != null -> {
                val numDays = Days.daysBetween(LocalDate.now(), nextRenewalDate.toLocalDate()).days
                // The recurring amount is read as megabytes before formatting.
                val mbData: DataWithUnit = DataWithUnit.createFromDecimal(recurringAmount!!,
                        DataUnit.MB)
                val recurringAmountText: CharSequence = mbData.format(DataFormatScenario.DASHBOARD_BALANCE)
                App.getInstance().spannedFromText(R.string.dashboard_shared_data_will_renew,
                        recurringAmountText,
                        null,
                        App.getInstance().resources.getQuantityString(R.plurals.days, numDays, numDays),
                        StyleSpan(Typeface.BOLD))
            }
            else -> null
        }

        // Index 0 is the amount and index 1 the subtext; on hold, index 1 is replaced by the
        // formatted on-hold amount and ends up in setMessage.
        balanceAmounts = buildBalanceAmountTexts(connectionDetails, balance)
        if (balance.isOnHold) {
            val onHoldAmount = resources.getString(R.string.balanceAmount_subText_OnHold, FormatUtils.formatInteger(balance.onHoldAmount))
            balanceAmounts[1] = onHoldAmount
        }

        val addOnComponentBalances = mutableListOf<ComponentBalance>()
        // First ratio is available over total, id 3 when low and 2 otherwise. Example: total 10,
        // available 2 gives 0.2, not low, so id 2. A zero total gives 0.0 instead of dividing.
        addOnComponentBalances += ComponentBalance.defaultBuilder()
                .setId(if (showTopUp) 3 else 2)
                .setAmount(if (total > 0) available / total else 0.0)
                .setPrimary(false)
                .build()

        // Second ratio is non-zero only on hold: total 10, available 2, on hold 3 gives 0.5.
        addOnComponentBalances += ComponentBalance.defaultBuilder()
                .setId(3)
                .setAmount(if (balance.isOnHold && total > 0) (balance.onHoldAmount + available) / total else 0.0)
                .setPrimary(true)
                .build()

        // Build the balance terms text from other flags
        val balanceTerms = StringBuilder()
        // The fair-use line always starts with a newline, so an unlimited balance without
        // unlimited on-net calls gets a footer that begins with a blank line.
        if (balance.isUnlimitedCallsOnNetwork) {
            balanceTerms.append(resources.getString(R.string.dashboard_balanceDetails_terms_unlimited))
        }

        if (balance.isUnlimited || balance.isUnlimitedCallsOnNetwork) {
            balanceTerms.append("\n")
            balanceTerms.append(resources.getString(R.string.dashboard_balanceDetails_terms_fairUse))
        }

        // amount takes the start-of-month total and creditLimit takes the available amount, which
        // openBenefitAddOns and onBenefitDetailsRequested compare to 0.0. suspended takes
        // showTopUp.
        return Balance.defaultBuilder()
                .copyFromDto(balance)
                .setAmount(total)
                .setCreditLimit(available)
                .setSpannedMessage(sharedBalanceMessage)
                .setStyle(getComponentColorStyle(connectionDetails, balance))
                .setDaysRemainingDetails(daysRemaining)
                .setDisplayAmount(balanceTexts[0])
                .setDisplayDate(balanceTexts[1])
                .setBillingPeriod(balanceTexts[2])
                .setStatus(balanceTexts[3])
                .setPaymentDue(balanceAmounts[0])
                .setMessage(balanceAmounts[1])
                .setSuspended(showTopUp)
                .setHighlighted((!FeatureToggleService.isEnabled(Feature.ENDLESS_CONSUMER_PLANS) || !balance.isEndless)
                        && available == 0.0
                        && !isPrepay
                        && !balance.isUnlimited)
                .setComponentBalances(componentBalances)
                .setAddOnBalances(addOnComponentBalances)
                .setFooter(balanceTerms.toString())
                .build()
    }

    /**
     * Get the text to display below the usage donut.
     *
     * This is usually a pluralized 'GB' or 'X minutes left'.
     * If there is no usage left it will contain instructions as to what action to take.
     *
     * @return Array of strings containing the dial text, the amount, the supporting text and the unit
     */
    private fun buildBalanceTexts(connectionDetailsView: ConnectionDetails, daysRemaining: DaysRemainingDetails, balanceDto: CommonBalanceDto): Array<String> {
        // Cases are checked in order: unlimited, nothing left (endless, pending change, expired,
        // or plain no-data), then a formatted amount. Plural counts use the rounded total;
        // unlimited uses 2.
        val type = balanceDto.type
        val amount: String
        val subText: String

        var unit = ""

        // Read from the DTO passed in; for unlimited balances this is the copy whose totals were
        // set to 1.0.
        val valueSize = balanceDto.getDisplayTotal(connectionDetailsView.isPrepaid)
        if (balanceDto.isUnlimited) {
            amount = resources.getString(R.string.dashboard_unlimited_asterisk)
            subText = if (FeatureToggleService.isEnabled(Feature.ENDLESS_CONSUMER_PLANS)) getRemainingLabel(balanceDto,
                    connectionDetailsView.isPrepaid) else getRemainingText(type, 2)
        } else if (valueSize <= 0) {
            // Nothing left: the endless message wins over pending change and expiry, and the last
            // two apply only to connections that are not suspended.
            if (FeatureToggleService.isEnabled(Feature.ENDLESS_CONSUMER_PLANS) && balanceDto.isEndless) {
                amount = resources.getString(R.string.dashboard_remainingData_endlessNoMaxSpeedDataLine1)
                subText = resources.getString(R.string.dashboard_remainingData_endlessNoMaxSpeedDataLine2)
            } else if (!connectionDetailsView.isSuspended && connectionDetailsView.isPendingChange) {
                amount = resources.getString(R.string.dashboard_remainingData_noDataIOULine1)
                subText = resources.getString(R.string.dashboard_remainingData_noDataIOULine2)
            } else if (!connectionDetailsView.isSuspended && daysRemaining.isExpired) {
                amount = resources.getString(R.string.dashboard_remainingData_noDataOnHoldLine1)
                subText = resources.getString(R.string.dashboard_remainingData_noDataOnHoldLine2)
            } else {
                amount = getNoDataMessage(type, true, connectionDetailsView.isPrepaid)
                subText = getNoDataMessage(type, false, connectionDetailsView.isPrepaid)
            }
        } else {
            amount = formatAmount(type, valueSize)
            subText = if (FeatureToggleService.isEnabled(Feature.ENDLESS_CONSUMER_PLANS)) getRemainingLabel(balanceDto,
                    connectionDetailsView.isPrepaid) else getRemainingText(type, Math.round(valueSize).toInt())
        }

        // Joins amount and subtext through a resource format string using the device's default
        // locale.
        val dialText = String.format(Locale.getDefault(),
                resources.getString(R.string.dashboard_remainingData_dialText_format),
                amount,
                subText)

        if (type.equals("data", true)) {
            // Takes the last two characters of amount for data balances, which includes the
            // no-data messages; amount must be at least two characters long or substring throws.
            unit = amount.substring(amount.length - 2)
        }

        return arrayOf(dialText, amount, subText, unit)
    }

    /**
     * Get the amount text to display for a balance.
     *
     * If there is no usage left the amount reads as none.
     *
     * @return Array of strings containing the amount, supporting text and unit for display
     */
    private fun buildBalanceAmountTexts(connectionDetailsView: ConnectionDetails, balanceDto: CommonBalanceDto): Array<String> {
        val amount: String
        val subText: String
        var unit = ""

        // Unlike buildBalanceTexts, only a total of exactly 0.0 reads as none; a negative total is
        // formatted like any other amount.
        if (balanceDto.isUnlimited) {
            amount = resources.getString(R.string.dashboard_unlimited_asterisk)
            subText = getBalanceSubText(balanceDto.type)
        } else if (balanceDto.getDisplayTotal(connectionDetailsView.isPrepaid) == 0.0) {
            amount = resources.getString(R.string.balanceAmount_none)
            subText = ""
        } else {
            amount = formatAmount(balanceDto.type, balanceDto.getDisplayTotal(connectionDetailsView.isPrepaid))
            subText = getBalanceSubText(balanceDto.type)
        }

        if (balanceDto.type.equals("data", true)) {
            // Same last-two-characters unit rule as buildBalanceTexts, with the same length
            // requirement.
            unit = amount.substring(amount.length - 2)
        }

        return arrayOf(amount, subText, unit)
    }

    /**
     * Data-formatted primary components get a two-character unit taken from the formatted size;
     * other components use integer formatting and an empty unit. Any top-up component gets id 6 in
     * place of the given type.
     */
    private fun buildComponentBalance(isPrimary: Boolean, type: Int, total: Double,
                                      description: String, isTopUp: Boolean): ComponentBalance {
        val componentBalance: ComponentBalance?
        var unit = ""

        val amount: String = if (isPrimary) FormatUtils.formatDataSize(total, resources)
        else FormatUtils.formatInteger(total)
        if (isPrimary) {
            unit = amount.substring(amount.length - 2)
        }

        val colorType = if (isTopUp) 6
        else type

        // The formatted amount goes to setName, the short unit to setDescription and the caller's
        // label to setUnit; primary follows isTopUp, not isPrimary.
        componentBalance = ComponentBalance.defaultBuilder()
                .setId(colorType)
                .setAmount(total)
                .setName(amount)
                .setDescription(unit)
                .setUnit(description)
                .setPrimary(isTopUp)
                .build()
        return componentBalance
    }

    /**
     * Has no amount set; it is added after buildMaxSpeedComponent whenever an endless balance has
     * nothing left.
     */
    private fun buildEndlessDataComponent(): ComponentBalance {
        val componentBalance: ComponentBalance?

        componentBalance = ComponentBalance.defaultBuilder()
                .setId(5)
                .setName(resources.getString(R.string.dashboard_endlessData))
                .setUnit(resources.getString(R.string.dashboard_componentType_reducedSpeedData))
                .setVisible(true)
                .build()

        return componentBalance
    }

    private fun buildMaxSpeedComponent(): ComponentBalance {
        val componentBalance: ComponentBalance?

        componentBalance = ComponentBalance.defaultBuilder()
                .setId(0)
                .setName("0" + resources.getString(R.string.acronym_gigabytes))
                .setDescription(resources.getString(R.string.acronym_gigabytes))
                .setUnit(resources.getString(R.string.dashboard_componentType_maxSpeedData))
                .setVisible(true)
                .build()

        return componentBalance
    }

    /**
     * Obtains the resource ID for components colour style.
     *
     * @param connectionDetailsView The connection details.
     * @return The colour style resource.
     */
    @Balance.BalanceType
    private fun getComponentColorStyle(connectionDetailsView: ConnectionDetails,
                                       balanceDto: CommonBalanceDto): Int {
        // Suspended connections get the Postpay style set and others the Prepay set; unknown types
        // use the data styles.
        return when (balanceDto.type) {
            "data" -> if (connectionDetailsView.isSuspended) R.style.ComponentColors_Data_Postpay
                      else R.style.ComponentColors_Data_Prepay
            "minutes" -> if (connectionDetailsView.isSuspended) R.style.ComponentColors_Minutes_Postpay
                         else R.style.ComponentColors_Minutes_Prepay
            "texts" -> if (connectionDetailsView.isSuspended) R.style.ComponentColors_Text_Postpay
                       else R.style.ComponentColors_Text_Prepay
            else -> if (connectionDetailsView.isSuspended) R.style.ComponentColors_Data_Postpay
                    else R.style.ComponentColors_Data_Prepay
        }
    }

    /**
     * Formats a balance amount for display according to the type of balance.
     *
     * @param balanceType The type of balance to format for.
     * @param amount The amount to format.
     * @return A balance amount formatted for display.
     */
    private fun formatAmount(balanceType: String, amount: Double): String {
        // Types other than minutes and texts are formatted as data sizes.
        return when (balanceType) {
            "data" -> FormatUtils.formatDataSize(amount, resources)
            "minutes", "texts" -> FormatUtils.formatInteger(amount)
            else -> FormatUtils.formatDataSize(amount, resources)
        }
    }

    /**
     * Gets the 'X minutes left' style text to display for a particular balance type.
     */
    private fun getRemainingText(balanceType: String, amount: Int): String {
        // amount only selects the plural form and is not inserted into the text; unknown types
        // give an empty string.
        return when (balanceType) {
            "data" -> resources.getString(R.string.dashboard_remainingData_remainingData)
            "minutes" -> resources.getQuantityString(R.plurals.dashboard_remainingData_remainingMinutes, amount)
            "texts" -> resources.getQuantityString(R.plurals.dashboard_remainingData_remainingTexts, amount)
            else -> ""
        }
    }

    /**
     * Gets the 'X minutes left' style text to display for a particular balance type.
     */
    private fun getRemainingLabel(balanceDto: CommonBalanceDto, isPrepay: Boolean): String {
        // Rounds the display total, so 2.6 minutes selects the plural for 3; unlimited balances
        // use 2 in place of the amount.
        val amount = Math.round(balanceDto.getDisplayTotal(isPrepay)).toInt()
        return when (balanceDto.type) {
            "data" -> resources.getString(if (balanceDto.isEndless) R.string.dashboard_remainingData_remainingMaxSpeed
            else R.string.dashboard_remainingData_remainingData)
            "minutes" -> resources.getQuantityString(R.plurals.dashboard_remainingData_remainingMinutes,
                    if (balanceDto.isUnlimited) 2 else amount)
            "texts" -> resources.getQuantityString(R.plurals.dashboard_remainingData_remainingTexts,
                    if (balanceDto.isUnlimited) 2 else amount)
            else -> ""
        }
    }

    /**
     * Gets the no usage text to display for a particular balance type.
     */
    private fun getNoDataMessage(balanceType: String, firstLine: Boolean, isPrepay: Boolean): String {
        // For data, prepaid connections get the first-line text for the second line as well, so
        // both lines match.
        return when (balanceType) {
            "data" -> when {
                firstLine -> resources.getString(R.string.dashboard_remainingData_noDataLine1)
                isPrepay -> resources.getString(R.string.dashboard_remainingData_noDataLine1)
                else -> resources.getString(R.string.dashboard_remainingData_noDataLine2)
            }
            "minutes" -> resources.getString(if (firstLine) R.string.dashboard_remainingData_noMinsLine1
            else R.string.dashboard_remainingData_noMinsLine2)
            "texts" -> resources.getString(if (firstLine) R.string.dashboard_remainingData_noTextsLine1
            else R.string.dashboard_remainingData_noTextsLine2)
            else -> ""
        }
    }

    private fun getBalanceSubText(balanceType: String): String {
        // Types other than minutes and texts get the data subtext.
        return when (balanceType) {
            "data" -> resources.getString(R.string.dashboard_remainingData_remainingData)
            "minutes", "texts" -> resources.getString(R.string.balanceAmount_subText)
            else -> resources.getString(R.string.dashboard_remainingData_remainingData)
        }
    }

    /**
     * Whether less than a tenth of the balance is left.
     */
    private fun isLowBalance(usage: Double?, startOfMonthUsage: Double?): Boolean {
        // Zero usage is never low. A null or zero start-of-month total is treated as 1.0, so the
        // ratio becomes the usage itself; a null usage counts as 0.0. Example: 0.5 of 10 gives
        // 0.05, which is low, while 2 of 10 is not.
        if (usage == 0.0) {
            return false
        }
        val startOfMonth = if (startOfMonthUsage == null || startOfMonthUsage == 0.0) 1.0 else startOfMonthUsage
        val usagePercentage = (usage ?: 0.0) / startOfMonth
        val topUpThreshold = 0.1f
        return usagePercentage < topUpThreshold
    }

    private fun updateTitle() {
        val details = connectionDetails
        // Title preference: phone number, then the stored connectionId, then the placeholder
        // string.
        val title: String = when {
            details?.phoneNumber != null -> details.phoneNumber
            connectionId != null -> connectionId!!
            else -> resources.getString(R.string.dashboard_title_placeholderName)
        }
        view?.setToolbarTitle(title)
    }

    private fun updateBalanceView() {
        // Skipped when connection details are missing; the loading flag follows the no-bill alert
        // check.
        if (connectionDetails != null) {
            view?.setDetailsLoading(appState.shouldShowNoBillAlert(customer))
        }
    }

    /**
     * A null balance leaves out the benefit type and gives the "BuyMore" action.
     */
    private fun trackBenefitAction(balance: Balance?, paymentType: String) {
        // BenefitType is added only when the balance has a title, and PaymentType is always sent.
        val args = HashMap<String, Any>()
        balance?.title?.let { args.put("BenefitType", it) }
        args.put("PaymentType", paymentType)
        // isAutoPay true gives TopUp; false, null or a missing balance all give BuyMore.
        if (balance?.isAutoPay == true) {
            args.put("ActionType", "TopUp")
        } else {
            args.put("ActionType", "BuyMore")
        }
        App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.BENEFIT_DETAILS_ACTION, args)
    }

    private fun openBillOrTopUp() {
        // Throws IllegalStateException for non-postpay customers; callers check isPostpay first.
        check(customer.isPostpay) { "Should never be called for prepay" }

        val args = HashMap<String, Any>()
        // RedDot records whether an outstanding bill existed when the bill was opened.
        args.put("RedDot", customer.hasOutstandingBill())
        App.getInstance().analyticsTracker.trackEvent(nz.co.quanelin.twodegrees.AnalyticsTracker.Event.SHOW_BILL, args)

        // A null billing profile or an inaccessible bill leads to the top-up-and-pay route, with
        // its flag set to true.
        if (customer.billingProfile?.billAccessible == true) {
            view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.BillSummary, createPostpayBundle())
        } else {
            view?.navigateWithArgs(nz.co.quanelin.twodegrees.ui.common.NavRoute.TopUpPayBill, nz.co.quanelin.twodegrees.ui.topup.TopUpController.createArgs(createPostpayBundle(), true))
        }
    }

    /**
     * Loads connection details, billing profile and autopay state in parallel and waits for all
     * three before binding. The cached billing profile is reused unless forceRefresh is set.
     */
    private fun refreshData(fromPullToRefresh: Boolean,
                            forceRefresh: Boolean) {
        if (!fromPullToRefresh) {
            view?.setProgressVisible(true)
        }

        val connectionDetails = customerBroker.getConnectionDetails(forceRefresh)
        val billingProfile: Single<BillingProfileDto> = if (!forceRefresh && customer.billingProfile != null) {
            Single.just(customer.billingProfile)
        } else {
            // A failed profile refresh is turned into completion, so the Single then emits
            // whatever customer.billingProfile holds; if that is null, the Single fails with a
            // NullPointerException and the zipped load fails.
            customerBroker.refreshBillingProfile(customer.billingProfileId)
                    .onErrorComplete()
                    .toSingle { customer.billingProfile }
        }
        val autoPayState = customerBroker.getAutopayState(forceRefresh)

        // zip emits only when all three succeed; any single error goes to the error consumer, and
        // no fields are updated.
        DisposableRegistry.attach(this, Single.zip(connectionDetails, billingProfile, autoPayState
        ) { t, u, r -> Triple(t, u, r) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The connection id is stored before binding, so loadMroDetails inside
                    // bindConnectionDetails uses the new id.
                    connectionId = customer.connection?.id
                    autopayEnabled = it.third.hasAutopayCard(customer)

                    // The bill load runs on its own subscription, so bindConnectionDetails usually
                    // runs before it completes and updateBalanceView runs again afterwards.
                    refreshOnHoldState()
                    bindConnectionDetails()
                    view?.setProgressVisible(false)
                }) {
                    // Hides the progress indicator when the error is handled; the false result is
                    // passed back to ErrorHandler.
                    ErrorHandler.handle(it, view) { view?.setProgressVisible(false); false }
                })
    }

    /**
     * Postpay only: reloads the bill with true as its second argument, then refreshes the loading
     * flag; errors go to ErrorHandler.
     */
    private fun refreshOnHoldState() {
        if (customer.isPostpay) {
            DisposableRegistry.attach(this, customerBroker.loadBill(customer.billingProfileId, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        updateBalanceView()
                    }, {
                        ErrorHandler.handle(it, view)
                    }))
        }
    }

    private fun bindConnectionDetails() {
        val connectionDto = customer.connection
        val balances: nz.co.quanelin.twodegrees.models.dto.accounts.BalancesDto? = connectionDto?.balances
        val connectionDetailsView = connectionDetails

        // Analytics account details are set even when the connection is missing, with an empty
        // connection type in that case.
        App.getInstance().analyticsTracker.setAccountDetails(customer.getLogin(), customer.getAccountId(),
                customer.getConnectionId(), customer.getBillingProfileId(),
                connectionDto?.getConnectionType() ?: "")

        // All three must be present to build balances; otherwise a NoDataAvailableException is
        // reported and no queued messages are flushed.
        if (connectionDto != null && balances != null && connectionDetailsView != null) {
            // Writes the three built balances back onto customer, where openBenefitAddOns and
            // onBenefitDetailsRequested read them later.
            customer.balance = buildBalance(connectionDetailsView, connectionDto.plan, balances.data)
            customer.secondBalance = buildBalance(connectionDetailsView, connectionDto.plan, balances.mins)
            customer.thirdBalance = buildBalance(connectionDetailsView, connectionDto.plan, balances.text)

            val postPaidBalances = mutableListOf<Balance>()
            // Other balances become simple rows: title as display date, formatted value as billing
            // period, and overdue set only when unlimited.
            for (balanceDto in balances.other) {
                val title = balanceDto.title
                val text: String

                // isUnlimited returns a nullable Boolean here, so null is handled like false.
                if (balanceDto.isUnlimited() == true) {
                    text = resources.getString(R.string.dashboard_unlimited_asterisk)
                } else if (balanceDto.type.equals("data", true) && balanceDto.value != null) {
                    text = FormatUtils.formatDataSize(balanceDto.value, resources)
                } else if (balanceDto.value != null) {
                    text = FormatUtils.formatInteger(balanceDto.value)
                } else {
                    text = ""
                }

                val building = Balance.defaultBuilder()
                        .setDisplayDate(title)
                        .setBillingPeriod(text)
                        .setOverdue(balanceDto.isUnlimited() == true)
                        .build()

                postPaidBalances.add(building)
            }

            updateBalanceView()
            updateTitle()
            view?.updateDrawer(customer.connectionName, connectionDetailsView.connectionId,
                    connectionDetailsView.phoneNumber, connectionDetailsView.accounts,
                    customer.accountNumber, appState)

            val showUpgradeMessage = AddOnUtils.shouldShowAddOnPrompt(customer,
                    connectionDetailsView, addOns)
            // Suspension decides first, then the add-on prompt rule; the default is the plain
            // top-up banner.
            val state = when {
                connectionDetailsView.isSuspended -> BannerState.SpendSinceLastBill
                showUpgradeMessage -> BannerState.TopUpUserLowBalance
                else -> BannerState.TopUpUser
            }

            // Spend or balance is formatted as dollars; the three built balances and the other
            // rows are sent together.
            view?.updateBalances(
                    state,
                    FormatUtils.formatDollars(connectionDto.spendOrBalance),
                    appState.shouldShowNoBillAlert(customer),
                    connectionDto.sharing, customer.balance,
                    customer.secondBalance, customer.thirdBalance, postPaidBalances)

            view?.showInteractiveMessage(InteractiveMessage(connectionDetailsView.interactiveMessage),
                    connectionDto.message)

            // Replays queued messages only after a successful bind, so a failed load keeps them
            // queued.
            flushDeferredMessages()
        } else {
            ErrorHandler.handle(NoDataAvailableException("No connection available for msisdn: ${customer.connectionId}"), view)
        }

        // Runs whether or not details were available, so add-ons are always rebound with the
        // latest autopay flag.
        view?.setAddOns(this.addOns, autopayEnabled, appState.isRoaming, customer)

        // The hint condition is checked now and again when the 8-second timer fires, so calling
        // stopRefresh in between keeps the footer hidden.
        if (appState.shouldShowScrollerHint()) {
            disposable = Completable.timer(8, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (appState.shouldShowScrollerHint()) {
                            // Ensure we're still meant to show scroll hint
                            view?.setFooterVisible(true)
                        }
                    }
            // Kept in disposable for stopRefresh and also attached to the registry with the other
            // subscriptions.
            disposable?.let { DisposableRegistry.attach(this, it) }
            view?.registerScrollListener()
        }

        // MRO details load only when billing readiness passes for the current app state.
        if (BillingReadiness.isBillingReady(appState)) {
            loadMroDetails()
        }
    }

    private fun loadMroDetails() {
        // An empty option shows nothing; errors are sent to analytics as a named event with the
        // error message and are not shown to the user.
        DisposableRegistry.attach(this,
                customerBroker.getMroDetails(connectionId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ mroOption ->
                            if (mroOption.isPresent) {
                                view?.showMroDetails(mroOption.get())
                            }
                        }, {
                            val error = ErrorFactory.create(it)
                            App.getInstance().analyticsTracker.trackNamedEvent(
                                    "MRO fetching error", mapOf("details" to error.message))
                        }))
    }

    private fun showBroadbandLogoutDialog() {
        App.getInstance().analyticsTracker.trackScreen(AnalyticsTracker.Screen.BROADBAND_MENU_LOG_OUT)
        // The tag routes the result to the dialogLogoutBroadband branch of onDialogResult; back is
        // allowed, and closing that way reports no button result.
        view?.showAlertDialog(nz.co.quanelin.twodegrees.ui.dialog.AlertDialogController.Builder()
                .apply { setControllerTag("dialogLogoutBroadband") }
                .setTitle(R.string.dashboard_dialog_broadbandLogout_title)
                .setBody(R.string.dashboard_dialog_broadbandLogout_body)
                .setPositiveButton(R.string.dashboard_dialog_broadbandLogout_button_positive)
                .setNegativeButton(R.string.dashboard_dialog_broadbandLogout_button_negative)
                .setAllowBackButton(true))
    }

    /**
     * Always true, so this presenter always opts in to maintenance handling, which the override
     * above defers while messages are queued.
     */
    override val isMaintenanceEnabled: Boolean
        get() = true

    companion object
}
