/*
 * Collects app telemetry and sends each call to up to three sinks: Sentry scope state (tags, user,
 * breadcrumbs), the Mint client (extra data, breadcrumbs, logs, views), and an
 * AnalyticsEngineCollection that holds a Firebase engine only when its feature toggle is on. The
 * constructor does all setup in a fixed order: ids, analytics engine, Mint, a crash handler
 * wrapper, Sentry, and then global tags, which rely on the earlier steps. Public calls such as
 * trackScreen, trackEvent, trackLog and trackError then go to different subsets of the sinks.
 * setAccountDetails sets per-session account tags, and clearSession drops them from Mint and
 * Sentry. Screen and Event map fixed enum constants to the display strings sent to those sinks.
 */
package nz.co.quanelin.twodegrees

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import com.splunk.mint.Mint
import com.splunk.mint.MintLogLevel
import com.facebook.react.common.JavascriptException
import io.sentry.Breadcrumb
import io.sentry.IScope
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.User
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.min
import kotlin.random.Random
import nz.co.quanelin.twodegrees.services.Feature
import nz.co.quanelin.twodegrees.services.FeatureToggleService
import nz.co.quanelin.twodegrees.utils.analytics.AnalyticsEngine
import nz.co.quanelin.twodegrees.utils.analytics.AnalyticsEngineCollection
import nz.co.quanelin.twodegrees.utils.analytics.FirebaseAnalyticsEngine
import nz.co.quanelin.twodegrees.utils.analytics.UserIdGenerator
import org.json.JSONObject

/**
 * Constructing this class initialises Mint and Sentry and wraps the current default uncaught
 * exception handler, so every instance adds one more wrapper around whatever handler was installed
 * before it.
 */
class AnalyticsTracker(app: App) {
    /**
     * Stays null until Sentry calls configureSentry during SentryAndroid.init in the constructor;
     * after that it holds the same options object Sentry was configured with.
     */
    var sentryOptions: SentryOptions? = null
        private set
    /**
     * Taken from Settings.Secure.ANDROID_ID in the constructor; it goes to Mint and the analytics
     * default params directly, and setTag refuses the key installId, so it cannot be overwritten
     * through that path later.
     */
    val installId: String
    /**
     * Built once as APP_IDENTIFIER, installId and a four-character suffix joined by hyphens, so it
     * differs on each construction while its middle part stays fixed for the install.
     */
    val sessionId: String

    private val analyticsEngine: AnalyticsEngine

    private var activity: Activity? = null

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * Draws four characters from the 62-symbol ALPHANUMERICS with a generator seeded from
     * System.nanoTime, giving 62^4 = 14,776,336 possible suffixes.
     */
    private fun generateRandomSuffix(): String {
        val random = Random(System.nanoTime())

        val chars: CharArray = charArrayOf(
            ALPHANUMERICS[random.nextInt(ALPHANUMERICS.length)],
            ALPHANUMERICS[random.nextInt(ALPHANUMERICS.length)],
            ALPHANUMERICS[random.nextInt(ALPHANUMERICS.length)],
            ALPHANUMERICS[random.nextInt(ALPHANUMERICS.length)]
        )

        return String(chars)
    }

    /**
     * Leaves sessionId unchanged and returns a child id with a fresh suffix appended, so for a
     * sessionId ending in "-ab3Z" one call might return a value ending "-ab3Z-Q9xk", and each call
     * yields a different tail.
     */
    fun generateSessionId(): String {
        return String.format(
            "%s-%s",
            this.sessionId,
            this.generateRandomSuffix()
        )
    }

