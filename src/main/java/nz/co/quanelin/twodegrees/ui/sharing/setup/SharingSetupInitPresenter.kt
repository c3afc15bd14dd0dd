/*
 * Runs the first step of setting up or changing a sharing. It keeps the chosen sharee, sharing
 * type and data sharing type in behavior subjects, and derives the streams the view binds to from
 * them: labels, visibility flags and whether confirm is enabled. On Next it builds the route and
 * setup state for the next dialog. The constructor's InitState sets the starting selections and
 * which data sharing types may be picked. onAttach subscribes to the sharings stream and to queued
 * contact permission requests, attaching both to DisposableRegistry with this presenter. onSave
 * and onCreate carry the three selections through a Bundle.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import com.google.common.base.Optional
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.functions.Function5
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import com.welveza.android.disposable.DisposableRegistry
import java.util.EnumSet
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.error.ErrorHandler
import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.models.SharingType
import nz.co.quanelin.twodegrees.models.dto.accounts.SharingsDto
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.ContactPermissionState
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.connectcontact.ConnectContactPresenter
import nz.co.quanelin.twodegrees.ui.sharing.DataSharingType
import nz.co.quanelin.twodegrees.ui.sharing.state.ConfirmationState
import nz.co.quanelin.twodegrees.ui.sharing.state.EnterAmountState
import nz.co.quanelin.twodegrees.ui.sharing.state.InitState
import nz.co.quanelin.twodegrees.ui.sharing.state.SetupFlow
import nz.co.quanelin.twodegrees.ui.sharing.state.SharingSetupState
import nz.co.quanelin.twodegrees.utils.DataUnit
import nz.co.quanelin.twodegrees.utils.DataWithUnit
import nz.co.quanelin.twodegrees.utils.FormatUtils
import nz.co.quanelin.twodegrees.utils.NumberUtils

/**
 * state picks the flow, the starting selections and where the sharee comes from.
 * enabledSharingType limits which sharing types Next can produce. dataAllocationEnabled decides
 * whether the user picks a data sharing type or ALL_RECURRING is used.
 */
