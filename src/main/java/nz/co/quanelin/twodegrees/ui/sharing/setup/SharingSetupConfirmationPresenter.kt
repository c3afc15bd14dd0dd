/*
 * Builds the labels, confirmation sentences and styled amount lines for a sharing setup
 * confirmation screen from one ConfirmationState, then sends the chosen change to the customer
 * broker. Each getter computes its value at once and wraps it in an Observable that emits it once,
 * or emits nothing where no text applies. Amounts in the text combine the state's old and new
 * one-off and recurring amounts with the customer's max shareable data and plan renewal date from
 * the app state. submitSharing turns the flow into a sharing type, a method string and allocation
 * requests, shows progress while the broker call runs, and navigates on success or closes the
 * dialog and passes the error to ErrorHandler. cancelSharingUpdate closes the dialog and logs a
 * cancel event for two flows only.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.google.common.base.Optional
import com.welveza.android.disposable.DisposableRegistry
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.math.BigDecimal
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.Constants
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.error.ErrorHandler
import nz.co.quanelin.twodegrees.models.SharingType
import nz.co.quanelin.twodegrees.models.dto.accounts.DataAllocationRequest
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.sharing.DataSharingType
import nz.co.quanelin.twodegrees.ui.sharing.state.ConfirmationState
import nz.co.quanelin.twodegrees.ui.sharing.state.SetupFlow
import nz.co.quanelin.twodegrees.ui.sharing.state.SetupFlow.*
import nz.co.quanelin.twodegrees.ui.web.WebContainerController
import nz.co.quanelin.twodegrees.utils.DataFormatScenario
import nz.co.quanelin.twodegrees.utils.DataUnit
import nz.co.quanelin.twodegrees.utils.DataWithUnit
import nz.co.quanelin.twodegrees.utils.FormatUtils
import nz.co.quanelin.twodegrees.utils.format
import nz.co.quanelin.twodegrees.utils.formatMoney
import nz.co.quanelin.twodegrees.utils.formatShareeWithNumber
import nz.co.quanelin.twodegrees.utils.spannedFromText

/**
 * One presenter serves one ConfirmationState for its whole life. openSharingTerms, submitSharing
 * and cancelSharingUpdate act on the view inherited from BasePresenter.
 */
class SharingSetupConfirmationPresenter(private val state: ConfirmationState) : BasePresenter<SharingSetupConfirmationView>() {

    /**
     * Computed on first use and then cached, so later changes to the app state are not seen by
     * this presenter. For example, a max of 900 MB gives 1000 MB, and a missing connection or max
     * gives 0 + 100 = 100 MB.
     */
    private val maxSharableData: DataWithUnit by lazy {
        // Max sharable data plus the 100MB top-up
        (App.getInstance().appState.customer.connection?.sharingsMaxShareableData?.let {
            DataWithUnit.createFromDecimal(it, DataUnit.MB)
        } ?: DataWithUnit.ZERO_MB)
                .plus(DataWithUnit.createFromLong(100L, DataUnit.MB))
    }

    /**
     * Re-read from the app state on every access. It is null when the connection, plan or renewal
     * date is missing, and is passed on unchanged to formatShortDayMonth.
     */
    private val planEndDate
        get() =
            App.getInstance().appState
                    .customer.connection
                    ?.plan
                    ?.planRenewalDate

    /**
     * Branch order matters. GIVE_MORE_DATA and TAKE_BACK_DATA are tested first, so they keep their
     * own labels even when newDataSharingType is ALL_RECURRING. For example, ADD_NEW_PERSON with
     * BOTH and ALL_RECURRING fails the DATA-or-null test and falls through to the plain share
     * label.
     */
    fun getConfirmLabel(): Observable<Int> {
        return when {
            state.flow == SetupFlow.GIVE_MORE_DATA -> Observable.just(R.string.sharing_setup_share_more)
            state.flow == SetupFlow.TAKE_BACK_DATA -> Observable.just(R.string.sharing_setup_take_back)
            state.flow == SetupFlow.SWITCH_TO_OPEN_SHARING ||
                    ((state.newSharingType == SharingType.DATA || state.newSharingType == null) && state.newDataSharingType == DataSharingType.ALL_RECURRING) ->
                Observable.just(R.string.sharing_setup_share_all)
            else -> Observable.just(R.string.sharing_confirmation_share)
        }
    }

