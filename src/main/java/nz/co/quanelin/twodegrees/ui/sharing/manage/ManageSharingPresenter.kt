/*
 * Builds the state of a screen for one sharee's data and calls-and-texts sharing, and turns the
 * user's taps into navigation to the sharing setup and stop flows. When the view attaches, the
 * presenter subscribes to the sharings list and to the per-month usage, maps them into many
 * BehaviorSubjects, and the view reads those subjects through the getters. The sharings list is
 * fetched again after each successful transaction, and it is mapped again whenever the processing
 * flag changes. The usage pipelines run only while open sharing is shown, and they read one cached
 * stream of months. The click handlers read the sharing found by the last successful mapping, so
 * before the first load they do nothing.
 */
package nz.co.quanelin.twodegrees.ui.sharing.manage

import android.os.Bundle
import android.util.Pair
import com.welveza.android.disposable.DisposableRegistry
import com.google.common.base.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.math.BigDecimal
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.Constants
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.error.ErrorHandler
import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.models.SharingType
import nz.co.quanelin.twodegrees.models.dto.accounts.SharingResponse
import nz.co.quanelin.twodegrees.models.dto.accounts.SharingsDto
import nz.co.quanelin.twodegrees.models.transaction.Transaction
import nz.co.quanelin.twodegrees.models.transaction.TransactionState
import nz.co.quanelin.twodegrees.models.transaction.amountMBWithUnit
import nz.co.quanelin.twodegrees.models.transaction.toSharingType
import nz.co.quanelin.twodegrees.models.usage.UsageMonth
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.sharing.DataSharingType
import nz.co.quanelin.twodegrees.ui.sharing.toDataSharingType
import nz.co.quanelin.twodegrees.ui.sharing.state.ConfirmationState
import nz.co.quanelin.twodegrees.ui.sharing.state.EnterAmountState
import nz.co.quanelin.twodegrees.ui.sharing.state.InitState
import nz.co.quanelin.twodegrees.ui.sharing.state.SetupFlow
import nz.co.quanelin.twodegrees.utils.DataFormatScenario
import nz.co.quanelin.twodegrees.utils.DataUnit
import nz.co.quanelin.twodegrees.utils.DataWithUnit
import nz.co.quanelin.twodegrees.utils.FormatUtils
import nz.co.quanelin.twodegrees.utils.format
import nz.co.quanelin.twodegrees.utils.formatMoney
import nz.co.quanelin.twodegrees.utils.formatShortNumber
import org.joda.time.DateTime
import org.joda.time.Hours

/**
 * The sharing and max-sharable providers are invoked again at each use. The usage provider is
 * invoked once, when the presenter is built. renewalDate is used when the sharing's allocation has
 * no next recurrence date. stopSharingAction receives the sharee plus two flags, one for data and
 * one for minutes and texts.
 */