    /**
     * Each constant carries the exact screen name that trackScreen passes to Mint, the Sentry
     * breadcrumb and the analytics engine, so editing a screenName changes the name all those
     * sinks receive.
     */
    enum class Screen(val screenName: String) {
        REGISTER("Register"),
        FORGOT_PASSWORD("Forgot Password"),
        LOGIN("Login"),
        DASHBOARD("Dashboard"),
        ADDONS("Add-ons"),
        ADDONS_PREPAY("Plans and Add-ons"),
        STOP_ADDON_DETAILS("Stop Add-on"),
        CARRYOVER_INFO("Carryover combos information"),
        ADD_ADDON_SUCCESS("Buy Add-on Success"),
        ADD_ADDON_FAILED_PREPROCESSING("Buy Add-on Precheck Failed"),
        ADD_ADDON_FAILED("Buy Add-on Failure"),
        STOP_ADDON_SUCCESS("Stop Add-on Successs"),
        STOP_ADDON_FAILED_PREPROCESSING("Stop Add-on Precheck Failed"),
        STOP_ADDON_FAILED("Stop Add-on Failure"),
        BILL("Bill"),
        BILL_LAST_BILL("Last Bill"),
        BILL_LAST_CONNECTION_CHARGES("Last Bill Charges"),
        BILL_PAYMENTS_AND_CREDITS("Payments and Credits"),
        PAY_BY_CC_SUCCESS_POSTPAY("Pay bill by credit card success"),
        PAY_BY_CC_SUCCESS_PREPAY("Top up by credit card success"),
        PAY_BY_CC_FAILURE_POSTPAY("Pay bill by credit card failure"),
        PAY_BY_CC_FAILURE_PREPAY("Top up by credit card failure"),
        PAY_BY_POLI_SUCCESS_POSTPAY("Pay bill by POLi success"),
        PAY_BY_POLI_SUCCESS_PREPAY("Top up by POLi success"),
        PAY_BY_POLI_FAILURE_POSTPAY("Pay bill by POLi failure"),
        PAY_BY_POLI_FAILURE_PREPAY("Top up by POLi failure"),
        PAY_BY_VOUCHER_SUCESS("Top up by voucher success"),
        PAY_BY_VOUCHER_FAILURE("Top up by voucher failure"),
        GET_BROADBAND("Get Broadband"),
        PLAN_SUMMARY("Plan Summary"),
        YOUR_PLANS("Your Plans"),
        MIGRATION_ALERT("Migration Alert"),
        LOGIN_AND_SECURITY("Login and security"),
        ACKNOWLEDGEMENTS("Acknowledgements"),
        CONNECT_CONTACT("Contacts"),
        MRO("MRO"),
        MRO_TRADE_UP("MRO Trade Up"),
        SPEND_CONTROL("Spend control"),
        SET_SPEND_CONTROL_DIALOG("Set Spend Control Dialog"),
        EDIT_SPEND_CONTROL_DIALOG("Edit Spend Control Dialog"),
        REMOVE_SPEND_CONTROL_DIALOG("Remove Spend Control Dialog"),
        SPEND_CONTROL_INFORMATION("Spend control information"),
        SPEND_CONTROL_MORE_INFORMATION("Spend control more information"),
        SPEND_CONTROL_TACS("Spend control Terms and Conditions"),
        SET_SPEND_CONTROL_SUCCESS("Set Spend Control Success"),
        SET_SPEND_CONTROL_FAILED_PREPROCESSING("Set Spend Control Precheck Failed"),
        SET_SPEND_CONTROL_FAILED("Set Spend Control Failure"),
        EDIT_SPEND_CONTROL_SUCCESS("Edit Spend Control Success"),
        EDIT_SPEND_CONTROL_FAILED_PREPROCESSING("Edit Spend Control Precheck Failed"),
        EDIT_SPEND_CONTROL_FAILED("Edit Spend Control Failure"),
        REMOVE_SPEND_CONTROL_SUCCESS("Remove Spend Control Success"),
        REMOVE_SPEND_CONTROL_FAILED_PREPROCESSING("Remove Spend Control Precheck Failed"),
        REMOVE_SPEND_CONTROL_FAILED("Remove Spend Control Failure"),
        SHARING("Sharing"),
        ADD_SHARING("Add Sharing"),
        SWAP_SHARING("Swap Sharing"),
        STOP_SHARING("Stop Sharing"),
        STOP_SHARING_OPTIONS("Stop Sharing Options"),
        SHARING_BREAKDOWN("Sharing Data Breakdown"),
        SHARING_INFORMATION("Sharing Information"),
        SHARING_DATA_TERMS("Sharing Data Terms and Conditions"),
        SHARING_FAMILY_TERMS("Sharing Family/Business Share Terms and Conditions"),
        ADD_SHARING_SUCCESS("Add Sharing Success"),
        ADD_SHARING_PRECHECK_FAILED("Add Sharing Precheck Failed"),
        ADD_SHARING_FAILURE("Add Sharing Failure"),
        UPDATE_SHARING_SUCCESS("Update Sharing Success"),
        UPDATE_SHARING_PRECHECK_FAILED("Update Sharing Precheck Failed"),
        UPDATE_SHARING_FAILURE("Update Sharing Failure"),
        STOP_SHARING_SUCCESS("Stop Sharing Success"),
        STOP_SHARING_PRECHECK_FAILED("Stop Sharing Precheck Failed"),
        STOP_SHARING_FAILURE("Stop Sharing Failure"),
        SAVED_CARDS("Saved Cards"),
        SAVED_CARD_DETAIL("Saved Card Detail"),
        SAVED_CARDS_INFORMATION("Saved Cards Information"),
        ADD_CC("Add Saved Card"),
        USAGE("Usage"),
        USAGE_INFORMATION("Usage Information"),
        AUTOPAY("Autopay"),
        AUTOPAY_INFO("Autopay Information"),
        AUTOPAY_SELECT_CARD("Autopay Select Card"),
        AUTOPAY_TERMS("Autopay Terms and Conditions"),
        CHANGE_PLAN("Change plan"),
        SWITCH_TO_POSTPAY("Switch to pay monthly"),
        ADD_CONNECTION("Add a connection"),
        CLOSE_ACCOUNT("Close Account"),
        SHOP("Shop Categories"),
        BROADBAND_LOGIN("Broadband login"),
        BROADBAND_LOGIN_HELP("Broadband login help"),
        BROADBAND_MENU_LOG_OUT("Broadband menu log out")

