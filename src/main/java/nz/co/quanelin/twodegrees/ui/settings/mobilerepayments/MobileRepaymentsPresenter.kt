/*
 * Drives the mobile repayments settings screen: for postpay, non-business customers it loads
 * repayment details for one connection, sorts them into an MroState and renders them as a list of
 * view-model items. The data flows from loadState to onStateLoaded to updateState, which pushes a
 * State into stateSubject. The subscription made in onAttach maps each state that has a set
 * mroState through buildViewModelItems to view.showItems on the main thread. When the
 * interest-free feature is on and the details have an end date, the list is skipped and the user
 * is sent to another screen with the details packed into a Bundle. The trade-up info screen calls
 * back into handleInfoAction and buildInfoText through the shared "infoTradeUp" tag.
 */
package nz.co.quanelin.twodegrees.ui.settings.mobilerepayments

import android.os.Bundle
import com.welveza.android.disposable.DisposableRegistry
import com.welveza.android.span.FontSpan
import com.welveza.android.util2.IntentUtils
import com.welveza.android.util2.applySpanToMatches
import com.facebook.react.bridge.Arguments
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.error.ErrorHandler
import nz.co.quanelin.twodegrees.models.MroDetails
import nz.co.quanelin.twodegrees.models.view.InfoComponent
import nz.co.quanelin.twodegrees.services.Feature
import nz.co.quanelin.twodegrees.services.FeatureToggleService
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItemFactory
import nz.co.quanelin.twodegrees.ui.info.InfoController
import nz.co.quanelin.twodegrees.ui.settings.mobilerepayments.MobileRepaymentsPresenter.MroState.*
import nz.co.quanelin.twodegrees.ui.web.WebContainerController
import nz.co.quanelin.twodegrees.utils.FormatUtils
import org.joda.time.DateTime

class MobileRepaymentsPresenter(private val connectionId: String) : BasePresenter<MobileRepaymentsView>() {

    companion object

    /**
     * Holds the latest screen state; because it is a BehaviorSubject, updateState can read its
     * current value back to compute the next state.
     */
    private val stateSubject = BehaviorSubject.create<State>()

    /**
     * Key under which openNewInterestFreePhone nests the details bundle inside the navigation
     * arguments.
     */
    private val detailsKey = "mroDetails"

    override fun onAttach() {
        super.onAttach()

        val customer = App.getInstance().appState.customer
        // Prepaid or business customers get neither a subscription nor a load, so this presenter
        // never shows them any items.
        if (!customer.isPostpay || customer.isBusinessAccount()) {
            view.hideKeyboard()
            return
        }

        // The subscription is registered against this presenter, so DisposableRegistry owns its
        // disposal. skipWhile drops emissions until the first state with a set mroState; after
        // that every state passes through. Errors go to ErrorHandler.
        DisposableRegistry.attach(this,
                stateSubject
                        .skipWhile { it.mroState == null }
                        .map { buildViewModelItems(it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ view.showItems(it) }, { ErrorHandler.handle(it, view) }))

        // Loading starts only after the subscription exists, although the BehaviorSubject would
        // replay the last state to a late subscriber anyway.
        loadState()
    }

