/*
 * Drives the add-on purchase screen by building its list of rows and choosing an action for the
 * button from the add-on, the connection and the customer's AutoPay setup. On attach it loads
 * connection details and AutopayState together on the io scheduler. The result is merged into a
 * BehaviorSubject of State through applyStateUpdate. A second subscription turns every State that
 * has AutopayState into view models on the main thread. Row clicks change the State or navigate
 * away, and purchase() calls buyAddon behind a processing dialog; a purchase requested while the
 * view is absent is resumed on the next onAttach.
 */
package nz.co.quanelin.twodegrees.ui.addons.buy

import android.os.Bundle
import com.welveza.android.Logger
import com.welveza.android.disposable.DisposableRegistry
import com.google.common.base.Optional
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.error.ErrorHandler
import nz.co.quanelin.twodegrees.models.AutopayState
import nz.co.quanelin.twodegrees.models.view.AddOn
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails
import nz.co.quanelin.twodegrees.models.view.InfoComponent
import nz.co.quanelin.twodegrees.models.view.PaymentProcessingModel
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.CardOptionItem
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItemFactory
import nz.co.quanelin.twodegrees.ui.info.InfoController
import nz.co.quanelin.twodegrees.ui.settings.autopay.AutoPayController
import nz.co.quanelin.twodegrees.ui.settings.autopay.AutoPayResultCallback
import nz.co.quanelin.twodegrees.ui.settings.savedcards.SavedCardsPresenter
import nz.co.quanelin.twodegrees.ui.web.WebContainerController

/**
 * Also acts as the AutoPayResultCallback, so a successful AutoPay setup leads straight into the
 * purchase.
 */