        ;

        companion object {
            @JvmStatic
            fun fromString(string: String): Screen {
                for (screen in Screen.values()) {
                    if (screen.screenName.equals(string)) {
                        return screen
                    }
                }

                throw NoSuchElementException("No element matching string $string was found")
            }
        }
    }

    /**
     * eventName is what trackEvent forwards. trackNamedEvent prefixes it with "Event: " for Sentry
     * and Mint only, not for the analytics engine.
     */
    enum class Event(val eventName: String) {
        CHANGE_PLAN_MENU_CLICKED("Change plan via main side menu"),
        LOGIN_FAILED("Unsuccessful Login"),
        LOGIN_SUCCESS("Successful Login"),
        SHOW_BENEFIT_DETAILS("Benefit Details"),
        BENEFIT_DETAILS_ACTION("Benefit Details Action"),
        PIN_RESET_PERFORMED("Reset PIN Performed"),
        SHARING_ADD("Add Sharing Performed"),
        SHARING_ADD_CANCELLED("Add Sharing Cancelled"),
        SHARING_UPDATE("Update Sharing Performed"),
        SHARING_UPDATE_CANCELLED("Update Sharing Cancelled"),
        SHARING_STOP("Stop Sharing Performed"),
        SHARING_STOP_CANCELLED("Stop Sharing Cancelled"),
        SHARING_UPDATE_ONE_OFF_SUCCEEDED("Update One-off Succeeded"),
        SHARING_UPDATE_ONE_OFF_FAILED("Update One-off Failed"),
        ADDON_BUY_NOW("Buy Now"),
        ADDON_CANCEL_BUY_NOW("Cancel Buying Add-on"),
        ADDON_STOP("Stop Add-on"),
        ADDON_CANCEL_STOP("Cancel Stopping Add-on"),
        SHOW_BILL("Show Bill"),
        REMEMBER_ME_ENABLED("Remember me enabled"),
        REMEMBER_ME_DISABLED("Remember me disabled"),
        SPEND_CONTROL_SET("Spend control enable requested"),
        SPEND_CONTROL_CANCEL_SET("Spend control enable canceled"),
        SPEND_CONTROL_EDIT("Spend control edit requested"),
        SPEND_CONTROL_CANCEL_EDIT("Spend control edit canceled"),
        SPEND_CONTROL_REMOVE("Spend control disable requested"),
        SPEND_CONTROL_CANCEL_REMOVE("Spend control disable canceled"),
        PAY_BILL_BY_CREDITCARD("Pay bill by credit card"),
        PAY_BILL_BY_POLI("Pay bill by POLi"),
        TOP_UP_BY_CREDITCARD("Top up by credit card"),
        TOP_UP_BY_POLI("Top up by POLi"),
        TOP_UP_BY_VOUCHER("Top up by voucher"),
        TOP_UP_CONTACT_LINKING("3ptu Contact Linking"),
        SECURITY("Security"),
        DATA_CLOCK_ADD_ON("Data Clock add-on link"),
        DATA_CLOCK_DASHBOARD("Data Clock dashboard link"),
        SHARING_MENU_LINK("Sharing Menu Link"),
        SHARING_DASHBOARD_LINK("Sharing Dashboard Link"),
        SPEECH_BUBBLE_DASHBOARD_LINK("Speech Bubble Link via Dashboard"),
        SPEECH_BUBBLE_DASHBOARD_SHOWN("Speech Bubble Shown on Dashboard"),
        SHARING_CONTACT_LINKING("Sharing Contact Linking"),
        SPEND_TRANSACTION_FROM_DASH("Spend Transaction From Dash"),
        SPEND_TRANSACTION_FROM_MENU("Spend Transaction From Menu"),
        SPEND_TRANSACTION_FROM_ADDONS("Spend Transaction From Add-ons"),
        SPEND_TRANSACTION_FILTER("Spend Transaction Filter"),
        SPEND_TRANSACTION_DETAIL("Spend Transaction Detail"),
        SPEND_TRANSACTION_PREPAY_HISTORY("More Prepay Transaction History"),
        SPEND_TRANSACTION_CONNECTION_CHARGES("Spend Transaction Connection Charges"),
        SPEND_TRANSACTION_CONNECTION_SORT("Spend Transaction Connection Sort"),
        BILL_LAST_BILL("Last Bill"),
        BILL_LAST_BILL_CONNECTION_CHARGES("Last Bill Connection Charges"),
        BILL_LAST_BILL_CHARGE_DETAILS("Last Bill Charge Details"),
        BILL_LAST_BILL_TRANSACTION_FILTER("Last Bill Transaction Filter"),
        BILL_LAST_BILL_CONNECTION_SORT("Last Bill Connection Sort"),
        SAVED_CARDS_ADD_SUCCESS("Add Saved Card Success"),
        SAVED_CARDS_ADD_FAILURE("Add Saved Card Failure"),
        SAVED_CARDS_ADD_CANCEL("Add Saved Card Cancel"),
        SAVED_CARDS_REMOVE_CONFIRMATION("Remove Saved Card Confirmation"),
        SAVED_CARDS_REMOVE_SUCCESS("Remove Saved Card Success"),
        SAVED_CARDS_REMOVE_FAILURE("Remove Saved Card Failure"),
        SAVED_CARDS_REMOVE_CANCEL("Remove Saved Card Cancel"),
        AUTOPAY_ON_CARD_SELECTED("Turn On Autopay Card Selected"),
        AUTOPAY_ON_SUCCESS("Turn On Autopay Success"),
        AUTOPAY_ON_FAILURE("Turn On Autopay Failure"),
        AUTOPAY_ON_CANCEL("Turn On Autopay Cancel"),
        AUTOPAY_OFF_CONFIRMATION("Turn Off Autopay Confirmation"),
        AUTOPAY_OFF_SUCCESS("Turn Off Autopay Success"),
        AUTOPAY_OFF_FAILURE("Turn Off Autopay Failure"),
        AUTOPAY_OFF_CANCEL("Turn Off Autopay Cancel"),
        AUTOPAY_ADDON_LINK("Autopay Add-on Link"),
        MAKE_PAYMENT("Make Payment"),
        VIEW_SIDE_MENU("View Side Menu"),
        USAGE_MONTH_SELECTED("Usage Month Selected"),
        USAGE_DATA_TYPE_SELECTED("Usage Data Type Selected"),
        USAGE_DAILY_BREAKDOWN_EXPANDED("Usage Daily Breakdown Viewed"),
        USAGE_SHARING_BREAKDOWN_EXPANDED("Usage Sharing Breakdown Viewed"),
        CONNECT_CONTACTS_ON("Contacts on"),
        CONNECT_CONTACTS_OFF("Contacts off"),
        MRO_VIEW_LATEST_DEALS("MRO Browse Latest Deals"),
        MRO_VIEW_STORE_LOCATOR("MRO Store Locator"),
        ERROR("Non-fatal error"),
        UNKNOWN("UNKNOWN EVENT"),
        SHOP_CLICKED("Clicked Shop"),
        BROADBAND_LOGIN_CLICKED("Broadband login continue clicked"),
        BROADBAND_LOGIN_FORGOT_PASSWORD_CLICKED("Broadband login forgot password clicked"),
        BROADBAND_LOGIN_INVALID_CREDENTIALS("Broadband login invalid credentials"),
        BROADBAND_MENU_SUMMARY_CLICKED("Broadband menu summary clicked"),
        BROADBAND_MENU_EXTRAS_CLICKED("Broadband menu extras clicked"),
        BROADBAND_MENU_PAYMENTS_CLICKED("Broadband menu payments clicked"),
        BROADBAND_MENU_PROFILE_CLICKED("Broadband menu profile clicked"),
        BROADBAND_MENU_GET_BROADBAND_CLICKED("Broadband menu get broadband clicked"),
        BROADBAND_MENU_LOG_OUT_YES_CLICKED("Broadband menu log out yes clicked"),
        BROADBAND_MENU_LOG_OUT_NO_CLICKED("Broadband menu log out no clicked"),
        TOP_UP_DIALOG_OPEN("Show Top up Dialog"),
        TOP_UP_DIALOG_NAVIGATE_TOP_UP_SCREEN("Top Up"),
        TOP_UP_DIALOG_CLOSE("Close Top up Dialog"),
        LOGIN_AND_SECURITY_BROADBAND_LOG_OUT_CLICKED("Login and security broadband log out clicked"),
        YOUR_PLAN_MENU_CLICKED("Your plan via Side Menu"),
        YOUR_PLAN_DASHBOARD_CLICKED("Your plan via Dashboard"),
        INTEREST_FREE_PHONE_CLICKED_VIA_SIDE_MENU("Interest Free Phone clicked via Side Menu"),
        INTEREST_FREE_PHONE_CLICKED_VIA_DASHBOARD_TILE("Interest Free Phone clicked via Dashboard tile"),
        CONTACT_US_VIA_SIDE_MENU("Contact us via Side Menu"),
        CTA_ALERT_DASHBOARD_SHOWN("CTA alert dashboard shown"),
        CTA_ALERT_DASHBOARD_CANCEL("CTA alert dashboard cancel"),
        CTA_ALERT_DASHBOARD_SUBMIT("CTA alert dashboard submit"),
        CTA_ALERT_POSTLOGIN_SHOWN("CTA alert post-login shown"),
        CTA_ALERT_POSTLOGIN_CANCEL("CTA alert post-login cancel"),
        CTA_ALERT_POSTLOGIN_SUBMIT("CTA alert post-login submit");

