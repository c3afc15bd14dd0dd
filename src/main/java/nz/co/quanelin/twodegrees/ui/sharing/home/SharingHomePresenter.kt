/*
 * Drives the sharing home screen. On attach it combines the sharing list from sharingProvider with
 * contact permission, the connect-contacts prompt state and the transaction-processing flag, and
 * turns the result into list rows published on the sharees subject. A second stream from the same
 * provider computes the two data breakdown graphs and their visibility flags. Pushing to
 * refreshRequests restarts both streams, and onTransactionStateChanged does that on Success while
 * also toggling transactionInProgress, which gates the add button and editability. The presenter
 * also acts as the ConnectContactView for its embedded ConnectContactPresenter, which feeds the
 * connect-contacts row through setButtonLabels and setPromptVisible.
 */
package nz.co.quanelin.twodegrees.ui.sharing.home

import android.os.Bundle
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import com.welveza.android.disposable.DisposableRegistry
import com.google.common.base.Optional
import com.google.common.collect.ComparisonChain
import com.google.common.collect.Ordering
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.math.BigDecimal
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.Constants
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.error.ErrorHandler
import nz.co.quanelin.twodegrees.models.ShareeName.NumberOnly
import nz.co.quanelin.twodegrees.models.ShareeName.WithContactName
import nz.co.quanelin.twodegrees.models.SharingType
import nz.co.quanelin.twodegrees.models.dto.accounts.SharingResponse
import nz.co.quanelin.twodegrees.models.dto.accounts.SharingsDto
import nz.co.quanelin.twodegrees.models.transaction.isValidSharingMethod
import nz.co.quanelin.twodegrees.models.transaction.toSharingType
import nz.co.quanelin.twodegrees.models.transaction.Transaction
import nz.co.quanelin.twodegrees.models.transaction.TransactionState
import nz.co.quanelin.twodegrees.models.view.InfoComponent
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.common.ContactPermissionState
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.connectcontact.ConnectContactConductorView
import nz.co.quanelin.twodegrees.ui.connectcontact.ConnectContactPresenter
import nz.co.quanelin.twodegrees.ui.connectcontact.ConnectContactView
import nz.co.quanelin.twodegrees.ui.info.InfoController
import nz.co.quanelin.twodegrees.ui.sharing.home.SharingHomeShareeListModelItem.AddSomeOne
import nz.co.quanelin.twodegrees.ui.sharing.home.SharingHomeShareeListModelItem.ConnectContact
import nz.co.quanelin.twodegrees.ui.sharing.home.SharingHomeShareeListModelItem.InvalidData
import nz.co.quanelin.twodegrees.ui.sharing.home.SharingHomeShareeListModelItem.Sharee
import nz.co.quanelin.twodegrees.ui.web.WebContainerController
import nz.co.quanelin.twodegrees.utils.DataUnit
import nz.co.quanelin.twodegrees.utils.DataWithUnit
import nz.co.quanelin.twodegrees.utils.NumberUtils
import nz.co.quanelin.twodegrees.utils.formatMoney
import nz.co.quanelin.twodegrees.utils.spannedFromText

/**
 * maxSharableData is read once and drives the sharing breakdown, while maxSharableDataProvider is
 * invoked afresh for the own-data breakdown on each emission.
 */