class SharingSetupInitPresenter(
    private val state: InitState,
    private val enabledSharingType: SharingType,
    private val dataAllocationEnabled: Boolean
) : BasePresenter<SharingSetupInitView>(), ConnectContactPresenter.Callbacks {

    companion object {}

    /**
     * Set once in init. It is passed as the available amount to both amount-entry states built in
     * onNextClicked.
     */
    private val dataAllowance: DataWithUnit
    /**
     * Passed as numSharees to the percentage entry state. It is 0 when the connection or its
     * sharings are null.
     */
    private val recurringSharingCount: Int

    /**
     * Starts absent. It is written by setSharingType, the init block and onCreate. In AddNew mode
     * each distinct change resets selectedDataSharingType.
     */
    val selectedSharingType : BehaviorSubject<Optional<SharingType>> = BehaviorSubject.createDefault(Optional.absent())
    val selectedDataSharingType : BehaviorSubject<Optional<DataSharingType>> = BehaviorSubject.createDefault(Optional.absent())
    /**
     * showManualInput and expandManualInput both set this true. It feeds the manual input streams
     * and the contacts prompt visibility.
     */
    private val shareeSelectorManualInputVisible: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * While true, observeContactPermissionPromptVisible emits false whatever the other inputs are.
     * It is always set together with manualInputForced.
     */
    private val forceGone: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val manualInputForced: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Only requests made after onAttach subscribes are seen, since a PublishSubject does not
     * replay. Each true starts a wait for the next permission state.
     */
    private val pendingSync : PublishSubject<Boolean> = PublishSubject.create()
    val selectedSharee : BehaviorSubject<Optional<ShareeName>> = BehaviorSubject.createDefault(Optional.absent())
    /**
     * These three start true and are overwritten from onSharingsLoaded once the sharings stream
     * delivers a value.
     */
    val dataSharingAvailable : BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)
    val callsAndTextsSharingAvailable : BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)
    val bothSharingAvailable : BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)
    /**
     * Set once in init and read by updateDataSharingType, which ignores any type not in this set.
     */
    val availableDataSharingTypes : BehaviorSubject<Set<DataSharingType>> = BehaviorSubject.create()

    /**
     * Only the two listed flows have a screen, so any other flow returns null.
     */
    fun analyticsScreen(): AnalyticsTracker.Screen? {
        return when (state.flow) {
            SetupFlow.ADD_NEW_PERSON -> AnalyticsTracker.Screen.ADD_SHARING
            SetupFlow.SWITCH_TO_DATA_ALLOCATION -> AnalyticsTracker.Screen.SWAP_SHARING
            else -> null
        }
    }

    /**
     * Emits a single title for the three listed flows. Any other flow gets a stream that completes
     * without a value.
     */
    fun titleResource() : Observable<Int> {
        return when (state.flow) {
            SetupFlow.ADD_NEW_PERSON -> Observable.just(R.string.sharing_add_someone)
            SetupFlow.SWITCH_TO_DATA_ALLOCATION,
            SetupFlow.SETUP_DATA -> Observable.just(R.string.sharing_edit_sharing)
            else -> Observable.empty()
        }
    }

    init {
        // The allowance is read in MB. DataWithUnit.ZERO_MB is used when any part of the chain is
        // null.
        dataAllowance =
            App.getInstance().appState.customer.connection?.sharingsMaxShareableData?.let {
                return@let DataWithUnit.createFromDecimal(it, DataUnit.MB)
            } ?: DataWithUnit.ZERO_MB

        // Example: three outbound sharings, two with allocation type RECURRING and one with a null
        // allocation, give 2.
        recurringSharingCount =
            App.getInstance().appState.customer.connection?.sharings?.outbound?.count { it.dataAllocation?.type == "RECURRING" } ?: 0


        // The selections are linked only in AddNew mode. BehaviorSubject replays its current
        // value, so both handlers run at once with absent values: the sharing type is cleared,
        // then the data sharing type.
        if (state === InitState.AddNew) {
            selectedSharee.subscribe { sharee -> this@SharingSetupInitPresenter.clearSharingTypeIfNoSharee(sharee) }
            // distinctUntilChanged compares the Optional contents. Re-emitting the same sharing
            // type therefore does not wipe a chosen data sharing type.
            selectedSharingType.distinctUntilChanged().subscribe { type -> this@SharingSetupInitPresenter.resetDataSharingType(type) }
        }

        // When swapping, the currently used type is removed. For example, if state.selected is
        // ALL_RECURRING, only the other types can be chosen.
        val allOf : EnumSet<DataSharingType> = EnumSet.allOf(DataSharingType::class.java)
        if (state is InitState.SwapDataSharingType) {
            allOf.remove(state.selected)
        }
        availableDataSharingTypes.onNext(allOf)


        // These preselections happen after the AddNew-only links, so they never trigger the
        // resets.
        if (state is InitState.SwapDataSharingType) {
            selectedSharee.onNext(Optional.of(state.existingSharee))
            selectedSharingType.onNext(Optional.of(state.sharingType))
        } else if (state is InitState.SetupDataSharing) {
            selectedSharingType.onNext(Optional.of(SharingType.DATA))
        }
    }

    override fun shouldShowPrompt(): Boolean {
        return true
    }

    override fun onConnectEnabled() {
    }

    /**
     * The !! holds because each subject is created with a default value. An absent selection is
     * stored as null.
     */
    override fun onSave(bundle: Bundle) {
        super.onSave(bundle)
        bundle.putSerializable("sharing_type", selectedSharingType.value!!.orNull())
        bundle.putSerializable("data_sharing_type", selectedDataSharingType.value!!.orNull())
        bundle.putParcelable("sharee", selectedSharee.value!!.orNull())
    }

    /**
     * Order matters in AddNew mode. Restoring the sharing type first resets the data sharing type,
     * which is then restored. Restoring an absent sharee last clears the sharing type again. The
     * data sharing type is written directly here, without the availability check in
     * updateDataSharingType.
     */
    override fun onCreate(bundle: Bundle) {
        super.onCreate(bundle)
        selectedSharingType.onNext(Optional.fromNullable(bundle.getSerializable("sharing_type") as SharingType?))
        selectedDataSharingType.onNext(Optional.fromNullable(bundle.getSerializable("data_sharing_type") as DataSharingType?))
        selectedSharee.onNext(Optional.fromNullable(bundle.getParcelable<ShareeName>("sharee")))
    }

    /**
     * Exact negation of isContactPermissionBlocked: only PERMANENTLY_DENIED and USER_DISABLED
     * count as unusable.
     */
    private fun isContactPermissionUsable(it: ContactPermissionState): Boolean {
        return it != ContactPermissionState.PERMANENTLY_DENIED && it != ContactPermissionState.USER_DISABLED
    }

    private fun isContactPermissionBlocked(it: ContactPermissionState): Boolean {
        return it == ContactPermissionState.USER_DISABLED || it == ContactPermissionState.PERMANENTLY_DENIED
    }

    /**
     * Only PERMANENTLY_DENIED sends the user to settings. USER_DISABLED keeps the normal positive
     * label.
     */
    private fun getContactsPositiveLabelRes(it: ContactPermissionState) : Int {
        return if (it == ContactPermissionState.PERMANENTLY_DENIED)
            R.string.connect_contacts_go_to_settings
        else
            R.string.connect_contacts_positive;
    }

    /**
     * An absent sharee passes null to FormatUtils.isValidPhoneNumber.
     */
    private fun observeShareeMsisdnValid(): Observable<Boolean> {
        return selectedSharee.map {
            FormatUtils.isValidPhoneNumber(it.orNull()?.msisdn);
        }
    }

    /**
     * Shows the swap label once a contact with a name was picked. A NumberOnly or absent sharee
     * gets the pick-from-contacts label.
     */
    private fun getPickerLabelRes(it : Optional<ShareeName>): Int {
        return if (it.orNull() is ShareeName.WithContactName)
            R.string.setup_sharing_swap
        else
            R.string.setup_sharing_pick_from_contacts
    }

    /**
     * False unless the enabled type includes data and allocation is enabled. Then AddNew follows
     * the chosen sharing type, and the other two states are fixed at true. Any other state throws
     * when this is called, not when it is subscribed.
     */
    fun observeDataSharingAllowed(): Observable<Boolean> {
        if (enabledSharingType.hasData() && dataAllocationEnabled) {
            return if (state == InitState.AddNew) {
                return selectedSharingType.map { hasDataSharing(it) }
            } else if (state is InitState.SetupDataSharing || state is InitState.SwapDataSharingType) {
                return Observable.just(true)
            } else {
                throw IllegalStateException()
            }
        }

        return Observable.just(false)
    }

    /**
     * An absent sharing type counts as no data.
     */
    private fun hasDataSharing(it: Optional<SharingType>): Boolean {
        return it.orNull()?.let { return@let it.hasData() } ?: false
    }

    fun observeManualInputVisible(): Observable<Boolean> {
        return shareeSelectorManualInputVisible
    }

    fun observeManualInputHidden() : Observable<Boolean> {
        return observeManualInputVisible().map { !it }
    }

    fun observeContactPermissionBlocked() : Observable<Boolean> {
        return observeContactsPermissionState().map { isContactPermissionBlocked(it) }
    }

    fun observeContactsPositiveLabel() : Observable<Int> {
        return observeContactsPermissionState().map { getContactsPositiveLabelRes(it) }
    }

    fun observePickerLabel() : Observable<Int> {
        return selectedSharee.map { getPickerLabelRes(it) }
    }

    fun observeAddNew(): Observable<Boolean> {
        return Observable.just(state === InitState.AddNew)
    }

    fun observeContactsPermissionUsable() : Observable<Boolean> {
        return observeContactsPermissionState().map { isContactPermissionUsable(it) }
    }

    // The contacts prompt shows while manual input is hidden, permission is missing and it isn't forced away
    fun observeContactPermissionPromptVisible(): Observable<Boolean> {
        // combineLatest emits only after all three sources have emitted. The two subjects have
        // defaults, so the first output waits on the first permission state.
        return Observable.combineLatest<Boolean, ContactPermissionState, Boolean, Boolean>(
            shareeSelectorManualInputVisible,
            observeContactsPermissionState(),
            forceGone,
            Function3 { manualInputVisible, permissionState, gone ->
                !manualInputVisible && permissionState != ContactPermissionState.GRANTED && !gone
            }
        )
    }

    /**
     * No else branch is needed: the expression when has to cover every InitState.
     */
    fun observeShareeSelectionValid(): Observable<Boolean> {
        return when (state) {
            is InitState.SetupDataSharing, is InitState.SwapDataSharingType -> Observable.just(false)
            InitState.AddNew -> observeShareeMsisdnValid()
        }
    }

    fun observeConfirmEnabled(): Observable<Boolean> {
        // In AddNew mode, a valid msisdn, a chosen sharing type and, when data is allowed, a data
        // sharing type are all needed. For example, valid number plus DATA but no data sharing
        // type gives false. Outside AddNew with data allowed, only the data sharing type matters.
        return Observable.combineLatest<Boolean, Boolean, Optional<SharingType>, Boolean, Optional<DataSharingType>, Boolean>(
            observeShareeMsisdnValid(),
            observeIsAddNew(),
            selectedSharingType,
            observeDataSharingAllowed(),
            selectedDataSharingType,
            Function5 { msisdnValid, addNew, sharingType, dataAllowed, dataSharingType ->
                return@Function5 if (dataAllowed && !addNew) {
                    dataSharingType.isPresent
                } else {
                    msisdnValid && (!addNew || sharingType.isPresent) && (!dataAllowed || dataSharingType.isPresent)
                }
            }
        )
    }

    fun observeIsAddNew(): Observable<Boolean> {
        return Observable.just(state === InitState.AddNew)
    }

    fun setSharingType(sharingType: SharingType) {
        selectedSharingType.onNext(Optional.of(sharingType))
    }

    fun setDataSharingType(dataSharingType: DataSharingType) {
        updateDataSharingType(dataSharingType)
    }

    /**
     * Returns silently when there is no view, no sharee, no chosen type under BOTH, or NONE is
     * enabled. The state's own sharee takes precedence over the selected one.
     */
    fun onNextClicked() {
        if (!hasView()) return

        val shareeName = state.sharee ?: selectedSharee.value?.orNull() ?: return
        val sharingType = when (enabledSharingType) {
            SharingType.DATA -> enabledSharingType
            SharingType.CALLS_AND_TEXTS -> enabledSharingType
            SharingType.BOTH -> selectedSharingType.value!!.orNull() ?: return
            SharingType.NONE -> return
        }
        // With allocation disabled, data sharing always falls back to ALL_RECURRING and no choice
        // is read.
        val dataSharingType = if (enabledSharingType.hasData()) {
            if (!dataAllocationEnabled)
                DataSharingType.ALL_RECURRING
            else
                selectedDataSharingType.value!!.orNull()
        } else {
            null
        }

        // Calls and texts go straight to confirmation with no data sharing type. A DATA or BOTH
        // selection is routed by its data sharing type below.
        val destination: Pair<NavRoute, SharingSetupState> = if (sharingType == SharingType.CALLS_AND_TEXTS) {
            NavRoute.DialogSharingConfirmation to ConfirmationState(
                shareeName,
                state.flow,
                null,
                null,
                null,
                null,
                SharingType.CALLS_AND_TEXTS,
                null
            )
        } else when (dataSharingType) {
            DataSharingType.ALL_RECURRING -> {
                NavRoute.DialogSharingConfirmation to ConfirmationState(
                    shareeName,
                    state.flow,
                    null,
                    null,
                    null,
                    null,
                    sharingType,
                    dataSharingType
                )
            }
            DataSharingType.ALLOCATED_RECURRING -> {
                // Percentage entry for recurring allocation. It receives the count of existing
                // recurring sharings and the maximum shareable data.
                NavRoute.SharingSetupEnterFutureMonths to EnterAmountState.Percentage(
                    numSharees = recurringSharingCount,
                    available = dataAllowance,
                    sharee = shareeName,
                    flow = state.flow,
                    startDayOfMonth = null,
                    oldAmount = null,
                    newSharingType = sharingType,
                    newDataSharingType = dataSharingType
                )
            }
            DataSharingType.ALLOCATED_ONE_OFF -> {
                // One-off allocation enters an absolute amount for the current month. No recurring
                // amount has been entered yet.
                NavRoute.SharingSetupEnterCurrentMonth to EnterAmountState.Absolute(
                    flow = state.flow,
                    available = dataAllowance,
                    sharee = shareeName,
                    enteredRecurringAmount = null,
                    oldAmount = null,
                    newSharingType = sharingType,
                    newDataSharingType = dataSharingType
                )
            }
            else -> return
        }
        val (route, setupState) = destination
        // The cast requires each setup state built above to be Parcelable. The next screen reads
        // it under the "state" key.
        val bundle = Bundle(1).also { it.putParcelable("state", setupState as Parcelable) }
        view.showDialogWithArgs(route, bundle)
    }

    /**
     * Emits only when the number differs from the current msisdn, so repeated input does not
     * trigger the AddNew resets. A null or blank number clears the sharee, which in AddNew also
     * clears the sharing type.
     */
    fun selectConnection(number: String?) {
        val connectionMsisdn = selectedSharee.value!!.orNull()?.msisdn
        if (number != connectionMsisdn) {
            val shareeName = if (number.isNullOrBlank()) {
                Optional.absent()
            } else {
                Optional.of<ShareeName>(ShareeName.NumberOnly(number))
            }
            selectedSharee.onNext(shareeName)
        }
    }

    /**
     * The pending request is queued before the dialog is shown. The wait in onAttach is then
     * already active when the permission state changes.
     */
    fun requestContactPermission() {
        if (contactPermissionState == ContactPermissionState.GRANTED) {
            this@SharingSetupInitPresenter.view.showInitialState()
        } else {
            pendingSync.onNext(true)
            this@SharingSetupInitPresenter.view.showContactPermissionDialog()
        }
    }

    private fun onContactPermissionChanged(permissionState: ContactPermissionState) {
        if (permissionState == ContactPermissionState.GRANTED) {
            this@SharingSetupInitPresenter.view.showInitialState()
        }
    }

    /**
     * The contact lookup runs on the computation scheduler and its result is delivered on the main
     * thread. The subscription is attached to DisposableRegistry with this presenter.
     */
    fun queryContactShareeName(uri: Uri) {
        DisposableRegistry.attach(this, Single
            .fromCallable { queryContactShareeNameBlocking(uri) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { name, e -> this@SharingSetupInitPresenter.onContactShareeLoaded(name, e) })
    }

    /**
     * Column 1 of the projection is the number, normalized before use, and column 0 is the display
     * name. A null cursor or an empty result throws, which the Single turns into an error for
     * onContactShareeLoaded. use closes the cursor either way.
     */
    private fun queryContactShareeNameBlocking(uri: Uri): ShareeName {
        val cursor = checkNotNull(
            App.getInstance().contentResolver.query(uri, arrayOf("display_name", "data1"), null, null, null)
        )
        return cursor.use {
            check(cursor.moveToFirst()) { "Unable to read from contact provider" }
            ShareeName.WithContactName(NumberUtils.normalizePhoneNumber(cursor.getString(1)), cursor.getString(0))
        }
    }

    /**
     * The Single's callback passes either a value or an error. A null name is therefore treated as
     * an error.
     */
    private fun onContactShareeLoaded(name: ShareeName?, e: Throwable?) {
        if (name != null) {
            selectedSharee.onNext(Optional.of(name))
        } else {
            ErrorHandler.handle(e!!, view)
        }
    }

    fun showManualInput() {
        shareeSelectorManualInputVisible.onNext(true)
    }

    fun hideManualInput() {
        shareeSelectorManualInputVisible.onNext(false)
    }

    fun openSystemSettings() {
        this@SharingSetupInitPresenter.view?.navigateTo(NavRoute.SystemAppSettings)
    }

    fun expandManualInput() {
        shareeSelectorManualInputVisible.onNext(true)
    }

    /**
     * Cancels in the two update flows are always tagged with the DATA api value.
     */
    fun onCancelClicked() {
        when (state.flow) {
            SetupFlow.ADD_NEW_PERSON -> {
                App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.SHARING_ADD_CANCELLED)
            }

            SetupFlow.SWITCH_TO_DATA_ALLOCATION, SetupFlow.SETUP_DATA -> {
                App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.SHARING_UPDATE_CANCELLED,
                    mapOf(
                        "SharingType" to SharingType.DATA.apiValue
                    )
                )
            }

            else -> return
        }
    }


    private fun clearSharingTypeIfNoSharee(sharee : Optional<ShareeName>) {
        if (!sharee.isPresent) {
            selectedSharingType.onNext(Optional.absent())
        }
    }

    /**
     * The new type is not used: any change clears the data sharing type.
     */
    private fun resetDataSharingType(type : Optional<SharingType>) {
        selectedDataSharingType.onNext(Optional.absent())
    }

    /**
     * Hides the contacts prompt and marks manual input as forced. clearForceGone undoes both.
     */
    fun setForceGone() {
        forceGone.onNext(true)
        manualInputForced.onNext(true)
    }

    fun clearForceGone() {
        forceGone.onNext(false)
        manualInputForced.onNext(false)
    }

    /**
     * null clears the selection. A type outside availableDataSharingTypes is dropped silently, for
     * example re-picking the type already in use when swapping.
     */
    private fun updateDataSharingType(sharingType: DataSharingType?) {
        if (sharingType == null) {
            selectedDataSharingType.onNext(Optional.absent())
        } else {
            if (availableDataSharingTypes.value?.contains(sharingType) == true) {
                selectedDataSharingType.onNext(Optional.of(sharingType))
            }
        }
    }

    /**
     * Example: with BOTH enabled and data share remaining, data and both become unavailable. Calls
     * and texts stay available unless minutes-and-texts share also remains.
     */
    private fun onSharingsLoaded(sharing: SharingsDto?, e: Throwable?) {
        if (sharing != null) {
            val unconfirmedCrossConnection = sharing.hasDataShareRemaining()
            val unconfirmedAccountOnly = sharing.hasMinutesAndTextShareRemaining()
            val dataSharingAvailable = !unconfirmedCrossConnection && enabledSharingType.hasData()
            this@SharingSetupInitPresenter.dataSharingAvailable.onNext(dataSharingAvailable)
            val callsAndTextsSharingAvailable = !unconfirmedAccountOnly && enabledSharingType.hasMinutesTexts()
            this@SharingSetupInitPresenter.callsAndTextsSharingAvailable.onNext(
                callsAndTextsSharingAvailable
            )
            this@SharingSetupInitPresenter.bothSharingAvailable.onNext(!unconfirmedCrossConnection && !unconfirmedAccountOnly && enabledSharingType == SharingType.BOTH)
        } else if (e != null) {
            ErrorHandler.handle(e, this@SharingSetupInitPresenter.view)
        }
    }

    /**
     * Both subscriptions are tied to this presenter through DisposableRegistry. The sharings
     * callback only handles an error when no value came.
     */
    override fun onAttach() {
        super.onAttach()
        DisposableRegistry.attach(this, App.getInstance().customerBroker.sharings.observeOn(AndroidSchedulers.mainThread())
            .subscribe { value, e -> this@SharingSetupInitPresenter.onSharingsLoaded(value, e) })
        // switchMapSingle drops an earlier wait when a new request arrives. Each request reacts
        // only to the first value of observeContactsPermissionState(true).
        DisposableRegistry.attach(this, pendingSync.switchMapSingle { pending: Boolean -> loadSharingsIfPending(pending) }
            .subscribe { onContactPermissionChanged(it) })

    }

    /**
     * A false request maps to a Single that never emits, so nothing is delivered until the next
     * request replaces it.
     */
    private fun loadSharingsIfPending(pending: Boolean): SingleSource<ContactPermissionState>
        = if (pending) observeContactsPermissionState(true).firstOrError() else Single.never()
}