    /**
     * Reacts to the tag set on the InfoComponent in showTradeUpInfo; any other action, including
     * null, is ignored.
     */
    fun handleInfoAction(action: String?) {
        when (action) {
            "infoTradeUp" -> {
                IntentUtils.viewUri(App.getInstance(), "https://www.carrier.example/store-locator/")
                App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.MRO_VIEW_STORE_LOCATOR)
            }
        }
    }

    /**
     * Returns null for every key except "infoTradeUp", so other info screens get no text from
     * here. The view parameter is not used.
     */
    fun buildInfoText(view: BaseView, key: String?): CharSequence? {
        if (key != "infoTradeUp") {
            return null
        }

        val context = App.getInstance()

        val header = context.getString(R.string.mro_info_header)
        val blurb = context.getString(R.string.mro_info_blurb)
        // The titles are kept in an array because each one is needed twice: as a format argument
        // and as the text to style.
        val steps = arrayOf(
                context.getString(R.string.mro_info_step1_title),
                context.getString(R.string.mro_info_step2_title),
                context.getString(R.string.mro_info_step3_title),
                context.getString(R.string.mro_info_step4_title)
        )
        // Fills the template with the header, the blurb and four title/description pairs, then
        // gives the header its bold span. The blurb and the titles are styled on the same
        // spannable below, while the descriptions keep the default style.
        val spannable = context.getString(R.string.mro_info, header, blurb,
                steps[0], context.getString(R.string.mro_info_step1_description),
                steps[1], context.getString(R.string.mro_info_step2_description),
                steps[2], context.getString(R.string.mro_info_step3_description),
                steps[3], context.getString(R.string.mro_info_step4_description)
        ).applySpanToMatches(header, true,
                FontSpan(context, R.style.Text_Body1_Bold_Light))
        spannable.applySpanToMatches(blurb, true,
                FontSpan(context, R.style.Text_Body1_Light))

        steps.forEach {
            spannable.applySpanToMatches(it, true,
                    FontSpan(context, R.style.Text_Body2_Bold_Light))
        }

        return spannable
    }

    private fun loadState() {
        val context = App.getInstance()

        // Hidden again in onStateLoaded or onStateLoadError, except when onStateLoaded redirects
        // to the interest-free screen.
        view.setProgressVisible(true)

        DisposableRegistry.attach(this,
                context.customerBroker
                        .getMroDetails(connectionId)
                        .map { detailsOptional ->
                            val details = detailsOptional.orNull()
                            // Midnight today, so trade-up eligibility is judged by the date rather
                            // than the time of day.
                            val today = context.timeProvider.now().withTimeAtStartOfDay()

                            // Derive the repayment state from the loaded details
                            val mroState = when {
                                // Worked trace: missing details or no end date gives None. An end
                                // date with no trade-up and not nearly paid off gives HasMro. No
                                // trade-up but nearly paid off falls to HasMroOfferTradeUp. With
                                // trade-up, it is HasTradeUpAvailable if eligible today and
                                // HasTradeUpSoon otherwise.
                                details != null && details.hasEndDate() -> when {
                                    !details.hasTradeUp && !details.isNearlyPaidOff() -> HasMro
                                    // Reached only when trade-up is set or the plan is nearly paid
                                    // off, because the branch above took the case with neither.
                                    // This test is therefore true exactly when trade-up is set.
                                    details.hasTradeUp || !details.isNearlyPaidOff() -> when {
                                        details.hasTradeUp && !details.isTradeUpEligibleAt(today) ->
                                            HasTradeUpSoon
                                        details.hasTradeUp && details.isTradeUpEligibleAt(today) ->
                                            HasTradeUpAvailable
                                        else -> throw IllegalStateException("Unexpected state $stateSubject")
                                    }
                                    else -> HasMroOfferTradeUp
                                }
                                else -> None
                            }

                            // The details are null here when the loaded optional was empty.
                            State(details, mroState)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onStateLoaded, this::onStateLoadError))
    }

    /**
     * Builds the list in a fixed order: information text, image, optional header, up-sell text,
     * then an optional button. A null mroState yields an empty list.
     */
    private fun buildViewModelItems(state: State) : List<ViewModelItem> {
        val items = mutableListOf<ViewModelItem>()
        val context = App.getInstance()

        val details = state.mroDetails
        val mroState = state.mroState ?: return items

        // HasMro adds no information item here; its current-plan text goes into the up-sell slot
        // instead.
        when (mroState) {
            None -> items.add(ViewModelItemFactory.stringItem(R.id.viewType_mro_information, R.string.mro_current_none))
            HasMroOfferTradeUp, HasTradeUpSoon, HasTradeUpAvailable -> {
                // The comparison with true treats null details as having no trade-up. The trade-up
                // text also carries the fee, and missing amounts become empty strings.
                if (details?.hasTradeUp == true) {
                    items.add(ViewModelItemFactory.textItem(R.id.viewType_mro_information,
                            context.getString(R.string.mro_current_trade,
                                    details.termRemaining,
                                    details.repaymentAmount?.let { FormatUtils.formatDollars(it) } ?: "",
                                    details.tradeUpFee?.let { FormatUtils.formatDollars(it) } ?: "",
                                    details.deviceDetails)))
                } else {
                    items.add(ViewModelItemFactory.textItem(R.id.viewType_mro_information,
                            context.getString(R.string.mro_current,
                                    details?.termRemaining,
                                    details?.repaymentAmount?.let { FormatUtils.formatDollars(it) } ?: "",
                                    details?.deviceDetails)))
                }
            }
            else -> {}
        }

        // This when covers all five states, so adding a new state means choosing an image for it
        // here.
        val imageResource = when (mroState) {
            None, HasMroOfferTradeUp -> R.drawable.ic_mro_upgrade
            HasTradeUpSoon, HasTradeUpAvailable-> R.drawable.ic_mro_tradeup
            HasMro -> R.drawable.ic_mro_payments
        }
        items.add(ViewModelItemFactory.imageItem(R.id.viewType_image, imageResource))

        // Only None, HasMroOfferTradeUp and HasTradeUpAvailable get a header.
        when (mroState) {
            None, HasMroOfferTradeUp -> {
                items.add(ViewModelItemFactory.stringItem(R.id.viewType_header, R.string.mro_header_upgrade))
            }
            HasTradeUpAvailable -> {
                items.add(ViewModelItemFactory.stringItem(R.id.viewType_header, R.string.mro_header_trade))
            }
            else -> {}
        }

        when (mroState) {
            None, HasMroOfferTradeUp -> {
                items.add(ViewModelItemFactory.stringItem(R.id.viewType_mro_upSell, R.string.mro_upSell_upgrade))
            }
            HasTradeUpSoon -> {
                val tradeString = context.getString(R.string.mro_upSell_trade_soon_part)
                // The link text is also a format argument inside the sentence, so only that part
                // of the sentence opens the trade-up web page.
                items.add(ViewModelItemFactory.linkItem(
                        R.id.viewType_mro_upSell,
                        context.getString(R.string.mro_upSell_trade_soon, FormatUtils.formatMonthYear(details?.tradeUpEligibleDate!!), tradeString),
                        tradeString
                ) {
                    openTradeUpPage()
                })
            }
            HasTradeUpAvailable -> {
                items.add(ViewModelItemFactory.textItem(R.id.viewType_mro_upSell,
                        context.getString(R.string.mro_upSell_trade_now, FormatUtils.formatLongDate(details?.endDate))))
            }
            HasMro -> {
                items.add(ViewModelItemFactory.textItem(R.id.viewType_mro_upSell,
                        context.getString(R.string.mro_current,
                                details?.termRemaining,
                                details?.repaymentAmount?.let { FormatUtils.formatDollars(it) } ?: "",
                                details?.deviceDetails)))
            }
        }

        // Only None and HasMroOfferTradeUp (browse deals) and HasTradeUpAvailable (how trade-up
        // works) get a button; the other states end with the up-sell item.
        when (mroState) {
            None, HasMroOfferTradeUp -> {
                items.add(ViewModelItemFactory.buttonItem(R.string.mro_browse) {
                    openBrowseDeals()
                })
            }
            HasTradeUpAvailable -> {
                items.add(ViewModelItemFactory.buttonItem(R.string.mro_how) {
                    showTradeUpInfo()
                })
            }
            else -> {}
        }

        return items
    }

    private fun openTradeUpPage() {
        view.navigateWithArgs(NavRoute.WebContainer, WebContainerController.createArguments(
                App.getInstance().getString(R.string.trade_up),
                "https://www.carrier.example/help-and-support/mobile/products-and-services/trade-up/",
                0
        ))
    }

    private fun openBrowseDeals() {
        view.navigateWithArgs(NavRoute.WebContainer, WebContainerController.createArguments(
                App.getInstance().getString(R.string.mro_browse),
                "https://www.carrier.example/ols/consumer/browse/phone/listing/phone_listing.jsp",
                1
        ))
        App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.MRO_VIEW_LATEST_DEALS)
    }

    private fun showTradeUpInfo() {
        // Opens the info screen with one store-locator button tagged "infoTradeUp"; pressing it
        // comes back through handleInfoAction.
        view.navigateWithArgs(NavRoute.Info, InfoController.createArguments(
                R.string.trade_up,
                arrayListOf(
                        InfoComponent(
                                buttonTextRes = R.string.store_locator,
                                tag = "infoTradeUp"
                        )
                ),
                screen = AnalyticsTracker.Screen.MRO_TRADE_UP,
                showBackButton = true)
        )
    }

    private fun onStateLoaded(state: State) {
        // In this case the user is redirected and the method returns before updateState, so no
        // list is built and the progress indicator is left visible.
        if (isInterestFreeEligible(state.mroDetails)) {
            state.mroDetails?.let { openNewInterestFreePhone(it) }
            return
        }

        updateState { it.copy(mroDetails = state.mroDetails, mroState = state.mroState) }

        view.setProgressVisible(false)
        App.getInstance().analyticsTracker.trackScreen(AnalyticsTracker.Screen.MRO)
    }

    /**
     * Errors skip updateState, so the list keeps whatever it showed before. Screen tracking still
     * fires, as it does on success.
     */
    private fun onStateLoadError(error: Throwable) {
        view.setProgressVisible(false)
        ErrorHandler.handle(error, view)

        App.getInstance().analyticsTracker.trackScreen(AnalyticsTracker.Screen.MRO)
    }

    /**
     * The end-date test mirrors the None test in loadState, so with the feature on, every state
     * except None redirects.
     */
    private fun isInterestFreeEligible(details: MroDetails?) : Boolean {
        return FeatureToggleService.isEnabled(Feature.INTEREST_FREE_PHONE_DETAILS) &&
                details != null &&
                details.hasEndDate()
    }

    private fun openNewInterestFreePhone(details: MroDetails) {
        val billingProfile = App.getInstance().appState.customer.billingProfile
        // Null when there is no billing profile or bill; buildBundle then leaves the due date out.
        val dueDate = billingProfile?.bill?.dueDate

        val bundle = Bundle()
        bundle.putBundle(detailsKey, buildBundle(details, dueDate))
        view.navigateWithArgs(NavRoute.NewInterestFreePhone, bundle)
    }

    /**
     * Starts from State() when nothing has been emitted yet, and emits only if the result differs
     * by data-class equality. For example, loading the same details and state twice emits once.
     */
    private fun updateState(transform: (State) -> State) {
        val state = stateSubject.value ?: State()
        val nextState = transform(state)

        if (state != nextState) {
            stateSubject.onNext(nextState)
        }
    }

    /**
     * Null optional fields are left out of the map rather than stored as nulls, and dates are
     * stored as their toString text. The map is then converted to a Bundle that is asserted to be
     * non-null.
     */
    private fun buildBundle(details: MroDetails, dueDate: DateTime?): Bundle {
        val map = Arguments.createMap().apply {
            putInt("term", details.term)
            putInt("termRemaining", details.termRemaining)
            details.repaymentAmount?.let { putDouble("repaymentAmount",it) }
            details.amountRemaining?.let { putDouble("amountRemaining", it) }
            details.deviceDetails?.let { putString("deviceDetails", it) }
            dueDate?.let { putString("dueDate", it.toString()) }
            details.endDate?.let { putString("endDate", it.toString()) }
            putBoolean("has_trade_up", details.hasTradeUp)
            details.tradeUpFee?.let { putDouble("tradeUpFee", it) }
            details.tradeUpEligibleDate?.let { putString("tradeUpEligibleDate", it.toString()) }
        }

        return Arguments.toBundle(map)!!
    }

    /**
     * The classification produced in loadState; each when in buildViewModelItems branches on it.
     */
    enum class MroState {
        None,
        HasMro,
        HasMroOfferTradeUp,
        HasTradeUpSoon,
        HasTradeUpAvailable
    }

    /**
     * Both fields default to null, so State() is updateState's starting point and is dropped by
     * the filter in onAttach.
     */
    data class State(
            val mroDetails: MroDetails? = null,
            val mroState: MroState? = null
    )
}
