/*
 * Drives a screen where the user picks a recurring monthly data amount to share, offered as
 * percentage options in a wheel picker. On attach it fetches allocation options and falls back to
 * fixed percentages of the plan if that fails. It combines them with plan usage built from the
 * current outbound sharings and keeps only options no larger than the data still free. The
 * resulting list goes into availablePercentages, which drives the picker's range, labels and
 * visibility, while selectedIndex holds the chosen position. Confirm reads both subjects and
 * routes by state.flow; headers, cancel and back analytics branch on state.flow as well.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import com.welveza.android.Logger
import com.welveza.android.disposable.DisposableRegistry

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.math.BigDecimal

import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.models.dto.accounts.DataAllocationOptions
import nz.co.quanelin.twodegrees.models.dto.accounts.SharingsDto
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.common.ContactPermissionState
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.sharing.DataSharingType
import nz.co.quanelin.twodegrees.ui.sharing.state.ConfirmationState
import nz.co.quanelin.twodegrees.ui.sharing.state.EnterAmountState
import nz.co.quanelin.twodegrees.ui.sharing.state.SetupFlow
import nz.co.quanelin.twodegrees.utils.DataFormatScenario
import nz.co.quanelin.twodegrees.utils.DataUnit
import nz.co.quanelin.twodegrees.utils.DataWithUnit
import nz.co.quanelin.twodegrees.utils.FormatUtils
import nz.co.quanelin.twodegrees.utils.NumberUtils
import nz.co.quanelin.twodegrees.utils.format
import nz.co.quanelin.twodegrees.utils.formatShareeName
import nz.co.quanelin.twodegrees.utils.spannedFromResource

/**
 * sharingProvider is invoked afresh on every planUsage call. allocationOptionsProvider is invoked
 * once per onAttach with the customer's connectionId.
 */