    /**
     * The when has no else, so it must name every SetupFlow value. A new flow will not compile
     * here until it is mapped to a label.
     */
    fun getFlowLabel(): Observable<Int> {
        return when (state.flow) {
            SetupFlow.SETUP_DATA,
            SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION,
            SetupFlow.SETUP_RECURRING_DATA_ALLOCATION,
            SetupFlow.EDIT_RECURRING_DATA_ALLOCATION,
            SetupFlow.SWITCH_TO_DATA_ALLOCATION,
            SetupFlow.SWITCH_TO_OPEN_SHARING -> Observable.just(R.string.sharing_setup_edit_sharing)
            SetupFlow.SETUP_CALLS_AND_TEXTS,
            SetupFlow.ADD_NEW_PERSON -> Observable.just(R.string.sharing_setup_start_sharing)
            SetupFlow.GIVE_MORE_DATA -> Observable.just(R.string.sharing_setup_give_more_data)
            SetupFlow.TAKE_BACK_DATA -> Observable.just(R.string.sharing_setup_take_back_data)
        }
    }

    /**
     * Every data flow uses the same sentence. ADD_NEW_PERSON picks its sentence from
     * newSharingType, and NONE or null yields an Observable that completes without emitting.
     */
    fun getConfirmationText(): Observable<CharSequence> = when (state.flow) {
        SetupFlow.SETUP_DATA,
        SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION,
        SetupFlow.SETUP_RECURRING_DATA_ALLOCATION,
        SetupFlow.EDIT_RECURRING_DATA_ALLOCATION,
        SetupFlow.SWITCH_TO_DATA_ALLOCATION,
        SetupFlow.SWITCH_TO_OPEN_SHARING,
        SetupFlow.GIVE_MORE_DATA,
        SetupFlow.TAKE_BACK_DATA -> Observable.just(App.getInstance().getString(R.string.sharing_setup_sharing_data_with, state.shareeName.formatShareeWithNumber()))
        SetupFlow.SETUP_CALLS_AND_TEXTS -> Observable.just(App.getInstance().getString(R.string.sharing_setup_sharing_calls_with, state.shareeName.formatShareeWithNumber()))
        SetupFlow.ADD_NEW_PERSON -> when (state.newSharingType) {
            SharingType.BOTH -> Observable.just(App.getInstance().getString(R.string.sharing_setup_you_sharing_both_with, state.shareeName.formatShareeWithNumber()))
            SharingType.CALLS_AND_TEXTS -> Observable.just(App.getInstance().getString(R.string.sharing_setup_you_sharing_calls_with, state.shareeName.formatShareeWithNumber()))
            SharingType.DATA -> Observable.just(App.getInstance().getString(R.string.sharing_setup_you_sharing_data_with, state.shareeName.formatShareeWithNumber()))
            SharingType.NONE, null -> Observable.empty()
        }
    }

    /**
     * Uses the same condition as getOptionalCallsAndTextLine. The view can therefore tell when the
     * extra calls and texts line applies.
     */
    fun isNewPersonBothSharing(): Observable<Boolean> = Observable.just(state.flow == SetupFlow.ADD_NEW_PERSON && state.newSharingType == SharingType.BOTH)