class AddOnPaymentPresenter(
        private val addOn: AddOn
) : BasePresenter<AddOnPaymentView>(), AutoPayResultCallback {

    /**
     * Set in onAttach before any State can be rendered, and later read by mapToVms for the
     * connection row.
     */
    private lateinit var connectionNumber: String
    private var isPostpaid = false
    private var isPurchasing = false
    /**
     * Holds the showConfirmation flag of a purchase requested while no view was attached; it is
     * not saved in the Bundle, so after a restore it starts false.
     */
    private var pendingAutopayPurchase = false

    /**
     * Holds only the latest State; onTopUpFirst and applyStateUpdate read its current value.
     */
    private val stateSubject = BehaviorSubject.create<State>()

    override fun onAttach() {
        super.onAttach()

        // With no connection details nothing is loaded and neither subscription is made, so the
        // screen stays empty.
        val connectionDetails = connectionDetails ?: return
        connectionNumber = connectionDetails.phoneNumber
        isPostpaid = connectionDetails.isSuspended

        view.setProgressVisible(true)

        /* Grab connection information and current autopay state. */
        val services = App.getInstance().customerBroker

        // Both requests are zipped so that a single State update carries the AutoPay state and the
        // balance together.
        DisposableRegistry.attach(this, Single.zip(
                services.getConnectionDetails(false),
                services.getAutopayState(false),
                BiFunction { t1: Optional<ConnectionDetails>, t2: AutopayState ->
                    Pair(t1.orNull(), t2)
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (details, autopay) ->
                    if (details == null) {
                        // A missing connection sends the user to the Restart route, and the
                        // progress indicator is left as it is.
                        view.navigateWithArgs(NavRoute.Restart, createPostpayBundle())
                    } else {
                        view.setProgressVisible(false)
                        // Fills in only the loaded fields, so an AutoPay selection the user
                        // already made is kept.
                        applyStateUpdate { state -> state.copy(
                                autopayState = autopay,
                                balance = details.currency,
                                balanceValue = details.balance
                        )}
                    }
                }, { e ->
                    view.setProgressVisible(false)
                    ErrorHandler.handle(e, view)
                }))
        // States without autopayState are dropped, which keeps mapToVms from meeting its non-null
        // assertion before loading finishes.
        DisposableRegistry.attach(this, stateSubject.filter { state ->
            state.autopayState != null
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state ->
                    view.showItems(mapToVms(state))
                }, { e ->
                    Logger.error(SavedCardsPresenter::class.java.simpleName, e, "mapToVms()")
                    view.hideKeyboard()
                }))

        // Runs after both subscriptions exist, so a purchase flagged in onCreate or deferred by
        // purchase() now goes ahead with a view attached.
        if (isPurchasing) {
            /* Purchase was already in progress before onAttach() was called. */
            purchase(pendingAutopayPurchase)
            pendingAutopayPurchase = false
        }
    }

    override fun onSave(state: Bundle) {
        super.onSave(state)
        // Only the in-progress flag survives recreation; the rendered State is rebuilt by
        // reloading in onAttach.
        state.putBoolean("purchasing", isPurchasing)
    }

    override fun onCreate(state: Bundle) {
        super.onCreate(state)
        isPurchasing = state.getBoolean("purchasing", isPurchasing)
    }

    /**
     * Rows come out in this order: the header, the add-on, the payment rows (not shown when
     * isPostpaid is set), the connection row and the action button.
     */
    private fun mapToVms(state: State): List<ViewModelItem> {
        /* Build view models. */
        val items = mutableListOf<ViewModelItem>()

        val autopayState = state.autopayState!!
        val customer = App.getInstance().appState.customer
        val addOnSupportsAutopay = addOn.supportsAutopay()
        val hasAutopayCard = autopayState.hasAutopayCard(customer)
        val customerSupportsAutopay = autopayState.canEnableAutopay(customer)
        // AutoPay can pay only when the add-on supports it and the customer already has an AutoPay
        // card; then the balance plays no part.
        val autopayPossible = addOnSupportsAutopay && hasAutopayCard

        /* Check whether the balance covers the add-on price. */
        val insufficientBalance = state.balanceValue!! < addOn.priceValue
        // Example: AutoPay not possible, customer can enable it, AutoPay not selected, balance
        // 5.0, price 10.0. The warning is true, the balance is short, so the error is shown and
        // the button becomes top up first.
        val showInsufficientWarning = !autopayPossible && (!customerSupportsAutopay || !state.isAutoPaySelected)
        val showInsufficientBalanceError = insufficientBalance && showInsufficientWarning

        /* 'You're buying' header and add-on details. */
        items += ViewModelItemFactory.createText(
                R.id.viewType_header,
                if (customer.isPostpay) R.string.addOns_payment_yourBuying else R.string.addOns_payment_yourBuying_prepay
        )
        items += AddOnPaymentView.AddOnDetail(addOn)

        /* Payment details. */
        if (!isPostpaid) {
            items += ViewModelItemFactory.createText(
                    R.id.viewType_header,
                    R.string.payment
            )

            when {
                // An existing AutoPay card replaces the balance choice entirely, so no
                // insufficient-credit error can appear on this path.
                autopayPossible -> {
                    /* Autopay payment option only, since the add-on is AutoPay enabled and the customer has a default
                     * card via the AutoPay page. */
                    items += ViewModelItemFactory.createHeading(
                            R.id.viewType_paymentHeading,
                            0,
                            R.string.autopay_paying_with_autopay
                    )
                    items += CardOptionItem.create(
                            autopayState.autopayCard,
                            false,
                            null
                    )
                }

                else -> {
                    /* Show balance option. If a balance top-up will be required, a warning is shown under the balance
                     * payment option. The balance option is only clickable when AutoPay can be enabled. */
                    items += AddOnPaymentView.PaymentOption(
                            label = R.string.balance,
                            description = when {
                                // A description of 0 is passed when no text belongs under the
                                // option.
                                !showInsufficientBalanceError -> 0
                                else -> R.string.addOns_payment_insufficient_credit
                            },
                            isWarning = true,
                            isSelected = showInsufficientWarning,
                            balance = state.balance,
                            onClick = if (customerSupportsAutopay) this::onBalanceOptionClicked else null
                    )

                    // The AutoPay choice is offered only when both the customer and the add-on
                    // allow it; otherwise the balance row is the only option and cannot be
                    // clicked.
                    if (customerSupportsAutopay && addOnSupportsAutopay) {
                        items += AddOnPaymentView.PaymentOption(
                                label = R.string.set_up_autopay,
                                description = when (state.isAutoPaySelected) {
                                    true -> R.string.set_up_autopay_description
                                    else -> 0
                                },
                                isSelected = state.isAutoPaySelected,
                                onClick = this::onAutopayOptionClicked,
                                onTipClick = this::onWhatIsAutopay
                        )
                    }
                }
            }
        }

        /* Connection info with the connection number and terms link. */
        items += AddOnPaymentView.ConnectionInformation(connectionNumber, this::onTermsAndConditionsClicked)

        /* Action button. */
        val action: () -> Unit

        // Branch order matters: the top-up case wins over the AutoPay case, and every remaining
        // case, including a postpaid connection, ends in buying now.
        val actionText = when {
            !isPostpaid && showInsufficientBalanceError -> {
                action = {
                    onTopUpFirst()
                }
                R.string.top_up_first
            }

            // Reached when the user picked the AutoPay option (the warning is then false) and no
            // AutoPay card is in place; with the example numbers, selecting AutoPay leads here.
            !isPostpaid && !showInsufficientWarning && !autopayPossible -> {
                action = {
                    onSetupAutopayClicked()
                }
                R.string.autoPay_turn_on
            }

            else -> {
                action = {
                    onBuyNowClicked()
                }
                R.string.buy_now
            }
        }

        items += ViewModelItemFactory.createButton(
                actionText,
                action
        )

        return items
    }

    /**
     * Picks the screen title from isPostpaid, which is only set once onAttach has run.
     */
    fun titleRes() = when {
        isPostpaid -> R.string.addOns_payment_title
        else -> R.string.addOns_payment_title_prepay
    }

    /**
     * Both option handlers go through applyStateUpdate, so tapping the option that is already
     * selected emits nothing and the list is not rebuilt.
     */
    fun onBalanceOptionClicked() {
        applyStateUpdate { state ->
            state.copy(isAutoPaySelected = false)
        }
    }

    fun onAutopayOptionClicked() {
        applyStateUpdate { state ->
            state.copy(isAutoPaySelected = true)
        }
    }

    /**
     * Opens AutoPay setup; on success the callback in onAutopayEnabled continues with the
     * purchase.
     */
    fun onSetupAutopayClicked() {
        view?.navigateWithArgs(NavRoute.Autopay, AutoPayController.buildArgs(
                null,
                true,
                true
        ))
    }

    fun onTopUpFirst() {
        val recommendedAmount = Bundle()
        val balance = stateSubject.value?.balanceValue
        /* Suggest topping up the difference between the add-on price and the current balance. */
        if (balance != null) {
            // Example: a price of 10.0 and a balance of 4.0 suggest a 6.0 top-up; before the
            // balance is loaded the Bundle is sent empty.
            recommendedAmount.putDouble("recommendedAmount", addOn.priceValue - balance)
        }

        view?.navigateWithArgs(NavRoute.TopUpMyself, recommendedAmount)
    }

    /**
     * Buying now records the analytics event first, then purchases with showConfirmation true.
     */
    fun onBuyNowClicked() {
        val analytics = App.getInstance().analyticsTracker
        analytics.trackEvent(AnalyticsTracker.Event.ADDON_BUY_NOW)

        purchase(true)
    }

    /**
     * Leaves at once without a view, since view is used without a null check below.
     */
    fun onWhatIsAutopay() {
        if (!hasView()) return

        // Builds a single-entry info screen that explains AutoPay.
        val screenItems = ArrayList<InfoComponent>()
        screenItems.add(InfoComponent(
                R.string.autopay_what_is,
                R.string.autopay_info_body,
                null,
                null
        ))

        view.navigateWithArgs(NavRoute.Info, InfoController.createArguments(
                R.string.autopay,
                screenItems,
                AnalyticsTracker.Screen.AUTOPAY_INFO,
                false,
                createPostpayBundle()
        ))
    }

    /**
     * Opens the add-on terms of use in the in-app web container, titled with the terms string.
     */
    fun onTermsAndConditionsClicked() {
        view?.navigateWithArgs(
                NavRoute.TermsAndConditionsBuyAddOn,
                WebContainerController.createArguments(
                        resources.getString(R.string.termsAndConditions),
                        "https://www.mobile-provider.example/termsofuse/mobile/value-pack-add-ons-all/",
                        1
                )
        )
    }

    override fun onAutopayEnabled() {
        Logger.debug(javaClass.simpleName, "onAutopayEnabled()")
        purchase(true)
    }

    /**
     * isPurchasing is set before the view check so that onSave records the request even if it has
     * to wait for the view.
     */
    private fun purchase(showConfirmation: Boolean) {
        /* If the view is still being rebuilt, wait until it's attached to complete the purchase. */
        isPurchasing = true
        if (!hasView()) {
            pendingAutopayPurchase = showConfirmation
            return
        }

        val purchasingModel = PaymentProcessingModel.newBuilder()
                .setDialogId("processing")
                .setTitle(resources.getString(R.string.addOns_purchaseAddOn_loading_title))
                .setMessage(resources.getString(R.string.addOns_purchaseAddOn_loading_body))
                .setTag("")
                .setCancelable(true)
                .setDismissible(false)
                .build()
        // The processing dialog is shown before the request starts, and both result paths close it
        // by its "processing" id.
        view.setPaymentModel(purchasingModel)

        DisposableRegistry.attach(this, App.getInstance().customerBroker.buyAddon(addOn, showConfirmation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onDialogAction("processing")
                    view.hideKeyboard()
                }, { e ->
                    view.onDialogAction("processing")

                    // An err_forbidden error gets a message specific to buying; the lambda returns
                    // false in both branches.
                    ErrorHandler.handle(e, view) { error ->
                        when {
                            error.code == "err_forbidden" -> {
                                error.setMessage(resources.getString(R.string.error_preProcessingTransaction_buyForbidden))
                                false
                            }

                            else -> false
                        }
                    }
                }))
    }

    /**
     * When no State has been emitted yet, the update starts from a default State.
     */
    private fun applyStateUpdate(update: (State) -> State) {
        val state = stateSubject.value ?: State()
        val newState = update(state)
        // Data class equality suppresses duplicate emissions, so a no-op update does not re-render
        // the list.
        if (newState != state) {
            stateSubject.onNext(newState)
        }
    }

    /** Maintains UI state. */
    private data class State(val autopayState: AutopayState? = null,
                             val isAutoPaySelected: Boolean = false,
                             val balance: String? = null,
                             val balanceValue: Double? = null)

    companion object
}