class EnterPercentagePresenter(
    val state: EnterAmountState.Percentage,
    private val sharingProvider: () -> Single<SharingsDto>,
    private val allocationOptionsProvider: (String) -> Single<DataAllocationOptions>) : BaseEnterDataAmountPresenter<BaseView>() {

    companion object {
        /**
         * Used only when the allocation options request fails. Each entry becomes plan kilobytes
         * times percentage over 100, using integer division: a 1001 KB plan at 33 gives 33033 /
         * 100 = 330 KB.
         */
        private val PERCENTAGE_OPTIONS = listOf(2, 5, 10, 15, 20, 25, 33, 50, 75, 100)
    }

    /**
     * totalShared sums the recurring amounts given to sharees other than state.sharee, and
     * dataAvailableToShare is the plan minus that sum.
     */
    data class PlanUsage(val totalShared : DataWithUnit,
                         val dataAvailableToShare : DataWithUnit,
                         val percentageShared : Int,
                         val otherSharees: List<ShareeName>)

    /**
     * One picker option. The percentage is only part of its label, and amount is the value used on
     * confirm.
     */
    data class DataPercentage(
            val percentage: Int,
            val amount: DataWithUnit
    )

    /**
     * Defaults to 0, so the `!!` reads in onConfirmClicked and onSave cannot hit null. It is
     * written by the picker, by onCreate and by onAttach's preselection.
     */
    val selectedIndex: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    /**
     * Has no initial value, so maxIndex and customerBroker emit nothing until onAttach delivers a
     * list, and percentageFormatter writes nothing until then.
     */
    private val availablePercentages = BehaviorSubject.create<List<DataPercentage>>()

    /**
     * True only while onAttach's load runs. doFinally resets it on completion, error or disposal.
     */
    private val pickerLoaderVisible: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    override fun shouldShowLoading(): Observable<Boolean> = pickerLoaderVisible

    /**
     * The list holds data classes, so an equal list pushed again does not signal a change.
     */
    fun percentagesChanged(): Observable<Unit> = availablePercentages
            .distinctUntilChanged()
            .map { Unit }

    override fun shouldShowWheelPicker(): Observable<Boolean> = pickerLoaderVisible.map { !it }

    fun minIndex(): Observable<Int> = Observable.just(0)

    /**
     * An empty filtered list yields -1.
     */
    fun maxIndex(): Observable<Int> = availablePercentages.map { values -> values.size - 1 }

    override val customerBroker: Observable<Boolean> get() = availablePercentages.map { !it.isEmpty() }

    /**
     * Emits true for flows that create a new sharing and false for recurring allocation flows. Any
     * other flow is unexpected here, so it logs and completes without a value.
     */
    override fun subscribeToTransactionState(): Observable<Boolean> = when (state.flow) {
        SetupFlow.ADD_NEW_PERSON,
        SetupFlow.SETUP_DATA,
        SetupFlow.SWITCH_TO_DATA_ALLOCATION -> Observable.just(true)
        SetupFlow.SETUP_RECURRING_DATA_ALLOCATION,
        SetupFlow.EDIT_RECURRING_DATA_ALLOCATION -> Observable.just(false)
        SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION,
        SetupFlow.SETUP_CALLS_AND_TEXTS,
        SetupFlow.SWITCH_TO_OPEN_SHARING,
        SetupFlow.GIVE_MORE_DATA,
        SetupFlow.TAKE_BACK_DATA -> {
            Logger.warn("EnterPercentage", "Unexpected flow ${state.flow}")
            Observable.empty()
        }
    }

    override fun shouldShowFutureStep(): Observable<Boolean> = Observable.just(true)

    override fun shouldShowCurrentStep(): Observable<Boolean> = Observable.just(false)

    override val iconResId: Observable<Int> get() = Observable.just(R.drawable.ic_data_allocations_future_months_white)

    override val setupFlow: SetupFlow get() = state.flow

    override fun shouldShowFutureTickIcon(): Observable<Boolean> = Observable.just(false)

    /**
     * For setup flows the header shows the plan amount in bold, the sharee name and the plan date.
     * The edit flow omits the date, and other flows emit nothing.
     */
    override val headerText: Observable<CharSequence> get() {
        return when (state.flow) {
            SetupFlow.ADD_NEW_PERSON,
            SetupFlow.SETUP_DATA,
            SetupFlow.SWITCH_TO_DATA_ALLOCATION,
            SetupFlow.SETUP_RECURRING_DATA_ALLOCATION -> {
                Observable.just(App.getInstance().spannedFromResource(
                    R.string.sharing_setup_data_recurring_header,
                    SpannableStringBuilder(),
                    planData.format(DataFormatScenario.SHARING_ALLOCATION_RECURRING_AMOUNT) to StyleSpan(Typeface.BOLD),
                    state.sharee.formatShareeName() to null,
                    FormatUtils.formatShortDayMonth(planDate) to null
                ))
            }
            SetupFlow.EDIT_RECURRING_DATA_ALLOCATION -> {
                Observable.just(App.getInstance().spannedFromResource(
                        R.string.sharing_edit_data_recurring_header,
                        SpannableStringBuilder(),
                        planData.format(DataFormatScenario.SHARING_ALLOCATION_RECURRING_AMOUNT) to StyleSpan(Typeface.BOLD),
                        state.sharee.formatShareeName() to null
                ))
            }
            SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION,
            SetupFlow.SETUP_CALLS_AND_TEXTS,
            SetupFlow.SWITCH_TO_OPEN_SHARING,
            SetupFlow.GIVE_MORE_DATA,
            SetupFlow.TAKE_BACK_DATA -> Observable.empty()
        }
    }

    /**
     * The same approximate-amount notice is shown for every flow this screen serves, and nothing
     * is shown for the others.
     */
    override val subHeaderText: Observable<CharSequence> get() = when (state.flow) {
        SetupFlow.ADD_NEW_PERSON,
        SetupFlow.SETUP_DATA,
        SetupFlow.SWITCH_TO_DATA_ALLOCATION,
        SetupFlow.SETUP_RECURRING_DATA_ALLOCATION,
        SetupFlow.EDIT_RECURRING_DATA_ALLOCATION -> {
            Observable.just(App.getInstance().getString(R.string.sharing_setup_percentages_approx))
        }
        SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION,
        SetupFlow.SETUP_CALLS_AND_TEXTS,
        SetupFlow.SWITCH_TO_OPEN_SHARING,
        SetupFlow.GIVE_MORE_DATA,
        SetupFlow.TAKE_BACK_DATA -> Observable.empty<CharSequence>()
    }

    /**
     * True when another sharee already has a recurring allocation. Each read triggers its own
     * fetch through planUsage.
     */
    override val appUpdatableView: Observable<Boolean> get() = planUsage().map { it.totalShared.amount > BigDecimal.ZERO }

    /**
     * Each call builds a new chain, so cache() only shares the result among subscribers of the
     * same returned Observable. appUpdatableView and onAttach each get their own fetch.
     */
    fun planUsage(): Observable<PlanUsage> = Observables.zip(observeContactsPermissionState(false), sharingProvider().toObservable()) { permissionState, sharingsDto ->
            var totalShared = 0.0
            // Filled only with other sharees whose data sharing has a RECURRING allocation, and
            // their amountMB is summed into totalShared. One-off allocations are neither counted
            // nor listed.
            val otherSharees = mutableListOf<ShareeName>()
            sharingsDto?.outbound?.forEach { response ->
                if (response.msisdn != state.sharee.msisdn) {
                    if (response.data) {
                        if (response.dataAllocation?.type == "RECURRING") {
                            totalShared += response.dataAllocation?.amountMB?.toDouble() ?: 0.0
                            otherSharees.add(ShareeName.NumberOnly(response.msisdn))
                        }
                    }
                }
            }
            // Names are swapped in only when contacts permission is granted. Numbers with no
            // matching contact stay NumberOnly.
            if (permissionState == ContactPermissionState.GRANTED) {
                val sharedNamesToContacts = NumberUtils.lookupContactNames(otherSharees.asSequence().map { it.msisdn }.toList())
                otherSharees.forEachIndexed { index, nameHolder ->
                    val sharedNumber = nameHolder.msisdn
                    val contactName = sharedNamesToContacts[sharedNumber]
                    if (contactName != null) {
                        otherSharees[index] = ShareeName.WithContactName(sharedNumber, contactName)
                    }
                }
            }
            // Reads the planData getter once so that every figure below uses the same value.
            val planData = planData
            val totalData = planData.amountInMb.toDouble()
            val totalSharedWithUnit = DataWithUnit.createFromDouble(totalShared, DataUnit.MB)
            // Rounds up. With a 10240 MB plan and 1000 MB shared, 1000 × 100 / 10240 ≈ 9.77
            // becomes 10. A zero plan gives 0 instead of dividing by zero.
            val percentageShared = if (totalData > 0) Math.ceil(totalShared * 100 / totalData).toInt() else 0
            // This remaining amount is the cap that onAttach uses to filter out options.
            val dataAvailableToShare = planData.minus(totalSharedWithUnit)
            PlanUsage(
                    totalShared = totalSharedWithUnit,
                    dataAvailableToShare = dataAvailableToShare,
                    percentageShared = percentageShared,
                    otherSharees = otherSharees
            )
        }.subscribeOn(Schedulers.computation()).cache()

    /**
     * Writes a label such as "amount (25%)" for the option at that index. An index past the list,
     * or a list not yet loaded, leaves the buffer untouched.
     */
    val percentageFormatter: (Int, StringBuffer) -> Unit = { index, outputBuffer ->
        val percentage = availablePercentages.value?.getOrNull(index)
        if (percentage != null) {
            val percentageOfPlan = percentage.percentage
            percentage.amount.format(DataFormatScenario.SHARING_ALLOCATION_RECURRING_AMOUNT, true, outputBuffer)
            outputBuffer
                    .append(" (")
                    .append(percentageOfPlan)
                    .append("%)")
        }
    }

    init {
        selectedIndex.onNext(0)
    }

    /**
     * Cancel is hidden for the recurring allocation flows and for giving or taking back data, and
     * shown for the rest.
     */
    override fun shouldShowCancelButton(): Observable<Boolean> = when (state.flow) {
        SetupFlow.ADD_NEW_PERSON,
        SetupFlow.SETUP_DATA,
        SetupFlow.SWITCH_TO_DATA_ALLOCATION -> Observable.just(true)
        SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION,
        SetupFlow.SETUP_CALLS_AND_TEXTS,
        SetupFlow.SWITCH_TO_OPEN_SHARING -> Observable.just(true)
        SetupFlow.SETUP_RECURRING_DATA_ALLOCATION,
        SetupFlow.EDIT_RECURRING_DATA_ALLOCATION -> Observable.just(false)
        SetupFlow.GIVE_MORE_DATA,
        SetupFlow.TAKE_BACK_DATA -> Observable.just(false)
    }

    override fun onAttach() {
        super.onAttach()

        // Shown before loading starts. shouldShowWheelPicker is its inverse, so the picker stays hidden
        // until options arrive.
        pickerLoaderVisible.onNext(true)
        // Both sources emit a single value, so the filter runs once per attach. An error in
        // planUsage reaches the error handler below and leaves availablePercentages unset, while
        // an options error is absorbed by onErrorReturn.
        DisposableRegistry.attach(this, Observables.combineLatest(
                allocationOptionsProvider(App.getInstance().appState.customer.connectionId)
                        .map { options ->
                            options.map.map { (percentage, amount) ->
                                DataPercentage(percentage.toInt(), DataWithUnit.createFromLong(amount.toLong(), DataUnit.MB))
                            }
                        }.onErrorReturn {
                            // Fall back to fixed percentages of the plan
                            PERCENTAGE_OPTIONS.map { percentage ->
                                DataPercentage(percentage, DataWithUnit.createFromLong(planData.toKilobytes() * percentage / 100, DataUnit.KB))
                            }
                        }.toObservable(),
                planUsage()) { percentages, planUsage ->
                    percentages.filter {
                        // Keeps options that fit into what is still free. With 2 GB available, a
                        // 2.5 GB option is dropped and a 2 GB one is kept.
                        it.amount.compareTo(planUsage.dataAvailableToShare) <= 0
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { pickerLoaderVisible.onNext(false) }
                .subscribe({ percentages ->
                    if (state.flow == SetupFlow.EDIT_RECURRING_DATA_ALLOCATION) {
                        // Editing also offers a zero amount as the first option
                        availablePercentages.onNext(listOf(DataPercentage(0, DataWithUnit.ZERO_MB)) + percentages)
                    } else {
                        // For other flows the filtered list is used as is, so it can be empty when
                        // nothing fits.
                        availablePercentages.onNext(percentages)
                    }
                    // Preselects the option equal to the amount already in state. If there is no
                    // match or state.oldAmount is null, selectedIndex keeps its current value.
                    val currentIndex = availablePercentages.value
                            ?.indexOfFirst { state.oldAmount?.compareTo(it.amount) == 0 }
                            ?.takeIf { it != -1 }
                    if (currentIndex != null) {
                        selectedIndex.onNext(currentIndex)
                    }
                }, { error ->
                    Logger.warn("EnterPercentage", "Failed to load plan usage: ${error.message}")
                }))
    }

    override fun onConfirmClicked() {
        // Returns silently before the list has loaded, or when the stored index falls outside it,
        // for example an index restored by onCreate against a shorter list.
        val dataAmount = availablePercentages.value?.getOrNull(selectedIndex.value!!)?.amount ?: return
        // Flows that create a sharing continue to the current-month step with the chosen amount as
        // the recurring value. Recurring allocation flows go straight to confirmation, and any
        // other flow is rejected.
        val nextRoute = when (state.flow) {
            SetupFlow.ADD_NEW_PERSON,
            SetupFlow.SETUP_DATA,
            SetupFlow.SWITCH_TO_DATA_ALLOCATION -> {
                // The state key is what the next screen reads. The Bundle size argument is only a
                // capacity hint.
                NavRoute.SharingSetupEnterCurrentMonth to Bundle(1).apply {
                    putParcelable("state", EnterAmountState.Absolute(
                            state.flow,
                            state.available,
                            state.sharee,
                            dataAmount,
                            state.oldAmount,
                            state.newSharingType,
                            state.newDataSharingType
                    ))
                }
            }
            SetupFlow.SETUP_RECURRING_DATA_ALLOCATION,
            SetupFlow.EDIT_RECURRING_DATA_ALLOCATION -> {
                // Here the chosen amount is passed as the new amount next to state.oldAmount, so
                // the dialog can show both.
                NavRoute.DialogSharingConfirmation to Bundle(1).apply {
                    putParcelable("state", ConfirmationState(
                            state.sharee,
                            state.flow,
                            state.oldAmount,
                            dataAmount,
                            state.secondaryAmount,
                            null,
                            state.newSharingType,
                            state.newDataSharingType
                    ))
                }
            }
            SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION,
            SetupFlow.SETUP_CALLS_AND_TEXTS,
            SetupFlow.SWITCH_TO_OPEN_SHARING,
            SetupFlow.GIVE_MORE_DATA,
            SetupFlow.TAKE_BACK_DATA -> throw IllegalStateException("Unexpected flow ${state.flow}")
        }
        // The route decides the presentation: the current-month step is a navigation, while
        // confirmation opens as a dialog.
        if (nextRoute.first == NavRoute.SharingSetupEnterCurrentMonth) {
            view.navigateWithArgs(nextRoute.first, nextRoute.second)
        } else if (nextRoute.first == NavRoute.DialogSharingConfirmation) {
            view.showDialogWithArgs(nextRoute.first, nextRoute.second)
        }
    }

    override fun onCancelClicked() {
        // Cancelling while adding a person is tracked separately and returns to the sharing list.
        // Every other flow returns to ManageSharing.
        if (state.flow == SetupFlow.ADD_NEW_PERSON) {
            App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.SHARING_ADD_CANCELLED)
            view?.navigateWithAnimation(NavRoute.Sharing, false)
        } else {
            // Selects the sharing type to report. Setup flows report the type chosen in state,
            // while allocation flows report a fixed type.
            val analyticsAttr: Map<String, String?> = when (state.flow) {
                SetupFlow.SETUP_DATA,
                SetupFlow.SWITCH_TO_DATA_ALLOCATION -> {
                    mapOf("DataSharingType" to state.newDataSharingType?.analyticsValue)
                }
                SetupFlow.SETUP_RECURRING_DATA_ALLOCATION,
                SetupFlow.EDIT_RECURRING_DATA_ALLOCATION -> {
                    mapOf("DataSharingType" to DataSharingType.ALLOCATED_RECURRING.analyticsValue)
                }
                SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION,
                SetupFlow.GIVE_MORE_DATA,
                SetupFlow.TAKE_BACK_DATA -> {
                    mapOf("DataSharingType" to DataSharingType.ALLOCATED_ONE_OFF.analyticsValue)
                }
                SetupFlow.SETUP_CALLS_AND_TEXTS,
                SetupFlow.ADD_NEW_PERSON,
                SetupFlow.SWITCH_TO_OPEN_SHARING -> mapOf()
            }
            // The calls-and-texts and open-sharing flows map to an empty map, so no cancel event
            // is sent for them.
            if (analyticsAttr.isNotEmpty()) {
                App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.SHARING_UPDATE_CANCELLED, analyticsAttr as Map<String, Any>)
            }
            view?.navigateWithAnimation(NavRoute.ManageSharing, false)
        }
    }

    /**
     * Called by the picker. The value is read only on confirm or save.
     */
    fun onPercentageSelected(selectedIndex: Int) {
        this.selectedIndex.onNext(selectedIndex)
    }

    /**
     * A saved index can outlast a change in the option list, which is why onConfirmClicked uses
     * getOrNull.
     */
    override fun onSave(state: Bundle) {
        super.onSave(state)
        // Only the index is saved, not the option list. An index restored from here is replaced
        // whenever onAttach finds an option equal to state.oldAmount.
        state.putInt("selected", selectedIndex.value!!)
    }

    override fun onCreate(state: Bundle) {
        super.onCreate(state)
        // getInt returns 0 when no index was saved, which matches the default.
        selectedIndex.onNext(state.getInt("selected"))
    }

    /**
     * Only the recurring allocation flows send an event on back. Every other flow does nothing.
     */
    fun trackBackPressed() {
        when (state.flow) {
            SetupFlow.SETUP_RECURRING_DATA_ALLOCATION,
            SetupFlow.EDIT_RECURRING_DATA_ALLOCATION -> {
                App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.SHARING_UPDATE_CANCELLED, mapOf(Pair("DataSharingType", "MonthyAllowance")))
            }
            else -> {
            }
        }
    }
}