        companion object {
            @JvmStatic
            fun fromString(string: String): Event {
                for (event in Event.values()) {
                    if (event.eventName.equals(string)) {
                        return event
                    }
                }

                throw NoSuchElementException("No element matching string $string was found")
            }
        }
    }

    /**
     * Wraps the handler that was the default before construction; it may rewrite the exception but
     * always delegates, so crash reporting installed earlier still runs.
     */
    private class UncaughtExceptionHandler(private val mPreviousExceptionHandler: Thread.UncaughtExceptionHandler) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            val message = e.message
            // Only JavascriptExceptions that have a message are rebuilt. Each "(" in the first
            // line becomes "_" and later lines are kept, e.g. "TypeError: foo(bar)\n at x" becomes
            // "TypeError: foo_bar)\n at x".
            if (e is JavascriptException && message != null) {
                var parts = message.split("\n").toTypedArray()
                if (parts.size > 0) {
                    parts[0] = parts[0].replace("(", "_")
                }

                mPreviousExceptionHandler.uncaughtException(t, JavascriptException(TextUtils.join("\n", parts)))
            } else {
                // Every other throwable, and a JavascriptException without a message, reaches the
                // previous handler unchanged.
                mPreviousExceptionHandler.uncaughtException(t, e)
            }
        }
    }

    init {
        this.installId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
        this.sessionId = String.format("%s-%s-%s", APP_IDENTIFIER, this.installId, this.generateRandomSuffix())

        // The toggle is read once here, so changing it later has no effect on this instance. The
        // collection is built even from an empty list, so every later analyticsEngine call has a
        // target either way.
        val engines: List<AnalyticsEngine> = if (FeatureToggleService.isEnabled(Feature.FIREBASE_ANALYTICS)) {
            listOf(FirebaseAnalyticsEngine(app.applicationContext))
        } else { listOf() }

        this.analyticsEngine = AnalyticsEngineCollection(engines)
        // These user properties are fixed strings set once at construction, not read from the
        // installed package at runtime.
        this.analyticsEngine.addUserProperty("version_name", "22.0.4")
        this.analyticsEngine.addUserProperty("version_code", "630")

        // mint setup
        Mint.setApplicationEnvironment("Release")
        Mint.enableLogging(true)
        Mint.setLogging(8)
        Mint.startANRMonitoring(5000, true)
        Mint.initAndStartSessionHEC(app, "https://rum.example/rumpayload/services/collector/mint", "YOUR_MINT_API_KEY")
        Mint.setSessionInterval(60000)

        // installId and sessionId are attached here directly rather than through setTag, which
        // rejects both keys; neither becomes a Sentry tag.
        Mint.addExtraData("sessionId", sessionId)
        Mint.addExtraData("installId", installId)
        this.analyticsEngine.addDefaultEventParam("sessionId", sessionId)
        this.analyticsEngine.addDefaultEventParam("installId", installId)


        // Captures whatever handler is the default at this moment; handlers installed afterwards
        // wrap this one. Construction requires a default handler to exist, because the !! throws a
        // NullPointerException otherwise.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(UncaughtExceptionHandler(previous!!))

        // sentry.io setup
        SentryAndroid.init(
            app as Context
        ) { options: SentryAndroidOptions -> configureSentry(this, options) };

        // These go through setTag, so each reaches Sentry, Mint and the analytics defaults.
        this.setTag("environment", "production")
        // Stores the lowercased platform name, "android", as the tag value.
        this.setTag("android.target_os", "Android".lowercase(Locale.getDefault()))
        // The availability flags are stored as the strings "true" or "false".
        this.setTag("android.gms_available", app.deviceUtil.isPlayServicesAvailable.toString())
        this.setTag("android.hms_available", app.deviceUtil.isHmsAvailable.toString())
    }

    fun trackScreen(screen: Screen) {
        trackScreenName(screen.screenName)
    }

    /**
     * Sends the full details, stackTrace included, to Sentry as an INFO breadcrumb, but gives Mint
     * only a one-line summary; nothing reaches the analytics engine.
     */
    fun trackLog(message: String?, category: String? = null, details: Map<String, Any>? = null) {

        addBreadcrumb(SentryLevel.INFO, message, category, details)

        var deetString: String? = null
        try {
            // Works on a copy, so the caller's map is left intact; only the stackTrace key is
            // dropped.
            val d = (details?.toMutableMap())
            d?.remove("stackTrace")

            // If building or serialising the JSON throws, the exception is swallowed and
            // deetString stays null, which later shows up as the literal " null" suffix.
            deetString = JSONObject(d).toString()
        } catch (e: Throwable) { }

        // A new formatter is built on each call and fixed to UTC with a numeric offset, so the
        // timestamp does not depend on the device time zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"))

        // For example, category "net", message "timeout" and details {"code":500} give "[net]
        // timeout <UTC timestamp> {"code":500}". A null or empty category drops the bracket part,
        // and a null message drops its word.
        var logMsg = if (category != null && category != "") { "[$category] " } else { "" }
        logMsg += if (message != null) { "$message " } else ""
        logMsg += dateFormat.format(Date())
        // Only the first 120 characters of the JSON are kept, so long details are cut mid-token;
        // min keeps shorter strings whole.
        logMsg += if (deetString == null) { " null" } else { " ${deetString.substring(0, min(deetString.length, 120))}" }
        Mint.leaveBreadcrumb(logMsg)
    }

    /**
     * Sends the same name to four places: two Mint calls, a Sentry breadcrumb with category
     * ui.screen_view and no message, and the analytics screen view.
     */
    fun trackScreenName(screenName: String) {
        Mint.leaveBreadcrumb(screenName)
        Mint.logView(screenName)
        // The "type" entry becomes the breadcrumb type rather than data, while "screen" goes into
        // its data.
        addBreadcrumb(SentryLevel.INFO, null, "ui.screen_view", mapOf("screen" to screenName, "type" to "navigation"))
        this.analyticsEngine.trackScreenView(screenName)
    }

    /**
     * Goes only to the analytics engine, never to Sentry or Mint.
     */
    fun recordProperty(key: String, value: String) {
        this.analyticsEngine.addUserProperty(key, value)
    }

    /**
     * The key is compared exactly, so "installId" and "sessionId" are refused silently while any
     * other spelling passes. applyTag skips this check and is what setAccountDetails calls.
     */
    fun setTag(key: String, value: String) {
        if (key == "installId" || key == "sessionId") {
            // reserved fields that cannot be set globally
            return
        } else {
            this.applyTag(key, value)
        }
    }

    /**
     * Mint and the analytics defaults receive the key as given, while setScopeTag rewrites the
     * Sentry tag key, so "PaymentType" is stored in Sentry as "payment_type".
     */
    private fun applyTag(key: String, value: String) {
        Sentry.configureScope { scope: IScope -> setScopeTag(key, value, scope) }
        Mint.addExtraData(key, value)
        this.analyticsEngine.addDefaultEventParam(key, value)
    }

    fun trackError(message: String) {
        trackErrorWithDetails(message, null, null)
    }

    /**
     * Errors become an ERROR breadcrumb and a Mint Error log; unlike trackNamedEvent, nothing is
     * passed to the analytics engine.
     */
    fun trackErrorWithDetails(message: String, category: String?, details: Map<String, Any>?) {
        addBreadcrumb(SentryLevel.ERROR, message, category, details, )
        sendLog(message, MintLogLevel.Error, details)
    }

    fun trackEvent(event: Event, details: Map<String, Any>? = null) {
        trackNamedEvent(event.eventName, details)
    }

    /**
     * The analytics engine gets the bare name, while Sentry and Mint get it prefixed, e.g. "Event:
     * Buy Now".
     */
    fun trackNamedEvent(name: String, details: Map<String, Any>?) {
        val eventMessage = "Event: $name"
        addBreadcrumb(SentryLevel.INFO, eventMessage, null, details)
        sendLog(eventMessage, MintLogLevel.Info, details)
        this.analyticsEngine.trackEvent(name, details)
    }

    /**
     * The Sentry user and Mint.setUserIdentifier get userId as given, possibly null. The analytics user id comes
     * from the email, not userId, and an empty email leaves it unchanged here.
     */
    fun identifyUser(userId: String?, email: String) {
        Sentry.configureScope { scope: IScope -> setScopeUser(userId, scope) }
        Mint.setUserIdentifier(userId)
        if (email.length > 0) {
            this.analyticsEngine.setUserId(UserIdGenerator.generateUserId(email))
        }
    }

    /**
     * Null arguments are stored as empty strings rather than skipped, so each key is present
     * afterwards. These five tag keys are the ones clearSession removes, so a key added here needs
     * a matching clearTag there.
     */
    fun setAccountDetails(
        login: String?,
        account: String?,
        msisdn: String?,
        billingProfile: String?,
        paymentType: String?
    ) {
        recordProperty("account_id", account?:"")
        applyTag("Login", login?:"")
        applyTag("Account", account?:"")
        applyTag("MSISDN",msisdn?:"")
        applyTag("BillingProfile", billingProfile?:"")
        applyTag("PaymentType", paymentType?:"")
    }

    /**
     * Removes the Mint entry by the raw key and the Sentry tag by the rewritten key, matching how
     * applyTag stored them.
     */
    private fun clearTag(tagKey: String) {
        Mint.removeExtraData(tagKey)
        Sentry.configureScope { scope: IScope -> removeScopeTag(tagKey, scope) }
    }

    /**
     * Only Mint, the Sentry tags and the Sentry user are touched. Properties and default params
     * already given to the analytics engine are not removed here.
     */
    fun clearSession() {
        clearTag("Login")
        clearTag("Account")
        clearTag("MSISDN")
        clearTag("BillingProfile")
        clearTag("PaymentType")
        Sentry.configureScope { scope: IScope -> clearScopeUser(scope) }
    }

    /**
     * Each breadcrumb goes through configureScope, so it attaches to the current Sentry scope and
     * counts toward the 200-breadcrumb cap set in configureSentry.
     */
    private fun addBreadcrumb(level: SentryLevel, message: String?, category: String?, details: Map<String, Any>?) {
        Sentry.configureScope { scope ->
            addBreadcrumbToScope(message, level, category, details, scope)
        }
    }

    /**
     * Null and empty details both take the overload without data. Otherwise the entries are copied
     * into a fresh HashMap, so Mint gets a mutable map separate from the caller's.
     */
    private fun sendLog(message: String, level: MintLogLevel, details: Map<String, Any>?) {
        if (details != null && !details.isEmpty()) {
            val data: MutableMap<String, Any> = HashMap()
            val iterator: Iterator<*> = details.entries.iterator()
            while (iterator.hasNext()) {
                val (key, value) = iterator.next() as Map.Entry<String, Any>
                data[key] = value
            }
            Mint.logEvent(message, level, data)
        } else {
            Mint.logEvent(message, level)
        }
    }

    companion object {
        private const val APP_IDENTIFIER = "2da"

        /**
         * Ten digits plus upper- and lowercase letters, 62 characters in all; generateRandomSuffix
         * indexes into it.
         */
        private const val ALPHANUMERICS: String =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"

        /**
         * Runs as Sentry's options callback during SentryAndroid.init. Besides configuring Sentry,
         * it publishes the options on the tracker and installs filterEvent as the beforeSend hook.
         */
        private fun configureSentry(tracker: AnalyticsTracker, options: SentryAndroidOptions) {
            options.setEnvironment("production")
            options.setDsn("https://YOUR_SENTRY_PUBLIC_KEY@o0.ingest.sentry.io/0")
            options.setDebug(false)
            options.setMaxBreadcrumbs(200)
            tracker.sentryOptions = options;
            options.setBeforeSend { event: SentryEvent, o: Any? -> filterEvent(event, o) }
        }

        /**
         * Returning null drops the event, which happens when the first exception type contains
         * "JavascriptException". For an event with no exceptions, the lookup throws; the catch
         * absorbs it and the event falls through to tagging.
         */
        private fun filterEvent(event: SentryEvent, o: Any?): SentryEvent? {
            try {
                var ex = event.exceptions!![0]
                if (ex != null) {
                    if (ex.type!!.contains("JavascriptException")) {
                        return null
                    }
                }
            } catch (e: Exception) {}

            // Tags by SDK name: sentry.java.android gets origin android and environment java, and
            // sentry.native gets origin android and environment native. The React Native SDK gets
            // origin javascript, and any other or missing name is left untagged.
            var sdk = event.getSdk()
            if (sdk != null && sdk.name != null) {
                var sdkName = sdk.name

                when (sdkName) {
                    "sentry.java.android", "sentry.native" -> {
                        event.setTag("event.origin", "android")
                        event.setTag("event.environment", if (sdkName == "sentry.native") "native" else "java");
                    }
                    "sentry.javascript.react-native" -> {
                        event.setTag("event.origin", "javascript")
                    }
                    else -> {

                    }
                }
            }

            return event
        }

        private fun setScopeTag(key: String, value: String, scope: IScope) {
            // Inserts an underscore between a lowercase letter and the uppercase run after it,
            // then lowercases. "BillingProfile" becomes "billing_profile"; "MSISDN" has no
            // lowercase-to-uppercase boundary and becomes "msisdn"; "android.gms_available" is
            // unchanged.
            val sanitizationExpression = Regex("([a-z])([A-Z]+)")
            val sanitizedKey = sanitizationExpression.replace(key, "$1_$2").lowercase(Locale.getDefault())

            scope.setTag(sanitizedKey, value)
        }

        private fun setScopeUser(userId: String?, scope: IScope) {
            // A fresh User carrying only the id replaces the scope's current user, so any other
            // user fields on the scope are lost; a null userId yields a user with no id.
            val user = User()
            user.setId(userId)
            scope.setUser(user)
        }

        /**
         * Applies the same rewrite as setScopeTag, so "BillingProfile" removes the tag stored as
         * "billing_profile"; both expressions must stay identical.
         */
        private fun removeScopeTag(tagKey: String, scope: IScope) {
            val sanitizationExpression = Regex("([a-z])([A-Z]+)")
            scope.removeTag(sanitizationExpression.replace(tagKey, "$1_$2").lowercase(Locale.getDefault()))
        }

        private fun clearScopeUser(scope: IScope) {
            // Setting null removes the user from the Sentry scope.
            scope.setUser(null)
        }

        private fun addBreadcrumbToScope(
            message: String?,
            level: SentryLevel,
            category: String?,
            details: Map<String, Any?>?,
            scope: IScope
        ) {
            // Null and empty messages both produce a breadcrumb with no message; a null category
            // is stored as an empty string.
            val breadcrumb = if (message != null && message != "") { Breadcrumb(message) } else { Breadcrumb() }

            breadcrumb.setLevel(level)
            breadcrumb.category = category ?: ""

            if (details != null) {
                for (entry in details.entries) {
                    val key = entry.key
                    val value = entry.value

                    // The "type" key is used as the breadcrumb type, and its value must be a
                    // String. Every other key is copied into breadcrumb data, and its value must
                    // be non-null.
                    when (key) {
                        "type" -> { breadcrumb.setType(value as String) }
                        else -> { breadcrumb.setData(key, value!!) }
                    }
                }
            }

            scope.addBreadcrumb(breadcrumb);
        }
    }
}