class SharingHomePresenter(
    private val sharingEditable: Boolean,
    private val enabledSharingType: SharingType,
    private val sharingProvider: () -> Single<SharingsDto>,
    private val maxSharableData: DataWithUnit?,
    private val maxSharableDataProvider: () -> DataWithUnit?,
    private val isBusiness: Boolean,
    private val ownerId: String?
) : BasePresenter<SharingHomeView>(), ConnectContactPresenter.Callbacks, ConnectContactView {

    /**
     * Has no initial value, so subscribers see nothing until the first list load finishes.
     */
    val sharingListEmpty: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * Replaced wholesale on every rebuild of the list, starting from an empty list before the
     * first load.
     */
    val sharees = BehaviorSubject.createDefault<List<SharingHomeShareeListModelItem>>(emptyList())
    /**
     * true means the sharing-with tab is shown and false means the breakdown tab; it starts as
     * true.
     */
    val sharingWithSelected = BehaviorSubject.createDefault<Boolean>(true)
    /**
     * true only while the last reported transaction state was Processing; it feeds the add-button
     * condition and observeEditableAndIdle.
     */
    private val transactionInProgress= BehaviorSubject.createDefault<Boolean>(false)
    private val connectContactVisible = BehaviorSubject.createDefault<Boolean>(false)
    /**
     * Stays absent until setButtonLabels runs, so the connect row cannot appear before then even
     * if the prompt is visible.
     */
    private val connectContactItem = BehaviorSubject.createDefault<Optional<ConnectContact>>(Optional.absent())
    /**
     * A PublishSubject, so pushes made before onAttach subscribes are lost; both streams use
     * startWith(Unit) to get their initial load.
     */
    private val refreshRequests = PublishSubject.create<Unit>()
    val connectContactPresenter = ConnectContactPresenter(this, this, true)

    /**
     * These four subjects have no initial value, so combineBreakdownVisibility emits nothing until
     * both flags have been published at least once.
     */
    val hasOwnDataBreakdown = BehaviorSubject.create<Boolean>()
    val remainingBreakdownItems = BehaviorSubject.create<List<SharingHomeGraphModelItem>>()
    val hasSharingBreakdown = BehaviorSubject.create<Boolean>()
    val sharingBreakdownItems = BehaviorSubject.create<List<SharingHomeGraphModelItem>>()

    /**
     * Emits true when either graph is visible, for example own false and sharing true gives true.
     */
    private fun combineBreakdownVisibility(): Observable<Boolean> =
            Observable.combineLatest(hasOwnDataBreakdown, hasSharingBreakdown, BiFunction { a, b -> a || b })

    /**
     * Returns the combined breakdown visibility, with no input from transactionInProgress.
     */
    fun subscribeToTransactionState(): Observable<Boolean> {
        return combineBreakdownVisibility()
    }

    fun observeSharingWithSelected(): Observable<Boolean> = sharingWithSelected
    fun observeNotSharingWithSelected(): Observable<Boolean> = sharingWithSelected.map { !it }
    /**
     * Each inverted value switches to a fresh subscription of the same inverted stream, which
     * replays the current value, so the output follows the inverse of sharingWithSelected.
     */
    fun observeDataBreakdownSelected(): Observable<Boolean> = observeNotSharingWithSelected()
            .switchMap { observeNotSharingWithSelected() }



    /**
     * Emits true only when sharing is editable and no transaction is Processing, and re-emits
     * whenever the flag changes.
     */
    fun observeEditableAndIdle(): Observable<Boolean> =
            transactionInProgress.map { !it && sharingEditable }

    /**
     * Invokes the provider on each call, so two calls within one emission can return different
     * values.
     */
    private fun getMaxSharableData() = maxSharableDataProvider()

    /**
     * Re-evaluated on each access and emits a single string chosen by sharingEditable, then
     * completes.
     */
    val sharingMessage: Observable<String> get() {
            val titleString = if(!sharingEditable) resources.getString(R.string.sharing_cant_edit)
                    else resources.getString(R.string.sharing_message_all)
            return Observable.just(titleString)
        }


    /**
     * Builds the connect-contacts row from the action and dismiss labels plus the fixed blurb, and
     * the combineLatest in onAttach picks it up and rebuilds the list.
     */
    override fun setButtonLabels(titleRes: Int, actionRes: Int, dismissRes: Int) {
        connectContactItem.onNext(Optional.of(ConnectContact(actionRes, dismissRes, R.string.connect_contacts_blurb)))
    }

    /**
     * The connect row is added only while this is true and an item has been set.
     */
    override fun setPromptVisible(visible: Boolean) {
        connectContactVisible.onNext(visible)
    }

    /**
     * The connect presenter is attached before the streams subscribe, so its prompt and label
     * callbacks can arrive while the list is being built.
     */
    override fun onAttach() {
        super.onAttach()
        // The delegate merges the screen's BaseView with this presenter's ConnectContactView so
        // the connect presenter gets both.
        connectContactPresenter.attachView(ConnectContactViewDelegate(view, this))

        // Reduced to granted or not and deduplicated, so the list is rebuilt only when permission
        // actually flips.
        val permissionObservable = observeContactsPermissionState()
                .observeOn(Schedulers.computation())
                .map { it == ContactPermissionState.GRANTED }
                .distinctUntilChanged()

        // Each refresh switches to a new combineLatest with a fresh sharingProvider call and
        // disposes any load still in flight. Changes to permission, prompt visibility, connect
        // item or transaction state rebuild the rows from the last fetched dto without fetching
        // again.
        DisposableRegistry.attach(this,
            refreshRequests
                    .startWith(Unit)
                    .switchMap { _ ->
                        Observable.combineLatest(
                                sharingProvider().toObservable(),
                                permissionObservable,
                                connectContactVisible,
                                connectContactItem,
                                transactionInProgress,
                                Function5<SharingsDto, Boolean, Boolean, Optional<ConnectContact>, Boolean, List<SharingHomeShareeListModelItem>> { dto, hasContactPermission, connectContactVisible, connectContactItem, transactionProcessing ->
                                    val sharees = dto.outbound ?: emptyList()
                                    // An empty outbound list gives an empty model with no
                                    // AddSomeOne row, which also sets sharingListEmpty to true.
                                    if(sharees.isNotEmpty()) {
                                        // Names are keyed by msisdn; without permission the map is
                                        // empty, so every row shows only its number and sorting
                                        // falls back to msisdn.
                                        val names = if (hasContactPermission) NumberUtils.lookupContactNames(sharees.map { it.msisdn }) else emptyMap()
                                        // true when at least one sharee flagged for data has a
                                        // sharing method that isValidSharingMethod rejects.
                                        val invalidDataInCallOnlySharee = sharees.indexOfFirst {
                                            it.data && !it.dataSharingMethod.isValidSharingMethod()
                                        } >= 0
                                        // If user has max-ed out data sharing, we need to show appropriate messaging
                                        val maxedOutData = dto.hasDataShareRemaining()
                                        val maxedOutMinutesAndTexts = dto.hasMinutesAndTextShareRemaining()

                                        // Row order is AddSomeOne first, then the optional connect
                                        // row, then at most one InvalidData message, then the
                                        // sorted sharees. Add is enabled only when nothing is
                                        // processing, sharing is editable, no sharee has invalid
                                        // data, and at least one of minutes/texts or data is
                                        // enabled by enabledSharingType and not flagged by the dto
                                        // check.
                                        val model = arrayListOf<SharingHomeShareeListModelItem>(
                                                AddSomeOne(sharees.size,
                                                // Don't show add button if remaining options are not available
                                                // Also don't show if invalid data in sharee
                                                !transactionProcessing
                                                && (!maxedOutMinutesAndTexts && enabledSharingType.hasMinutesTexts()
                                                || !maxedOutData && enabledSharingType.hasData() )
                                                && sharingEditable
                                                && !invalidDataInCallOnlySharee))
                                        // Add connect contacts button if needed
                                        if (connectContactVisible && connectContactItem.isPresent) {
                                            model.add(connectContactItem.get())
                                        }
                                        // Only the first matching branch adds a message, so
                                        // invalid data outranks the maxed-out messages, and the
                                        // cant-edit message appears only when none of the others
                                        // apply.
                                        if (invalidDataInCallOnlySharee) {
                                            model.add(InvalidData(R.string.sharing_invalid_data))
                                        } else if (maxedOutData && maxedOutMinutesAndTexts) {
                                            model.add(InvalidData(R.string.sharing_maxed_out_data_and_minutes))
                                        } else if (maxedOutData) {
                                            model.add(InvalidData(R.string.sharing_maxed_out_data))
                                        } else if (maxedOutMinutesAndTexts) {
                                            model.add(InvalidData(R.string.sharing_maxed_out_minutes))
                                        } else if (!sharingEditable) {
                                            model.add(InvalidData(R.string.sharing_cant_edit))
                                        }
                                        // Sharee rows are editable only when no sharee has invalid
                                        // data.
                                        sharees
                                            .sortedWith(ShareeComparator(names))
                                            .forEach { sharee -> model.add(buildShareeItem(sharee, names,
                                                invalidDataInCallOnlySharee.not())) }
                                        model
                                    }
                                    else emptyList()
                                }
                        )
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view.setProgressVisible(true) }
                    .subscribe(
                            { list ->
                                view.setProgressVisible(false)
                                // The empty flag is published before the list itself.
                                sharingListEmpty.onNext(list.isEmpty())
                                sharees.onNext(list)
                            },
                            { err ->
                                view.setProgressVisible(false)
                                // After an error this subscription is finished, so further
                                // refreshRequests pushes no longer reload the list for this
                                // attach.
                                ErrorHandler.handle(err, view)
                            }
                    )
        )

        //Observables for Sharing with and Data breakdown
        DisposableRegistry.attach(this,
            refreshRequests
                    .startWith(Unit)
                    .switchMapSingle { sharingProvider() }
                    .map { it.outbound?.filter { it.hasAllocatedData() } ?: emptyList() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { sharees ->
                                val totalSharedData =
                                        DataWithUnit.Companion.createFromDouble(sharees.sumByDouble { it.dataAllocation?.recurringAmountMB?.toDouble() ?: 0.0 }, DataUnit.MB)
                                // The sum uses recurringAmountMB from sharees with allocated data,
                                // with a null amount counted as 0. For example 500 and 1500 MB
                                // give 2000 MB; the graph shows only when maxSharableData is set
                                // and the total is above zero.
                                val dataBreakdownVisible = maxSharableData != null && totalSharedData.amount > BigDecimal.ZERO
                                hasSharingBreakdown.onNext(dataBreakdownVisible)
                                if (dataBreakdownVisible) {
                                    // The null check on the line above guarantees a value for the
                                    // non-null assertion. The left slice is the fixed maximum
                                    // minus the recurring total, for example the maximum minus
                                    // 2000 MB.
                                    val dataLeftToShare = maxSharableData!!.minus(totalSharedData)
                                    sharingBreakdownItems.onNext(listOf(
                                            SharingHomeGraphModelItem(R.string.sharing_home_breakdown_label_left, R.color.sharingHome_breakdown_left, dataLeftToShare),
                                            SharingHomeGraphModelItem(R.string.sharing_home_breakdown_label_sharing, R.color.sharingHome_breakdown_sharing, totalSharedData)
                                    ))
                                }

                                //Data breakdown graph
                                val totalUsedData =
                                        DataWithUnit.Companion.createFromDouble(sharees.sumByDouble { it.dataAllocation?.amountMB?.toDouble() ?: 0.0 }, DataUnit.MB)
                                // This graph sums amountMB rather than recurringAmountMB and
                                // checks the provider's current maximum instead of the fixed one.
                                val breakdownVisible = getMaxSharableData() != null && totalUsedData.amount > BigDecimal.ZERO
                                hasOwnDataBreakdown.onNext(breakdownVisible)
                                if(breakdownVisible) {
                                    // The provider is invoked again here, separately from the
                                    // visibility check.
                                    val remainingData = getMaxSharableData()!!.minus(totalUsedData)
                                    remainingBreakdownItems.onNext(listOf(
                                            SharingHomeGraphModelItem(R.string.sharing_home_breakdown_label_left_desc, R.color.sharingHome_breakdown_left, remainingData),
                                            SharingHomeGraphModelItem(R.string.sharing_home_breakdown_label_sharing_desc, R.color.sharingHome_breakdown_sharing, totalUsedData)
                                    ))
                                }
                            },
                            {
                                // On failure both flags go false, so combined breakdown visibility
                                // emits false; this stream also ends for the current attach.
                                hasSharingBreakdown.onNext(false)
                                hasOwnDataBreakdown.onNext(false)
                            }
                    )
        )

    }

    /**
     * The base detach runs first, then the connect presenter releases its delegate view.
     */
    override fun onDetach(view: SharingHomeView) {
        super.onDetach(view)
        connectContactPresenter.detachView()
    }

    /**
     * BaseView calls go to the screen's view, and ConnectContactView calls go to this presenter,
     * whose toggle and prompt handlers do nothing.
     */
    private class ConnectContactViewDelegate(private val realView: BaseView,
                                             private val connectContactView: ConnectContactView
    ) : BaseView by realView, ConnectContactConductorView, ConnectContactView by connectContactView {

        override fun setToggleVisible(visible: Boolean) {
            connectContactView.setToggleVisible(visible)
        }

        override fun setToggleChecked(checked: Boolean) {
            connectContactView.setToggleChecked(checked)
        }
    }


    /**
     * Forwards the permission result so the connect presenter can update its prompt.
     */
    override fun onContactsPermissionChanged(approved: Boolean) {
        super.onContactsPermissionChanged(approved)
        connectContactPresenter.onConnectResult(approved)
    }

    /**
     * Uses the contact name when one is known for the msisdn, otherwise a number-only name.
     */
    private fun buildShareeItem(sharee: SharingResponse, names: Map<String, String>, editable: Boolean): SharingHomeShareeListModelItem {
        val name = names[sharee.msisdn].let {
            if (it != null) {
                WithContactName(sharee.msisdn, it)
            } else {
                NumberOnly(sharee.msisdn)
            }
        }

        // Row colour and label. Data with allocated data, data plus minutes and texts, or minutes
        // and texts only, gives orange or pink with the matching labels. Data flagged with minutes and
        // texts but no allocated data gives pink "calls, inactive data". Data flagged but nothing allocated and
        // no minutes and texts gives grey "inactive".
        val (color, telephony) = when {
            // If data has been allocated or the line is call only, then sharing method is valid
            sharee.data && sharee.hasAllocatedData() || sharee.minutesAndText ->
                when {
                    // Example: data and minutesAndText with allocated data gives orange "data,
                    // calls"; minutesAndText alone gives pink "calls"; data without allocation and
                    // without minutesAndText falls to the outer else, giving grey "inactive".
                    sharee.hasAllocatedData() || !sharee.data ->
                        when {
                            sharee.data && sharee.minutesAndText ->
                                Pair(R.color.sunset_orange,
                                "${App.getInstance().getString(R.string.sharing_home_data)}, ${App.getInstance().getString(R.string.sharing_home_calls)}")
                            sharee.data ->
                                Pair(R.color.sunset_orange, App.getInstance().getString(R.string.sharing_home_data))
                            sharee.minutesAndText ->
                                Pair(R.color.lamington_pink, App.getInstance().getString(R.string.sharing_home_calls))
                            else -> Pair(R.color.grey_3, "")
                        }
                    // Invalid data states
                    else -> Pair(R.color.lamington_pink,
                            "${App.getInstance().getString(R.string.sharing_home_calls)}, ${App.getInstance().getString(R.string.sharing_home_inactive_data)}")
                }
            else -> Pair(R.color.grey_3, App.getInstance().getString(R.string.sharing_home_inactive))
        }

        // Only the first character of the label is title-cased. The editable flag is passed in two
        // argument positions.
        return Sharee(color, editable, name, telephony.replaceFirstChar { it.titlecase() }, editable)
    }

    /**
     * Navigates only while a view is attached; the "sharingInfo" tag is what buildSharingInfoText
     * matches to produce the body text.
     */
    fun showSharingInfo() {
        if (hasView()) {
            view.navigateWithArgs(NavRoute.Info, InfoController.createArguments(
                    R.string.sharing,
                    arrayListOf(InfoComponent(R.string.sharing_info_heading, tag = "sharingInfo")),
                    screen = AnalyticsTracker.Screen.SHARING_INFORMATION)
            )
        }
    }

    /**
     * Success reloads both streams. Every state update rewrites the flag, so any state other than
     * Processing clears it.
     */
    override fun onTransactionStateChanged(transaction: Transaction?, state: TransactionState) {
        super.onTransactionStateChanged(transaction, state)
        if (state == TransactionState.Success) {
            refreshRequests.onNext(Unit)
        }
        // Toggle flag if transaction in progress
        transactionInProgress.onNext(state == TransactionState.Processing)
    }

    // Data breakdown
    fun selectSharing() { sharingWithSelected.onNext(true) }
    /**
     * Switching to the breakdown tab also records the breakdown screen in analytics.
     */
    fun selectBreakdown() {
        sharingWithSelected.onNext(false)
        App.getInstance().getAnalyticsTracker().trackScreen(AnalyticsTracker.Screen.SHARING_BREAKDOWN)
    }

    fun openSharingSetup() {
        view.navigateTo(NavRoute.SharingSetupInit)
    }

    /**
     * The manage screen receives the sharee's name parcelable under the "sharee" key.
     */
    fun openManageSharing(item: Sharee) {
        view.navigateWithArgs(NavRoute.ManageSharing, Bundle(1).apply {
            putParcelable("sharee", item.shareeName)
        })
    }

    /**
     * These ConnectContactView callbacks do nothing; the list rows come only from setButtonLabels
     * and setPromptVisible.
     */
    override fun onConnectEnabled() {
    }

    override fun setToggleVisible(visible: Boolean) {
    }

    override fun setToggleChecked(checked: Boolean) {
    }

    /**
     * Always false, so the connect presenter is told not to show its own prompt.
     */
    override fun shouldShowPrompt() = false

    /**
     * Returns null for any tag other than "sharingInfo". Otherwise the base calls-and-texts fee is
     * formatted, and isBusiness chooses the body string and which terms link both underlined
     * phrases open.
     */
    fun buildSharingInfoText(view: BaseView, tag: String?): CharSequence? {

        if (tag == "sharingInfo") {
            val context = App.getInstance()
            val baseFee = Constants.SHARING_COST_CALLS_AND_TEXTS.formatMoney(true, true)

            return if (!isBusiness) {
                context.spannedFromText(R.string.sharing_info_body_business,
                    baseFee, null,
                    context.getString(R.string.sharing_info_dataTerms),
                    listOf(
                        UnderlineSpan(), TAndCClickableSpan(view, isFamilyTerms = true)
                    ),
                    context.getString(R.string.sharing_info_callsTerms),
                    listOf(
                        UnderlineSpan(), TAndCClickableSpan(view, isFamilyTerms = true)
                    )
                )
            } else context.spannedFromText(R.string.sharing_info_body,
                baseFee, null,
                context.getString(R.string.sharing_info_dataTerms),
                listOf(
                    UnderlineSpan(), TAndCClickableSpan(view, isFamilyTerms = false)
                ),
                context.getString(R.string.sharing_info_callsTerms),
                listOf(
                    UnderlineSpan(), TAndCClickableSpan(view, isFamilyTerms = false)
                )
            )
        }
        return null
    }

    /**
     * Orders sharees by rank, then by contact name with unnamed sharees last, then by msisdn.
     */
    private class ShareeComparator(private val contactNames: Map<String, String>) : Comparator<SharingResponse> {

        override fun compare(sharee1: SharingResponse, sharee2: SharingResponse) =
                compareSharees(sharee1, sharee2)

        private fun getSortRank(sharee: SharingResponse) : Int {
            // A missing allocation or amount compares as 0, so it counts as no data.
            val hasData = (sharee.dataAllocation?.amountMB?.compareTo(BigDecimal.ZERO) ?: 0) > 0
            val isSharing = (sharee.dataAllocation?.recurringAmountMB?.compareTo(BigDecimal.ZERO) ?: 0) > 0
            val isFcfs = sharee.dataSharingMethod == "FCFS"
            // Lower rank sorts first
            return when {
                // Example ranks: amount 100 with recurring 0 gives 0; any positive recurring gives
                // 1; neither with FCFS gives 2; neither with minutes and texts gives 3; otherwise
                // 4.
                hasData && !isSharing -> 0
                !isSharing -> when {
                    isFcfs -> 2
                    sharee.toSharingType().hasMinutesTexts() -> 3
                    else -> 4
                }
                else -> 1
            }
        }

        fun compareSharees(sharee1: SharingResponse, sharee2: SharingResponse): Int {
            val primaryComparison = getSortRank(sharee1).compareTo(getSortRank(sharee2))
            if (primaryComparison != 0) return primaryComparison

            val sharee1Name = contactNames[sharee1.msisdn]
            val sharee2Name = contactNames[sharee2.msisdn]

            // Within one rank, a named sharee sorts before an unnamed one, and two unnamed sharees
            // are ordered by their msisdn strings.
            return ComparisonChain.start()
                    .compare(sharee1Name, sharee2Name, Ordering.natural<String>().nullsLast<String>())
                    .compare(sharee1.msisdn, sharee2.msisdn)
                    .result()
        }
    }

    /**
     * Clicking opens the web container with the terms page chosen by isFamilyTerms.
     */
    private class TAndCClickableSpan(private val baseView: BaseView,
                                     private val isFamilyTerms: Boolean) : ClickableSpan() {
        override fun onClick(widget: View) {
            baseView.navigateWithArgs(NavRoute.WebContainer, WebContainerController.createArguments(
                    widget.context.getString(R.string.termsAndConditions),
                    if (isFamilyTerms) "https://www.carrier.example/termsofuse/mobile/extra-services/sharing-services/family-shareteam-share-terms-and-conditions/" else
                    "https://www.carrier.example/termsofuse/mobile/extra-services/sharing-services/shared-data-terms-and-conditions/",
                    0
            ))
            // The matching terms screen is tracked after navigation starts.
            App.getInstance().getAnalyticsTracker().trackScreen(if (isFamilyTerms) AnalyticsTracker.Screen.SHARING_FAMILY_TERMS else AnalyticsTracker.Screen.SHARING_DATA_TERMS)
        }
    }

    /**
     * An empty companion object with no members.
     */
    companion object
}