class ManageSharingPresenter(
        private val shareeName: ShareeName,
        private val hasDataPermission: Boolean,
        private val enabledSharingType: SharingType,
        private val allowsAllocation: Boolean,
        private val maxSharableDataProvider: (() -> DataWithUnit?),
        private val sharingProvider: (() -> Single<SharingsDto>),
        usageMonthProvider: (() -> Observable<Pair<Int, UsageMonth>>),
        private val renewalDate: DateTime?,
        private val stopSharingAction: ((ShareeName, Boolean, Boolean) -> Completable)

) : BasePresenter<ManageSharingView>() {

    /**
     * Both fields are written only at the end of applySharings. They stay null until the first
     * sharings list containing this sharee has been mapped, and the click handlers stop early
     * while they are null.
     */
    private var lastSharings: SharingsDto? = null
    private var sharingResponse: SharingResponse? = null

    /**
     * Each subject holds the latest value for one view element and replays it to a view that
     * subscribes later. Subjects created with a default give the view a value before any sharings
     * arrive.
     */
    private val connectionSubject = BehaviorSubject.create<CharSequence>()
    private val sharingActive = BehaviorSubject.create<Boolean>()
    private val dataSharingLabel = BehaviorSubject.create<Int>()
    private val sharingTypeLabel = BehaviorSubject.create<Int>()
    private val renewalText = BehaviorSubject.create<CharSequence>()
    private val renewalShown = BehaviorSubject.createDefault(false)
    private val noDataPermissionShown = BehaviorSubject.createDefault(false)
    private val noDataPermissionLabel = BehaviorSubject.create<Int>()

    private val editLabel = BehaviorSubject.create<Int>()
    private val canEditSharing = BehaviorSubject.create<Boolean>()
    private val showSetupButton = BehaviorSubject.createDefault<Boolean>(true)

    private val callsAndTextsActive = BehaviorSubject.create<Boolean>()
    private val callsAndTextsLabel = BehaviorSubject.create<Int>()
    private val callsAndTextsCost = BehaviorSubject.create<CharSequence>()
    private val callsAndTextsRenewal = BehaviorSubject.create<CharSequence>()
    private val callsAndTextsRenewalShown = BehaviorSubject.createDefault(false)
    private val callsAndTextsInactive = BehaviorSubject.create<Boolean>()
    private val canSetupCallsAndTexts = BehaviorSubject.createDefault<Boolean>(true)

    private val openUsageVisible = BehaviorSubject.create<Boolean>()
    private val openUsageText = BehaviorSubject.create<CharSequence>()
    private val openUsageLoading = BehaviorSubject.createDefault(false)
    private val openUsageError = BehaviorSubject.createDefault(false)

    private val averageVisible = BehaviorSubject.createDefault<Boolean>(true)
    private val averageLabel = BehaviorSubject.createDefault(R.string.manage_sharing_monthly_average)
    private val averageText = BehaviorSubject.create<CharSequence>()
    private val averageLoading = BehaviorSubject.createDefault(false)
    private val averageError = BehaviorSubject.createDefault(false)

    private val allocationVisible = BehaviorSubject.create<Boolean>()
    private val allocationEmpty = BehaviorSubject.create<Boolean>()
    private val allocationAmount = BehaviorSubject.create<DataWithUnit>()
    private val allocationUsed = BehaviorSubject.create<DataWithUnit>()
    private val allocationTotal = BehaviorSubject.create<DataWithUnit>()
    private val canEditAllocation = BehaviorSubject.createDefault(false)
    private val canIncreaseAllocation = BehaviorSubject.createDefault(false)
    private val canAddAllocation = BehaviorSubject.createDefault(false)

    private val recurringAllocationVisible = BehaviorSubject.create<Boolean>()
    private val allocationLabel = BehaviorSubject.create<Int>()
    private val allocationDetail = BehaviorSubject.create<CharSequence>()
    private val recurringAllocation = BehaviorSubject.create<Boolean>()
    private val allocationActionLabel = BehaviorSubject.create<Int>()
    private val allocationEditable = BehaviorSubject.createDefault(true)
    private val canViewSharing = BehaviorSubject.createDefault(false)

    /**
     * It starts as false, so the combineLatest in observeSharings can emit as soon as the first
     * sharings list arrives. Each later change re-runs applySharings on the same sharings with the
     * new flag, which disables or enables the action controls.
     */
    private val transactionProcessing = BehaviorSubject.createDefault(false)
    /**
     * It is a PublishSubject, so only completions that happen while attached trigger a refetch.
     * Nothing is replayed.
     */
    private val transactionCompleted = PublishSubject.create<Unit>()

    /**
     * Months with no sharing details stay as absent values, so index 0 is the current month and
     * index 1 last month. cache() subscribes to the provider once and replays every month to both
     * the open and the average usage pipelines.
     */
    private val usageByMonth = usageMonthProvider()
            .map { toSharingUsage(it) }
            .cache()

    override fun onAttach() {
        super.onAttach()

        // startWith(Unit) triggers the first fetch on attach. switchMap drops any fetch still
        // pending when a later transaction succeeds. An error ends this subscription after it is
        // passed to ErrorHandler.
        DisposableRegistry.attach(this,
                transactionCompleted.startWith(Unit)
                        .switchMap { observeSharings(it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::applySharings, this::showSharingError)
        )

        // Open-usage loading is keyed to whether open sharing is shown. distinctUntilChanged stops
        // each re-mapping of the sharings from starting a new load. A change to false switches to
        // an empty stream, which disposes of a load still in progress.
        DisposableRegistry.attach(this,
                openUsageVisible.distinctUntilChanged()
                        .switchMap { loadOpenUsage(it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showOpenUsage, this::showOpenUsageError)
        )

        // The average is gated on the same open-sharing flag, so it is loaded and updated only for
        // open sharing. Like the other pipelines, it stops after its first error.
        DisposableRegistry.attach(this,
                openUsageVisible.distinctUntilChanged()
                        .switchMap { loadAverageUsage(it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showAverageUsage, this::showAverageUsageError)
        )
    }

    val sharee: ShareeName get() = shareeName

    /**
     * Each read calls the provider, so two reads can return different values.
     */
    private val maxSharableData: DataWithUnit? get() = maxSharableDataProvider()

    val appUpdatableView: BehaviorSubject<CharSequence> get() = connectionSubject

    fun getSharingActive(): BehaviorSubject<Boolean> = sharingActive

    /**
     * Emits true once and completes. The same holds for callsAndTextsEnabled.
     */
    val dataEnabled: Observable<Boolean> get() = Observable.just(true)
    fun getCallsAndTextsInactive(): BehaviorSubject<Boolean> = callsAndTextsInactive
    fun getDataSharingLabel(): BehaviorSubject<Int> = dataSharingLabel
    fun getSharingTypeLabel(): BehaviorSubject<Int> = sharingTypeLabel
    fun getRenewalText(): BehaviorSubject<CharSequence> = renewalText
    fun getRenewalShown(): BehaviorSubject<Boolean> = renewalShown
    fun getNoDataPermissionShown(): BehaviorSubject<Boolean> = noDataPermissionShown
    fun getNoDataPermissionLabel(): BehaviorSubject<Int> = noDataPermissionLabel

    fun getEditLabel(): BehaviorSubject<Int> = editLabel
    fun canEditSharing(): BehaviorSubject<Boolean> = canEditSharing
    fun getShowSetupButton(): BehaviorSubject<Boolean> = showSetupButton

    val callsAndTextsEnabled: Observable<Boolean> get() = Observable.just(true)

    fun getCallsAndTextsActive(): BehaviorSubject<Boolean> = callsAndTextsActive
    fun getCallsAndTextsLabel(): BehaviorSubject<Int> = callsAndTextsLabel

    fun getCallsAndTextsCost(): BehaviorSubject<CharSequence> = callsAndTextsCost
    fun getCallsAndTextsRenewal(): BehaviorSubject<CharSequence> = callsAndTextsRenewal
    val isCallsAndTextsRenewalShown: BehaviorSubject<Boolean> get() = callsAndTextsRenewalShown
    fun getCanSetupCallsAndTexts(): BehaviorSubject<Boolean> = canSetupCallsAndTexts

    fun getOpenUsageVisible(): BehaviorSubject<Boolean> = openUsageVisible
    fun getOpenUsageText(): BehaviorSubject<CharSequence> = openUsageText
    fun getOpenUsageLoading(): BehaviorSubject<Boolean> = openUsageLoading
    fun getOpenUsageError(): BehaviorSubject<Boolean> = openUsageError

    fun getAverageVisible(): BehaviorSubject<Boolean> = averageVisible
    fun getAverageLabel(): BehaviorSubject<Int> = averageLabel

    fun getAverageText(): BehaviorSubject<CharSequence> = averageText
    fun getAverageLoading(): BehaviorSubject<Boolean> = averageLoading
    fun getAverageError(): BehaviorSubject<Boolean> = averageError
    fun isAllocationVisible(): BehaviorSubject<Boolean> = allocationVisible
    fun getAllocationEmpty(): BehaviorSubject<Boolean> = allocationEmpty
    fun getAllocationAmount(): BehaviorSubject<DataWithUnit> = allocationAmount
    fun getAllocationUsedSubject(): BehaviorSubject<DataWithUnit> = allocationUsed
    fun getAllocationTotal(): BehaviorSubject<DataWithUnit> = allocationTotal
    fun getCanEditAllocation(): BehaviorSubject<Boolean> = canEditAllocation
    fun getCanIncreaseAllocation(): BehaviorSubject<Boolean> = canIncreaseAllocation
    fun getCanAddAllocation(): BehaviorSubject<Boolean> = canAddAllocation

    fun getRecurringAllocationVisible(): BehaviorSubject<Boolean> = recurringAllocationVisible
    fun getAllocationLabel(): BehaviorSubject<Int> = allocationLabel
    fun getAllocationDetail(): BehaviorSubject<CharSequence> = allocationDetail
    fun getRecurringAllocation(): BehaviorSubject<Boolean> = recurringAllocation

    fun getAllocationActionLabel(): BehaviorSubject<Int> = allocationActionLabel
    fun getAllocationEditable(): BehaviorSubject<Boolean> = allocationEditable
    fun canViewSharing(): BehaviorSubject<Boolean> = canViewSharing

    /**
     * A Success signals transactionCompleted, which refetches the sharings. Every state then
     * updates the processing flag, which is true only while the state is Processing.
     */
    override fun onTransactionStateChanged(transaction: Transaction?, state: TransactionState) {
        super.onTransactionStateChanged(transaction, state)

        if (state == TransactionState.Success) {
            transactionCompleted.onNext(Unit)
        }

        transactionProcessing.onNext(state == TransactionState.Processing)
    }

    /**
     * Sums this sharee's usage in one month, in MB. A month's sharing details count when their
     * number, with all whitespace removed, equals the sharee's number. For example, "12 34"
     * matches "1234".
     */
    private fun toSharingUsage(pair: Pair<Int, UsageMonth>): Optional<DataWithUnit> {
        // Usage of this sharee only, matched on the number without whitespace
        val sharingDetails = pair.second.data?.sharingDetails
                ?.filter { Regex("\\s").replace(it.msisdn, "") == shareeName.msisdn }
        // A month without details (null) becomes absent, which monthsWithSharing reads as no
        // sharing. Details with no entry for this sharee become 0 MB and still count as present.
        // For example, entries of 200 and 300.5 become 500.5 MB.
        return when {
            sharingDetails == null -> Optional.absent()
            sharingDetails.isEmpty() -> Optional.of(DataWithUnit.ZERO_MB)
            else -> Optional.of(DataWithUnit.createFromDouble(sharingDetails.sumByDouble { it.amount.toDouble() }, DataUnit.MB))
        }
    }

    /**
     * sharingProvider() is called on every invocation, so each transaction completion starts a new
     * request. combineLatest re-emits the last sharings list with each new processing flag.
     */
    private fun observeSharings(it: Unit): Observable<kotlin.Pair<SharingsDto, Boolean>> {
        return Observables.combineLatest(
                sharingProvider().toObservable(),
                transactionProcessing
        ) { sharings, transactionProcessing -> sharings to transactionProcessing }
    }

    /**
     * Maps the outbound sharing for this sharee onto every view subject, then keeps it for the
     * click handlers. The action flags all require that no transaction is processing and that the
     * user has data permission.
     */
    private fun applySharings(sharings: kotlin.Pair<SharingsDto, Boolean>) {
        val (allSharings, transactionProcessing) = sharings

        // Compares the numbers exactly, with no whitespace removed.
        val found = allSharings.outbound?.find { it.msisdn == shareeName.msisdn }

        // This also happens after a stop succeeds and the refetched list no longer contains the
        // sharee.
        if (found == null) {
            // Close if no sharing
            view.close()
            return
        }

        connectionSubject.onNext(App.getInstance().getString(R.string.manage_sharing_connection_with_msisdn, found.msisdn.formatShortNumber()))
        // Data counts as active only when the sharing type includes data and the sharing has
        // allocated data. The label and the edit text below use the same test.
        sharingActive.onNext(found.toSharingType().hasData() && found.hasAllocatedData())
        dataSharingLabel.onNext(if (found.toSharingType().hasData() && found.hasAllocatedData()) R.string.manage_sharing_data_sharing else R.string.manage_sharing_not_sharing_data)
        editLabel.onNext(if (!found.toSharingType().hasData() || !found.hasAllocatedData()) R.string.manage_sharing_setup else R.string.manage_sharing_edit)

        // Editing is blocked only when all of these hold: allocation is not allowed, the sharing
        // is open recurring, and the sharing type includes data.
        canEditSharing.onNext(allowsAllocation
                || !(found.toDataSharingType() == DataSharingType.ALL_RECURRING)
                || !found.toSharingType().hasData())

        // No label is picked for other data sharing types or when nothing is allocated.
        val sharingTypeResId: Int? = if (found.hasAllocatedData()) {
            when (found.toDataSharingType()) {
                DataSharingType.ALL_RECURRING -> R.string.manage_sharing_open_sharing
                DataSharingType.ALLOCATED_RECURRING -> R.string.manage_sharing_monthly_allowance
                DataSharingType.ALLOCATED_ONE_OFF -> R.string.manage_sharing_one_off_allowance
                else -> null
            }
        } else null

        // With no label, the subject keeps the label it had before.
        if (sharingTypeResId != null) {
            sharingTypeLabel.onNext(sharingTypeResId)
        }

        // Show the renewal date if the date and the data sharing type are known and the sharing is active
        val renewalDate = found.dataAllocation?.nextRecurrenceDate ?: this.renewalDate
        // The date comes from the allocation's next recurrence, or from the constructor's renewal
        // date when that is missing.
        if (renewalDate == null || found.toDataSharingType() == null || !found.hasAllocatedData()) {
            renewalShown.onNext(false)
        } else {
            renewalShown.onNext(true)
            // Recurring types show a renewal date, and all other known types show a count of days
            // left.
            val daysBased = when (found.toDataSharingType()) {
                DataSharingType.ALL_RECURRING -> false
                DataSharingType.ALLOCATED_RECURRING -> false
                else -> true
            }

            if (daysBased) {
                val timeSpan = Hours.hoursBetween(DateTime.now(), renewalDate)
                // Hours.hoursBetween counts whole hours, and the days are rounded up. For example,
                // 30 hours gives 1.25, which becomes 2 days.
                val days = Math.ceil(timeSpan.hours / 24.toDouble()).toInt()
                renewalText.onNext(App.getInstance().getString(R.string.manage_sharing_days_left, App.getInstance().resources.getQuantityString(R.plurals.days, days, days)))
            } else {
                renewalText.onNext(App.getInstance().getString(R.string.manage_sharing_renews_on, FormatUtils.formatShortDayMonth(renewalDate)))
            }
        }

        // The setup button needs data permission, no transaction in progress, and data enabled for
        // the account. When the account still has data share remaining, the sharing must already
        // include data. Without allocation support, it is shown only while data is not shared or
        // not allocated.
        showSetupButton.onNext(
                !transactionProcessing
                        && hasDataPermission
                        && (!allSharings.hasDataShareRemaining() || found.toSharingType().hasData())
                        && enabledSharingType.hasData()
                        && (allowsAllocation || !found.toSharingType().hasData() || !found.hasAllocatedData())
        )

        // The label is pushed only when it is shown, so the hidden state keeps any earlier label.
        if (!hasDataPermission) {
            noDataPermissionShown.onNext(true)
            noDataPermissionLabel.onNext(R.string.sharing_home_no_data_permission)
        } else {
            noDataPermissionShown.onNext(false)
        }

        // Calls-and-texts setup needs permission, no transaction in progress, and minutes and
        // texts enabled, and hasMinutesAndTextShareRemaining() must be false.
        canSetupCallsAndTexts.onNext(
                !transactionProcessing
                        && hasDataPermission
                        && enabledSharingType.hasMinutesTexts()
                        && !allSharings.hasMinutesAndTextShareRemaining()
        )

        callsAndTextsInactive.onNext(!found.toSharingType().hasMinutesTexts())
        callsAndTextsActive.onNext(found.toSharingType().hasMinutesTexts())
        callsAndTextsLabel.onNext(if (found.toSharingType().hasMinutesTexts()) R.string.manage_sharing_calls_and_texts else R.string.manage_sharing_not_sharing_calls_and_texts)

        // The cost text is set only when minutes and texts are shared, and it keeps its last value
        // otherwise.
        if (found.toSharingType().hasMinutesTexts()) {
            callsAndTextsCost.onNext(
                    App.getInstance().getString(
                            R.string.manage_sharing_calls_and_texts_costs,
                            Constants.SHARING_COST_CALLS_AND_TEXTS.formatMoney(true, true)
                    )
            )
        }

        // Unlike the data renewal, this date comes only from the constructor and never from the
        // allocation.
        val renewalDate2 = this.renewalDate
        if (renewalDate2 != null && found.toSharingType().hasMinutesTexts()) {
            callsAndTextsRenewalShown.onNext(true)
            callsAndTextsRenewal.onNext(App.getInstance().getString(R.string.manage_sharing_renews_on, FormatUtils.formatShortDayMonth(renewalDate2)))
        } else {
            callsAndTextsRenewalShown.onNext(false)
        }

        // This value drives both usage pipelines in onAttach. It is true only for open recurring
        // sharing with allocated data and data enabled.
        openUsageVisible.onNext(found.toDataSharingType() == DataSharingType.ALL_RECURRING && found.hasAllocatedData() && enabledSharingType.hasData())

        // The allocation card is for one-off or allocated recurring sharing. It also needs an
        // allocation object, allocated data and data enabled.
        allocationVisible.onNext((found.toDataSharingType() == DataSharingType.ALLOCATED_ONE_OFF
                || found.toDataSharingType() == DataSharingType.ALLOCATED_RECURRING)
                && found.dataAllocation != null
                && found.hasAllocatedData()
                && enabledSharingType.hasData())

        // True for any known data sharing type other than open recurring, so one-off sharing shows
        // this section too.
        recurringAllocationVisible.onNext(
                found.toDataSharingType() != null
                        && found.toDataSharingType() != DataSharingType.ALL_RECURRING
                        && found.hasAllocatedData()
                        && enabledSharingType.hasData()
        )

        // BehaviorSubject.value returns what was pushed just above, so this block follows the
        // visibility computed in this same pass.
        if (allocationVisible.value == true) {
            // A missing allocation or balance counts as 0 MB.
            val allocationAmount: DataWithUnit = found.dataAllocation?.amountMBWithUnit ?: DataWithUnit.ZERO_MB
            val allocationTotal: DataWithUnit = found.dataAllocation?.currentBalance ?: DataWithUnit.ZERO_MB

            // compareTo ignores scale, so both 0 and 0.00 MB count as empty. For an empty
            // allocation, the amount, used and total subjects keep their earlier values.
            if (allocationAmount.amount.compareTo(BigDecimal.ZERO) == 0) {
                this.allocationEmpty.onNext(true)
            } else {
                this.allocationEmpty.onNext(false)
                // Used is the allocation minus the remaining balance, with a floor of zero. For
                // example, 1024 MB allocated with 300 MB left gives 724 MB used. With 1200 MB
                // left, it gives 0 MB.
                val allocationUsed = allocationAmount.minus(allocationTotal).coerceAtLeast(DataWithUnit.ZERO_MB)
                this.allocationAmount.onNext(allocationAmount)
                this.allocationUsed.onNext(allocationUsed)
                this.allocationTotal.onNext(allocationTotal)
            }

            // Actions need at least 102.4 MB to be available
            val minAmount = BigDecimal.valueOf(102.4)
            // The provider is read once here, so both checks below see the same value.
            val maxSharable: DataWithUnit? = maxSharableData

            // Increasing needs at least 102.4 MB more that can be shared. When the sharable amount
            // is unknown (null), increasing is still offered.
            canIncreaseAllocation.onNext(
                    !transactionProcessing
                            && hasDataPermission
                            && allowsAllocation
                            && (maxSharable == null || maxSharable.amountInMb >= minAmount)
            )


            // Adding compares the sharee's remaining balance with the 102.4 MB minimum, not the
            // sharable amount.
            canAddAllocation.onNext(
                    !transactionProcessing
                            && hasDataPermission
                            && allowsAllocation
                            && allocationTotal.amountInMb >= minAmount
            )

            canEditAllocation.onNext(
                    !transactionProcessing
                            && hasDataPermission
                            && allowsAllocation
            )
        }


        if (recurringAllocationVisible.value == true) {
            val amount = found.dataAllocation?.recurringAmountMB
            val amountDataWithUnit = amount?.let { DataWithUnit.createFromDecimal(it, DataUnit.MB) }

            // Edit mode needs both a recurring amount and the type string "RECURRING". Otherwise
            // the setup promo is shown.
            if (amountDataWithUnit != null && found.dataAllocation?.type == "RECURRING") {
                allocationLabel.onNext(R.string.manage_sharing_monthly_allowance)
                allocationDetail.onNext(amountDataWithUnit.format(DataFormatScenario.SHARING_ALLOCATION_RECURRING_AMOUNT))
                allocationActionLabel.onNext(R.string.manage_sharing_edit)
                recurringAllocation.onNext(true)

            } else {
                // allocationDetail is not pushed in this branch, so any earlier detail text stays
                // in the subject.
                allocationLabel.onNext(R.string.manage_sharing_future_allocation_setup_promo)
                allocationActionLabel.onNext(R.string.manage_sharing_setup)
                recurringAllocation.onNext(false)
            }

            allocationEditable.onNext(
                    !transactionProcessing
                            && hasDataPermission
                            && allowsAllocation
            )
        }

        canViewSharing.onNext(!transactionProcessing && hasDataPermission)

        // Saved last, so the click handlers see the sharing that the view is now showing.
        sharingResponse = found
        lastSharings = allSharings
    }

    private fun showSharingError(e: Throwable) {
        // Errors reach this only once, because the sharings subscription in onAttach ends after an
        // error.
        ErrorHandler.handle(e, view)
    }

    /**
     * Sets the loading flag before subscribing. The show and error handlers clear it again. For
     * false, the empty stream emits nothing, so the last open-usage values stay in their subjects.
     */
    private fun loadOpenUsage(it: Boolean): Observable<DataWithUnit> {
        if (it) {
            openUsageLoading.onNext(true)
            return currentMonthUsage()
        } else {
            return Observable.empty()
        }
    }

    /**
     * The first cached month is taken. If the provider completes without any month, or the current
     * month has no sharing details, the error text is shown.
     */
    private fun currentMonthUsage(): Observable<DataWithUnit> {
        return usageByMonth
                .take(1L)
                .map { it.get() }
                .firstOrError()
                .toObservable()
    }

    /**
     * Collects the index of every month with sharing details and waits for the usage stream to
     * complete. 12 is only a capacity hint for the list, not a limit. For example, months
     * [present, absent, present] give {0, 2}.
     */
    private fun monthsWithSharing(): Single<Set<Int>> {
        return usageByMonth
                .toList(12)
                .map { list ->
                    // Indexes of the months with usage, the current month always included
                    list.mapIndexedNotNullTo(mutableSetOf(0)) { index, usage ->
                        if (usage.isPresent) index else null
                    }
                }
    }

    /**
     * Clears the error state left by an earlier failure before it shows the text.
     */
    private fun showOpenUsage(used: DataWithUnit) {
        openUsageLoading.onNext(false)
        openUsageError.onNext(false)
        openUsageText.onNext(used.format(DataFormatScenario.SHARING_ALL_USAGE))
    }

    /**
     * The error text takes the place of the usage, so the view shows it in the same spot.
     */
    private fun showOpenUsageError(error: Throwable) {
        openUsageLoading.onNext(false)
        openUsageError.onNext(true)
        openUsageText.onNext(resources.getString(R.string.manage_sharing_usage_error))
    }

    /**
     * The average is computed only once the set of months with sharing is known. Like open usage,
     * false emits nothing and leaves the earlier values.
     */
    private fun loadAverageUsage(it: Boolean): Observable<Optional<AverageData>> {
        if (it) {
            averageLoading.onNext(true)
            return monthsWithSharing().flatMapObservable { loadAverageForMonths(it) }
        } else {
            return Observable.empty()
        }
    }

    /**
     * The set always contains index 0, so its size is 1 plus the number of earlier months with
     * sharing. For example, {0, 1, 2, 4} has size 4. It averages the present months among indexes
     * 1 to 5, which are 1, 2 and 4. {0, 1} shows last month alone.
     */
    private fun loadAverageForMonths(available: Set<Int>): Observable<Optional<AverageData>> {
        return if (available.size <= 1) {
            // Not enough data
            Observable.just(Optional.absent<AverageData>())
        } else if (available.size >= 4) {
            // Calculate the average for the past five months
            usageByMonth
                    .skip(1L)
                    .take(5L)
                    .filter { isDataPresent(it) }
                    .toList()
                    .map { averageOf(it) }
                    .toObservable()

        } else if (available.contains(1)) {
            // Show the previous month's usage
            usageByMonth
                    .skip(1L)
                    .take(1L)
                    .map { toAverageData(it) }
        } else {
            // For example, {0, 3} has two or three indexes but no last month, so the average is
            // hidden.
            Observable.just(Optional.absent<AverageData>())
        }
    }

    /**
     * The label tells the view whether the value is an average or last month's usage. An absent
     * result hides the whole average row.
     */
    private fun showAverageUsage(it: Optional<AverageData>) {
        averageLoading.onNext(false)
        averageError.onNext(false)

        if (it.isPresent) {
            averageLabel.onNext(if (it.get().isAverageOrLast) R.string.manage_sharing_monthly_average else R.string.manage_sharing_last_month)
            averageText.onNext(it.get().value.format(DataFormatScenario.SHARING_ALL_USAGE))
            averageVisible.onNext(true)
        } else {
            averageVisible.onNext(false)
        }
    }

    /**
     * Turns off loading and shows the error text. The average subscription has ended by this
     * point.
     */
    private fun showAverageUsageError(error: Throwable) {
        averageLoading.onNext(false)
        averageError.onNext(true)
        averageText.onNext(resources.getString(R.string.manage_sharing_usage_error))
    }

    /**
     * Does nothing without a visible view, without data permission, or before the first sharing
     * has been loaded.
     */
    fun onSharingClicked() {
        if (!isViewVisible() || !hasDataPermission) {
            return
        }

        val sharingResponse = this.sharingResponse ?: return
        // With no data sharing type or no allocated data, the user goes to data setup when
        // allocation is allowed. Otherwise a confirmation for switching to open sharing is shown.
        if (sharingResponse.toDataSharingType() == null || !sharingResponse.hasAllocatedData()) {
            if (allowsAllocation) {
                view.navigateWithArgs(NavRoute.SharingSetupInit, Bundle(1).apply {
                    putParcelable("state", InitState.SetupDataSharing(shareeName))
                })
            } else {
                view.showDialogWithArgs(NavRoute.DialogSharingConfirmation, Bundle(1).apply {
                    putParcelable("state", ConfirmationState(shareeName, SetupFlow.SWITCH_TO_OPEN_SHARING, null, null, null, null, null, null))
                })
            }
        } else {
            val dataSharingType = sharingResponse.toDataSharingType()!!
            // Allocated sharing is offered a switch to open sharing. Any other type goes to the
            // swap-type flow with its current sharing and data types.
            if (dataSharingType == DataSharingType.ALLOCATED_ONE_OFF || dataSharingType == DataSharingType.ALLOCATED_RECURRING) {
                view.showDialogWithArgs(NavRoute.DialogSharingConfirmation, Bundle(1).apply {
                    putParcelable("state", ConfirmationState(shareeName, SetupFlow.SWITCH_TO_OPEN_SHARING, null, null, null, null, null, null))
                })

            } else {
                view.navigateWithArgs(NavRoute.SharingSetupInit, Bundle(1).apply {
                    putParcelable("state", InitState.SwapDataSharingType(shareeName, sharingResponse.toSharingType(), sharingResponse.toDataSharingType()!!))
                })
            }
        }
    }

    /**
     * Needs no loaded sharing, and it does not check visibility or permission.
     */
    fun onSetupCallsAndTextsClicked() {
        view.showDialogWithArgs(NavRoute.DialogSharingConfirmation, Bundle(1).apply {
            putParcelable("state", ConfirmationState(shareeName, SetupFlow.SETUP_CALLS_AND_TEXTS, null, null, null, null, null, null))
        })
    }

    /**
     * apply is inline, so each `?: return` inside it returns from this whole method before
     * navigateWithArgs is called. Nothing opens when the sharable amount or the current balance is
     * unknown.
     */
    fun onGiveMoreDataClicked() {
        view.navigateWithArgs(
                NavRoute.SharingSetupEnterCurrentMonth,
                Bundle(1).apply {
                    putParcelable("state", EnterAmountState.Absolute(
                            SetupFlow.GIVE_MORE_DATA,
                            maxSharableData ?: return,
                            shareeName,
                            null,
                            sharingResponse?.dataAllocation?.currentBalance ?: return,
                            null,
                            null
                    ))
                }
        )
    }

    /**
     * The current balance fills both the first amount argument and the later balance argument.
     * Without a balance, the early return skips navigation.
     */
    fun onTakeBackDataClicked() {
        view.navigateWithArgs(
                NavRoute.SharingSetupEnterCurrentMonth,
                Bundle(1).apply {
                    putParcelable("state", EnterAmountState.Absolute(
                            SetupFlow.TAKE_BACK_DATA,
                            sharingResponse?.dataAllocation?.currentBalance ?: return,
                            shareeName,
                            null,
                            sharingResponse?.dataAllocation?.currentBalance,
                            null,
                            null
                    ))
                }
        )
    }

    /**
     * Needs a loaded sharing, an attached view and a known sharable amount, or else it returns
     * without navigating.
     */
    fun onSetupOneOffClicked() {
        val sharingResponse = this.sharingResponse ?: return
        val view = view ?: return
        view.navigateWithArgs(NavRoute.SharingSetupEnterCurrentMonth, Bundle(1).apply {
            putParcelable("state", EnterAmountState.Absolute(
                    SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION,
                    maxSharableData ?: return,
                    shareeName,
                    null,
                    null,
                    null,
                    DataSharingType.ALLOCATED_ONE_OFF
            ))
        })
    }

    /**
     * A "RECURRING" allocation opens the edit flow, and any other sharing opens recurring setup
     * with the allocated recurring type. Both flows pass the renewal day of the month, the
     * recurring cap and the current amount, and each can be null.
     */
    fun onEditAllocationClicked() {
        val isRecurring = sharingResponse?.dataAllocation?.type == "RECURRING";
        // Counts every outbound sharing in the last list, not only this sharee's, and uses 0
        // before any load.
        val shareeCount = lastSharings?.outbound?.size ?: 0
        val capOnSharedAllocation = sharingResponse?.dataAllocation?.recurringAmountMB?.let { DataWithUnit.createFromDecimal(it, DataUnit.MB) }

        // Both branches return without navigating when the sharable amount is unknown.
        val nextState = if (isRecurring) {
            EnterAmountState.Percentage(
                    shareeCount,
                    maxSharableData ?: return,
                    shareeName,
                    SetupFlow.EDIT_RECURRING_DATA_ALLOCATION,
                    sharingResponse?.dataAllocation?.nextRecurrenceDate?.dayOfMonth,
                    capOnSharedAllocation,
                    sharingResponse?.dataAllocation?.amountMBWithUnit,
                    null,
                    null
            )
        } else {
            EnterAmountState.Percentage(
                    shareeCount,
                    maxSharableData ?: return,
                    shareeName,
                    SetupFlow.SETUP_RECURRING_DATA_ALLOCATION,
                    sharingResponse?.dataAllocation?.nextRecurrenceDate?.dayOfMonth,
                    capOnSharedAllocation,
                    sharingResponse?.dataAllocation?.amountMBWithUnit,
                    null,
                    DataSharingType.ALLOCATED_RECURRING
            )
        }

        view.navigateWithArgs(NavRoute.SharingSetupEnterFutureMonths, Bundle(1).apply {
            putParcelable("state", nextState)
        })
    }

    fun onStopSharingClicked() {
        val sharingResponse = this.sharingResponse ?: return
        val sharingType = sharingResponse.toSharingType()

        // Sharing of both kinds opens the stop-sharing screen. Any other type opens a confirmation
        // dialog that carries the type.
        when (sharingType) {
            SharingType.BOTH -> {
                view.navigateWithArgs(NavRoute.StopSharing, Bundle(1).apply {
                    putParcelable("sharee", shareeName)
                })
            }

            else -> {
                view.showDialogWithArgs(NavRoute.DialogStopSharingConfirmation, Bundle(2).apply {
                    putSerializable("stop_type", sharingType)
                    putParcelable("sharee", shareeName)
                })
            }
        }
    }

    /**
     * Passes the type as two flags, one for data and one for minutes and texts. doFinally hides
     * the progress after both success and error. It uses the view captured at the start, even if
     * the presenter's view changes later.
     */
    fun stopSharing(type: SharingType, name: ShareeName) {
        val view = view ?: return
        view.setProgressVisible(true)

        DisposableRegistry.attach(this,
                stopSharingAction(name, type.hasData(), type.hasMinutesTexts())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally {
                            view.setProgressVisible(false)
                        }
                        .subscribe({ onStopSucceeded() }, { showStopError(view, it) })
        )
    }

    private fun showStopError(view: ManageSharingView, e: Throwable) {
        ErrorHandler.handle(e, view)
    }

    /**
     * Records the cancellation with the API value of the type that was being stopped.
     */
    fun onStopCancelled(type: SharingType) {
        App.getInstance().analyticsTracker.trackEvent(
                AnalyticsTracker.Event.SHARING_STOP_CANCELLED,
                mapOf("SharingStopType" to type.apiValue)
        )
    }

    private fun onStopSucceeded() {
        // Do nothing
    }

    /**
     * isAverageOrLast is true for an average of several months and false for last month's value
     * alone. This choice picks the label in showAverageUsage.
     */
    private data class AverageData(
            val isAverageOrLast: Boolean,
            val value: DataWithUnit
    )

    /**
     * Marks the value as last month. An absent month becomes 0 MB.
     */
    private fun toAverageData(it: Optional<DataWithUnit>) = Optional
            .of(
                    AverageData(
                            false,
                            it.orNull() ?: DataWithUnit.ZERO_MB
                    )
            )

    private fun isDataPresent(it: Optional<DataWithUnit>): Boolean {
        return it.isPresent
    }

    /**
     * The list holds only present months, as averageOf is reached only after the filter. For
     * example, 1000, 500 and 1500 MB give 3000 / 3 = 1000.0, which becomes 1000.0 MB.
     */
    private fun averageOf(it: List<Optional<DataWithUnit>>): Optional<AverageData> {
        val average = it
                .map { it.orNull()?.amountInMb?.toDouble() ?: 0.0 }
                .sum() / it.size

        return Optional.of(
                AverageData(
                        true,
                        DataWithUnit.createFromDecimal(BigDecimal("$average"), DataUnit.MB)
                )
        )
    }

}
