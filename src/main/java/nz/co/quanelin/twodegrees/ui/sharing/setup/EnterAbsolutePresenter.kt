/*
 * Holds the state for entering a data amount in gigabytes during a sharing setup flow, built from
 * an EnterAmountState.Absolute that must be in the saved bundle. The entered amount lives in a
 * BehaviorSubject that the controller feeds from its picker and reads back on attach. It is also
 * saved and restored with the presenter's state. The setup flow chooses the header, icon and
 * cancel-button outputs, and confirming opens a dialog carrying a ConfirmationState with the
 * amount.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.Observable.empty
import io.reactivex.Observable.just
import io.reactivex.subjects.BehaviorSubject
import java.math.BigDecimal
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.sharing.DataSharingType
import nz.co.quanelin.twodegrees.ui.sharing.state.ConfirmationState
import nz.co.quanelin.twodegrees.ui.sharing.state.EnterAmountState
import nz.co.quanelin.twodegrees.ui.sharing.state.SetupFlow
import nz.co.quanelin.twodegrees.utils.DataFormatScenario
import nz.co.quanelin.twodegrees.utils.DataUnit
import nz.co.quanelin.twodegrees.utils.DataWithUnit
import nz.co.quanelin.twodegrees.utils.FormatUtils
import nz.co.quanelin.twodegrees.utils.format

class EnterAbsolutePresenter(private val state: EnterAmountState.Absolute) :
    BaseEnterDataAmountPresenter<BaseView>() {

    companion object {

        /**
         * Requires a bundle holding the state under "state"; a null bundle or a missing entry
         * makes the !! throw, so the presenter cannot be built without it.
         */
        inline fun fromBundle(bundle: Bundle?): EnterAmountState.Absolute =
            bundle?.getParcelable<EnterAmountState.Absolute>("state")!!
    }

    /**
     * Recurring flows always emit true. Otherwise this follows the entered amount and emits true
     * only while it is above zero: 0 gives false, 0.5 gives true.
     */
    override val customerBroker: Observable<Boolean> get() =
        if (state.isRecurring) {
            just(true)
        } else {
            amountEnteredInGB.map { it > BigDecimal.ZERO }
        }

    override val appUpdatableView: Observable<Boolean> get() = just(false)

    override fun subscribeToTransactionState() = just(state.isRecurring)

    /**
     * Upper bound of the picker: the available data converted to GB. It is declared before init
     * because the init block reads it to clamp the preselected amount.
     */
    val maxAmountGB = state.available.convertTo(DataUnit.GB).amount
    val minAmountGB = BigDecimal.ZERO

    /**
     * Keeps the latest amount, so a late subscriber such as the controller's firstOrError read
     * gets it at once.
     */
    val amountEnteredInGB: BehaviorSubject<BigDecimal>

    init {
        // Recurring flows start from the amount already entered, which must then be non-null or
        // the !! throws; one-off flows start at zero. For example, 8 GB entered with 5 GB
        // available gives 8 > 5, so the subject starts at 0.
        val preselected = if (state.isRecurring) {
            state.enteredRecurringAmount!!.convertTo(DataUnit.GB).amount
        } else {
            BigDecimal.ZERO
        }

        // Start from zero when the preselected amount is outside the allowed range
        amountEnteredInGB = BehaviorSubject.createDefault(if (preselected < BigDecimal.ZERO || preselected > maxAmountGB) BigDecimal.ZERO else preselected)
    }

    override fun shouldShowFutureTickIcon() = just(true)

    override fun shouldShowFutureStep() = just(false)

    override fun shouldShowCurrentStep() = just(true)

    /**
     * Give-more and take-back flows emit 0 instead of the this-month drawable.
     */
    override val iconResId: Observable<Int> get() = when (state.flow) {
        SetupFlow.GIVE_MORE_DATA, SetupFlow.TAKE_BACK_DATA -> just(0)
        else -> just(R.drawable.ic_data_allocations_this_month_white)
    }

    override val setupFlow: SetupFlow get() = state.flow

    /**
     * For the add, setup and switch flows the new sharing type picks the header, and all-recurring
     * or a null type emits nothing, as do the open-sharing and calls-and-texts flows. Dated
     * headers format planDate as a short day and month.
     */
    override val headerText: Observable<CharSequence> get() {
        return when (state.flow) {
            SetupFlow.GIVE_MORE_DATA -> {
                just(App.getInstance().getString(R.string.setup_sharing_give_more_header))
            }
            SetupFlow.TAKE_BACK_DATA -> {
                just(App.getInstance().getString(R.string.setup_sharing_take_back_header))
            }
            SetupFlow.ADD_NEW_PERSON, SetupFlow.SETUP_DATA, SetupFlow.SWITCH_TO_DATA_ALLOCATION -> {
                when (state.newDataSharingType) {
                    DataSharingType.ALL_RECURRING, null -> empty()
                    DataSharingType.ALLOCATED_RECURRING -> just(App.getInstance().getString(R.string.setup_sharing_recurring_this_month_header, FormatUtils.formatShortDayMonth(planDate)))
                    DataSharingType.ALLOCATED_ONE_OFF -> just(App.getInstance().getString(R.string.setup_sharing_one_off_header, FormatUtils.formatShortDayMonth(planDate)))
                }
            }
            SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION -> {
                just(App.getInstance().getString(R.string.setup_sharing_one_off_header, FormatUtils.formatShortDayMonth(planDate)))
            }
            SetupFlow.SETUP_RECURRING_DATA_ALLOCATION, SetupFlow.EDIT_RECURRING_DATA_ALLOCATION -> {
                just(App.getInstance().getString(R.string.setup_sharing_recurring_this_month_header, FormatUtils.formatShortDayMonth(planDate)))
            }
            SetupFlow.SWITCH_TO_OPEN_SHARING, SetupFlow.SETUP_CALLS_AND_TEXTS -> empty()
        }
    }

    /**
     * The sub-header embeds the available amount. Take-back formats it with the one-off scenario,
     * and the other data flows use the recurring scenario.
     */
    override val subHeaderText: Observable<CharSequence> get() {
        return when (state.flow) {
            SetupFlow.GIVE_MORE_DATA -> {
                just(App.getInstance().getString(R.string.setup_sharing_give_more_sub_header,
                    state.available.format(DataFormatScenario.SHARING_ALLOCATION_RECURRING_AMOUNT)))
            }
            SetupFlow.TAKE_BACK_DATA -> {
                just(App.getInstance().getString(R.string.setup_sharing_take_back_sub_header,
                    state.available.format(DataFormatScenario.SHARING_ALLOCATION_ONE_OFF_AMOUNT)))
            }
            SetupFlow.ADD_NEW_PERSON, SetupFlow.SETUP_DATA, SetupFlow.SWITCH_TO_DATA_ALLOCATION,
            SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION, SetupFlow.SETUP_RECURRING_DATA_ALLOCATION,
            SetupFlow.EDIT_RECURRING_DATA_ALLOCATION -> {
                just(App.getInstance().getString(R.string.setup_sharing_one_off_sub_header,
                    state.available.format(DataFormatScenario.SHARING_ALLOCATION_RECURRING_AMOUNT)))
            }
            SetupFlow.SWITCH_TO_OPEN_SHARING, SetupFlow.SETUP_CALLS_AND_TEXTS -> empty()
        }
    }

    /**
     * The cancel button is hidden only for the give-more and take-back flows.
     */
    override fun shouldShowCancelButton(): Observable<Boolean> {
        return just(state.flow != SetupFlow.GIVE_MORE_DATA && state.flow != SetupFlow.TAKE_BACK_DATA)
    }

    override fun shouldShowFractionPicker() = just(true)

    fun setAmount(newAmount: BigDecimal) {
        amountEnteredInGB.onNext(newAmount)
    }

    /**
     * Nothing happens if the subject holds no value. Otherwise the GB amount is wrapped as a
     * DataWithUnit and passed, with fields from the input state, to the confirmation dialog under
     * "state".
     */
    override fun onConfirmClicked() {
        amountEnteredInGB.value?.let {
            view.showDialogWithArgs(NavRoute.DialogSharingConfirmation,
                Bundle(1).apply {
                    putParcelable("state", ConfirmationState(
                        state.sharee,
                        state.flow,
                        null,
                        state.enteredRecurringAmount,
                        state.oldAmount,
                        DataWithUnit.createFromDecimal(it, DataUnit.GB),
                        state.newSharingType,
                        state.newDataSharingType
                    ))
                })
        }
    }

    /**
     * Adding a person logs an add-cancelled event and returns to Sharing. Every other flow logs an
     * update-cancelled event when it has extras, then returns to ManageSharing.
     */
    override fun onCancelClicked() {
        if (state.flow == SetupFlow.ADD_NEW_PERSON) {
            App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.SHARING_ADD_CANCELLED)
            view?.navigateWithAnimation(NavRoute.Sharing, false)
        } else {
            with(state.flow) {
                // Extras record which sharing type was being edited: one-off for give-more,
                // take-back and one-off setup, recurring for recurring setup and edits, and the
                // new type for the setup and switch flows.
                val extras = when (this) {
                    SetupFlow.GIVE_MORE_DATA, SetupFlow.TAKE_BACK_DATA, SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION -> {
                        mapOf("DataSharingType" to DataSharingType.ALLOCATED_ONE_OFF.analyticsValue)
                    }
                    SetupFlow.SETUP_DATA, SetupFlow.SWITCH_TO_DATA_ALLOCATION -> mapOf("DataSharingType" to state.newDataSharingType?.analyticsValue)
                    SetupFlow.SETUP_RECURRING_DATA_ALLOCATION, SetupFlow.EDIT_RECURRING_DATA_ALLOCATION -> mapOf("DataSharingType" to DataSharingType.ALLOCATED_RECURRING.analyticsValue)
                    SetupFlow.ADD_NEW_PERSON, SetupFlow.SWITCH_TO_OPEN_SHARING, SetupFlow.SETUP_CALLS_AND_TEXTS -> emptyMap()
                }

                // Open-sharing and calls-and-texts flows map to no extras, so they navigate back
                // without an event.
                if (!extras.isEmpty()) {
                    App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.SHARING_UPDATE_CANCELLED, extras as Map<String, Any>)
                }
            }
            view?.navigateWithAnimation(NavRoute.ManageSharing, false)
        }
    }

    /**
     * Stores the current amount under "amount" so that onCreate can restore it.
     */
    override fun onSave(outState: Bundle) {
        super.onSave(outState)
        outState.putSerializable("amount", amountEnteredInGB.value)
    }

    /**
     * A missing or non-BigDecimal entry leaves the amount chosen in init; otherwise the saved
     * value is pushed into the subject and replaces it.
     */
    override fun onCreate(savedState: Bundle) {
        super.onCreate(savedState)
        (savedState.getSerializable("amount") as? BigDecimal)?.run {
            amountEnteredInGB.onNext(this)
        }
    }

    /**
     * The controller calls this on back press. Give-more and take-back flows always log a one-off
     * update-cancelled event. Setup and switch flows log it only when the new type is one-off, and
     * all other flows log nothing.
     */
    fun trackCancelled() {
        with(state.flow) {
            when (this) {
                SetupFlow.GIVE_MORE_DATA, SetupFlow.TAKE_BACK_DATA -> {
                    App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.SHARING_UPDATE_CANCELLED, mapOf("DataSharingType" to "One-offAllowance"))
                }
                SetupFlow.SETUP_DATA, SetupFlow.SWITCH_TO_DATA_ALLOCATION -> {
                    if (state.newDataSharingType == DataSharingType.ALLOCATED_ONE_OFF) {
                        App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.SHARING_UPDATE_CANCELLED, mapOf("DataSharingType" to "One-offAllowance"))
                    }
                }
                SetupFlow.SETUP_RECURRING_DATA_ALLOCATION, SetupFlow.EDIT_RECURRING_DATA_ALLOCATION -> {
                }
                SetupFlow.ADD_NEW_PERSON, SetupFlow.SWITCH_TO_OPEN_SHARING, SetupFlow.SETUP_CALLS_AND_TEXTS -> {
                }
                SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION -> {
                }
            }
        }
    }
}