    /**
     * Each line is built before Observable.just is called. A missing value behind a !! therefore
     * throws from this method itself, not as an error inside the Observable.
     */
    fun getConfirmationLine(): Observable<CharSequence> = when (state.flow) {
        // SETUP_DATA requires newDataSharingType. The recurring branch also needs
        // newRecurringAmount, and the one-off branch needs newOneOffAmount.
        SetupFlow.SETUP_DATA -> when (state.newDataSharingType!!) {
            DataSharingType.ALL_RECURRING -> // All the data, forever
                // Copy is the same for the new person version
                Observable.just(App.getInstance().getText(R.string.sharing_setup_confirm_all_data))
            DataSharingType.ALLOCATED_RECURRING -> Observable.just(computeRecurringAndOneOffLine())
            DataSharingType.ALLOCATED_ONE_OFF -> Observable.just(computeOneOffOnlyLine())
        }
        SetupFlow.EDIT_RECURRING_DATA_ALLOCATION,
        SetupFlow.SETUP_RECURRING_DATA_ALLOCATION -> Observable.just(computeRecurringAndOneOffLine())
        SetupFlow.SWITCH_TO_OPEN_SHARING ->
            Observable.just(App.getInstance().getText(R.string.sharing_setup_confirm_switch_all_data))
        // Any value other than ALLOCATED_RECURRING, including null or ALL_RECURRING, falls to the
        // one-off line, which requires newOneOffAmount.
        SetupFlow.SWITCH_TO_DATA_ALLOCATION ->
            if (state.newDataSharingType == DataSharingType.ALLOCATED_RECURRING) {
                Observable.just(computeRecurringAndOneOffLine())
            } else {
                Observable.just(computeOneOffOnlyLine())
            }
        SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION -> Observable.just(computeOneOffOnlyLine())
        // ADD_NEW_PERSON requires newSharingType. DATA and BOTH also require newDataSharingType.
        SetupFlow.ADD_NEW_PERSON -> when (state.newSharingType!!) {
            SharingType.CALLS_AND_TEXTS ->
                Observable.just(computeCallsAndTextLine())
            SharingType.DATA,
            SharingType.BOTH -> when (state.newDataSharingType!!) {
                // Copy is the same as older flows
                DataSharingType.ALL_RECURRING ->
                    Observable.just(App.getInstance().getText(R.string.sharing_setup_confirm_all_data))
                DataSharingType.ALLOCATED_RECURRING -> Observable.just(computeRecurringAndOneOffLine())
                DataSharingType.ALLOCATED_ONE_OFF -> Observable.just(computeOneOffOnlyLine())
            }
            SharingType.NONE -> // No sharing == no calls & texts == No additional line
                Observable.empty()
        }
        SetupFlow.SETUP_CALLS_AND_TEXTS -> Observable.just(computeCallsAndTextLine())
        // newOneOffAmount is the amount being given and oldOneOffAmount is what the sharee
        // already has. For example, with a shareable maximum of 900 MB (1000 MB with the top-up),
        // giving 200 MB to someone on 500 MB shows 200, 700 and 800 left.
        SetupFlow.GIVE_MORE_DATA -> Observable.just(
                App.getInstance().spannedFromText(R.string.sharing_setup_confirm_give_more,
                        state.newOneOffAmount!!.format(DataFormatScenario.SHARING_ALLOCATION_ONE_OFF_AMOUNT),
                        StyleSpan(Typeface.BOLD),
                        state.oldOneOffAmount!!.plus(state.newOneOffAmount).format(DataFormatScenario.SHARING_ALLOCATION_ONE_OFF_AMOUNT),
                        StyleSpan(Typeface.BOLD),
                        FormatUtils.formatShortDayMonth(planEndDate),
                        null,
                        maxSharableData.minus(state.newOneOffAmount).format(DataFormatScenario.SHARING_ALLOCATION_ONE_OFF_AMOUNT),
                        StyleSpan(Typeface.BOLD)
                )
        )
        // Unlike the give-more line, the second figure adds the taken amount to the max rather
        // than subtracting it. For example, a 1000 MB max, a sharee on 500 MB and 120 MB taken
        // back show 120, 1120 and 380.
        SetupFlow.TAKE_BACK_DATA -> Observable.just(
                App.getInstance().spannedFromText(R.string.sharing_setup_confirm_take_back,
                        state.newOneOffAmount!!.format(DataFormatScenario.SHARING_ALLOCATION_ONE_OFF_AMOUNT),
                        StyleSpan(Typeface.BOLD),
                        maxSharableData.plus(state.newOneOffAmount).format(DataFormatScenario.SHARING_ALLOCATION_ONE_OFF_AMOUNT),
                        StyleSpan(Typeface.BOLD),
                        state.oldOneOffAmount!!.minus(state.newOneOffAmount).format(DataFormatScenario.SHARING_ALLOCATION_ONE_OFF_AMOUNT),
                        StyleSpan(Typeface.BOLD)
                )
        )
    }

    /**
     * The inner call bolds the formatted cost, and the outer call inserts that styled text as an
     * argument coloured bean_green. As in every spannedFromText call here, each value is followed
     * by its span or by null.
     */
    private fun computeCallsAndTextLine() =
            App.getInstance().spannedFromText(R.string.sharing_setup_confirm_calls_and_texts,
                    App.getInstance().spannedFromText(R.string.sharing_setup_confirm_calls_and_texts_cost,
                            Constants.SHARING_COST_CALLS_AND_TEXTS.formatMoney(true, true),
                            StyleSpan(Typeface.BOLD)
                    ),
                    ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.bean_green))
            )

    /**
     * Requires newOneOffAmount. The remainder is formatted with the YOUR_USAGE scenario, not the
     * one-off one. For example, 300 MB against a 1000 MB maximum leaves 700 MB.
     */
    private fun computeOneOffOnlyLine() =
            App.getInstance().spannedFromText(R.string.sharing_setup_confirm_setup_one_off,
                    state.newOneOffAmount!!.format(DataFormatScenario.SHARING_ALLOCATION_ONE_OFF_AMOUNT),
                    StyleSpan(Typeface.BOLD),
                    FormatUtils.formatShortDayMonth(planEndDate),
                    null,
                    maxSharableData.minus(state.newOneOffAmount).format(DataFormatScenario.SHARING_ALLOCATION_YOUR_USAGE),
                    StyleSpan(Typeface.BOLD)
            )

    /**
     * There are three outcomes. A zero new one-off gives the recurring-only copy without this
     * month. A missing new one-off with no current one-off gives the future-edit copy. Otherwise
     * the text shows this month's one-off and the recurring amount. Every path requires
     * newRecurringAmount.
     */
    private fun computeRecurringAndOneOffLine(): CharSequence {
        // The new one-off is checked before the old one. Setting it to zero picks this copy even
        // when the sharee already has a one-off amount.
        if (state.newOneOffAmount?.toKilobytes() == 0L) {
            return App.getInstance().spannedFromText(R.string.sharing_setup_confirm_recurring_without_this_month,
                    state.newRecurringAmount!!.format(DataFormatScenario.SHARING_ALLOCATION_RECURRING_AMOUNT),
                    StyleSpan(Typeface.BOLD),
                    FormatUtils.formatShortDayMonth(planEndDate),
                    null
            )
        }
        // With no new one-off and a zero or missing current one-off, only the future recurring
        // amount is shown.
        if (state.newOneOffAmount == null &&
                (state.oldOneOffAmount?.toKilobytes() == 0L ||
                        state.oldOneOffAmount == null)) {
            return App.getInstance().spannedFromText(R.string.sharing_setup_confirm_edit_future,
                    state.newRecurringAmount!!.format(DataFormatScenario.SHARING_ALLOCATION_RECURRING_AMOUNT),
                    StyleSpan(Typeface.BOLD),
                    FormatUtils.formatShortDayMonth(planEndDate),
                    null
            )
        }
        // Past the two early returns, a null newOneOffAmount means oldOneOffAmount is non-null
        // and not zero, so this !! cannot throw.
        val oneOff = state.newOneOffAmount ?: state.oldOneOffAmount!!
        // The two copies take the same arguments in the same order. Only the string resource
        // differs between them.
        return when (state.flow) {
            // These flows use the swapped copy
            SetupFlow.SWITCH_TO_DATA_ALLOCATION, SetupFlow.ADD_NEW_PERSON ->
                App.getInstance().spannedFromText(R.string.sharing_setup_confirm_recurring_with_this_month_swap,
                        oneOff.format(DataFormatScenario.SHARING_ALLOCATION_ONE_OFF_AMOUNT),
                        StyleSpan(Typeface.BOLD),
                        FormatUtils.formatShortDayMonth(planEndDate),
                        null,
                        state.newRecurringAmount!!.format(DataFormatScenario.SHARING_ALLOCATION_RECURRING_AMOUNT),
                        StyleSpan(Typeface.BOLD)
                )
            else -> App.getInstance().spannedFromText(R.string.sharing_setup_confirm_recurring_with_this_month,
                    oneOff.format(DataFormatScenario.SHARING_ALLOCATION_ONE_OFF_AMOUNT),
                    StyleSpan(Typeface.BOLD),
                    FormatUtils.formatShortDayMonth(planEndDate),
                    null,
                    state.newRecurringAmount!!.format(DataFormatScenario.SHARING_ALLOCATION_RECURRING_AMOUNT),
                    StyleSpan(Typeface.BOLD)
            )
        }
    }

    /**
     * Emits an Optional so that a value always arrives, unlike getConfirmationText, which may
     * complete without emitting.
     */
    fun getOptionalCallsAndTextLine(): Observable<Optional<CharSequence>> = if (state.flow == SetupFlow.ADD_NEW_PERSON && state.newSharingType == SharingType.BOTH) {
        Observable.just(Optional.of(computeCallsAndTextLine()))
    } else {
        Observable.just(Optional.absent())
    }

    /**
     * Lists every SetupFlow with no else, like the other flow switches. The flows that adjust an
     * existing allocation give false, and the rest give true.
     */
    fun isEditable(): Observable<Boolean> = when (state.flow) {
        SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION,
        SetupFlow.SETUP_RECURRING_DATA_ALLOCATION,
        SetupFlow.EDIT_RECURRING_DATA_ALLOCATION,
        SetupFlow.TAKE_BACK_DATA,
        SetupFlow.GIVE_MORE_DATA -> Observable.just(false)
        SetupFlow.SWITCH_TO_OPEN_SHARING,
        SetupFlow.SWITCH_TO_DATA_ALLOCATION,
        SetupFlow.SETUP_DATA,
        SetupFlow.SETUP_CALLS_AND_TEXTS,
        SetupFlow.ADD_NEW_PERSON -> Observable.just(true)
    }

    /**
     * The screen is tracked after the navigation call, so it is logged whether or not the web page
     * loads.
     */
    fun openSharingTerms() {
        view.navigateWithArgs(NavRoute.WebContainer,
                WebContainerController.createArguments(App.getInstance().getString(R.string.termsAndConditions),
                        "https://www.carrier.example/termsofuse/services/extra-services/sharing-services/", 0))
        App.getInstance().analyticsTracker.trackScreen(AnalyticsTracker.Screen.SHARING_DATA_TERMS)
    }

    /**
     * The parameter shadows the state field, and submitSharing passes that same field. The result
     * is empty when neither a new recurring nor a new one-off amount is set.
     */
    private fun buildAllocationRequests(state: ConfirmationState): List<DataAllocationRequest> =
            when (state.flow) {
                EDIT_RECURRING_DATA_ALLOCATION,
                SETUP_ONE_OFF_DATA_ALLOCATION,
                SETUP_RECURRING_DATA_ALLOCATION,
                SETUP_DATA,
                SWITCH_TO_DATA_ALLOCATION,
                ADD_NEW_PERSON,
                GIVE_MORE_DATA,
                TAKE_BACK_DATA -> {
                    val allocs = mutableListOf<DataAllocationRequest>()
                    // The recurring amount is sent as its amountInMb with no rounding, unlike the
                    // one-off amount below.
                    state.newRecurringAmount?.let {
                        allocs += DataAllocationRequest(
                                type = "RECURRING",
                                amountMB = it.amountInMb
                        )
                    }
                    // GIVE_MORE_DATA and TAKE_BACK_DATA also need oldOneOffAmount, because a
                    // null value throws.
                    if (state.newOneOffAmount != null) {
                        // Every one-off amount is rounded up through a Double and turned into a
                        // BigDecimal from its string form. For example, 379 becomes the BigDecimal
                        // 379.0 with one decimal place.
                        allocs += DataAllocationRequest(
                                type = "ONEOFF",
                                amountMB = when (state.flow) {
                                    // Sends the sharee's new total, not the added amount. For
                                    // example, 500 MB plus 200.3 MB gives 700.3, which is rounded
                                    // up to 701.
                                    GIVE_MORE_DATA -> state.oldOneOffAmount!!.plus(state.newOneOffAmount)
                                    // The one-off is rounded up to a whole MB before it is
                                    // subtracted, and the result is rounded up again below. For
                                    // example, 500 MB left minus 120.4 MB gives 500 − 121 =
                                    // 379 MB.
                                    TAKE_BACK_DATA -> state.oldOneOffAmount!!.minus(
                                            // Round the one-off amount up to a whole MB before subtracting it
                                            DataWithUnit.createFromDouble(kotlin.math.ceil(state.newOneOffAmount.amountInMb.toDouble()), DataUnit.MB)
                                    )
                                    else -> state.newOneOffAmount
                                }.let { BigDecimal(kotlin.math.ceil(it.amountInMb.toDouble()).toString()) }
                        )
                    }
                    allocs
                }
                // These flows send no allocations. SWITCH_TO_OPEN_SHARING sets its empty list in
                // submitSharing, and the calls and texts flow sends null there.
                SWITCH_TO_OPEN_SHARING,
                SETUP_CALLS_AND_TEXTS -> emptyList()
            }

    /**
     * The Triple holds the sharing type, the method string and the allocation requests, in the
     * order startSharing takes them.
     */
    fun submitSharing() {
        val target = when (state.flow) {
            EDIT_RECURRING_DATA_ALLOCATION,
            SETUP_ONE_OFF_DATA_ALLOCATION,
            SETUP_RECURRING_DATA_ALLOCATION,
            GIVE_MORE_DATA,
            TAKE_BACK_DATA -> Triple(SharingType.DATA, "ALLOCATION", buildAllocationRequests(state))
            // The method comes from the chosen data sharing type, so SETUP_DATA requires
            // newDataSharingType.
            SETUP_DATA -> Triple(SharingType.DATA, state.newDataSharingType!!.method, buildAllocationRequests(state))
            // Sends the literal method "FCFS" without calling buildAllocationRequests.
            SWITCH_TO_OPEN_SHARING -> Triple(SharingType.DATA, "FCFS", emptyList<DataAllocationRequest>())
            SWITCH_TO_DATA_ALLOCATION -> Triple(SharingType.DATA, "ALLOCATION", buildAllocationRequests(state))
            // Calls and texts sets neither a method nor an allocation list.
            SETUP_CALLS_AND_TEXTS -> Triple(SharingType.CALLS_AND_TEXTS, null, null)
            // The method is null when no data sharing type was chosen, as for calls and texts
            // only. Allocations are still built from whatever amounts are set.
            ADD_NEW_PERSON -> Triple(state.newSharingType!!, state.newDataSharingType?.method, buildAllocationRequests(state))
        }
        // The subscription is registered with DisposableRegistry under this presenter. The
        // second-to-last flag is true only for ADD_NEW_PERSON.
        DisposableRegistry.attach(this, App.getInstance().customerBroker.startSharing(
                state.shareeName,
                target.first,
                state.flow,
                target.second,
                target.third,
                state.flow == SetupFlow.ADD_NEW_PERSON,
                true
        ).doOnSubscribe {
            // This sits before observeOn, so it runs on the thread that subscribes, not through
            // the main-thread scheduler.
            view.setProgressVisible(true)
        }.observeOn(
                AndroidSchedulers.mainThread()
        ).doOnComplete {
            // Progress is hidden only on completion. On error, the dialog is closed instead.
            view.setProgressVisible(false)
        }.subscribe({
            // Adding a person returns to the sharing screen, and every other flow goes to manage
            // sharing.
            if (state.flow != SetupFlow.ADD_NEW_PERSON) {
                view.navigateToManageSharing()
            } else {
                view.navigateToSharing()
            }
        }, {
            // The dialog is closed before the error is handled, so ErrorHandler receives the view
            // after the dialog is gone.
            view.closeDialog()
            ErrorHandler.handle(it, view)
        }))
    }

    /**
     * The dialog always closes. Only SWITCH_TO_OPEN_SHARING and SETUP_CALLS_AND_TEXTS log a cancel
     * event, each with its own single key.
     */
    fun cancelSharingUpdate() {
        view.closeDialog()
        when (state.flow) {
            SetupFlow.SWITCH_TO_OPEN_SHARING -> App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.SHARING_UPDATE_CANCELLED, mapOf(
                    "DataSharingType" to "OpenSharing"
            ))
            SetupFlow.SETUP_CALLS_AND_TEXTS -> App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.SHARING_UPDATE_CANCELLED, mapOf(
                    "SharingType" to SharingType.CALLS_AND_TEXTS.apiValue
            ))
            else -> {
            }
        }
    }
}
