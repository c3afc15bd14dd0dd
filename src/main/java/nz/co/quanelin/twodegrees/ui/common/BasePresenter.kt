/*
 * Base presenter that ties a screen's view to shared app state. On attach it listens for update
 * and maintenance messages when the view is an AppUpdatableView, then polls transaction status and
 * draws a process-status banner through the view. The banner logic and its status live in the
 * companion object, so every presenter instance shares one status. Subclasses turn on maintenance
 * handling by overriding isMaintenanceEnabled, and hook transaction changes through
 * onTransactionStateChanged. The class also routes dialog button results, logout, connection
 * switching and contact-permission state.
 */
package nz.co.quanelin.twodegrees.ui.common

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import com.welveza.android.Logger
import com.welveza.android.presenter.ViewBoundPresenter
import com.welveza.android.disposable.DisposableRegistry
import com.welveza.android.util2.IntentUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.AppState
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.brokers.AuthBroker
import nz.co.quanelin.twodegrees.brokers.CustomerBroker
import nz.co.quanelin.twodegrees.error.ErrorHandler
import nz.co.quanelin.twodegrees.error.NonHaltingMaintenanceHttpException
import nz.co.quanelin.twodegrees.models.transaction.Transaction
import nz.co.quanelin.twodegrees.models.transaction.TransactionState
import nz.co.quanelin.twodegrees.models.view.AddOn
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails
import nz.co.quanelin.twodegrees.ui.web.WebContainerController
import nz.co.quanelin.twodegrees.utils.AddOnUtils

abstract class BasePresenter<T : BaseView> : ViewBoundPresenter<T>(), ContactPermissionStateProvider {

    companion object {

        /**
         * Held in the companion object, so one value is shared by all presenters; it decides
         * whether the next Processing emission animates the banner in.
         */
        private var processStatus = ProcessStatusViewState.GONE

        /**
         * The handler for our app state message.
         * @param appUpdatableView The current presenter's view
         * @param basePresenter The presenter who has subscribed to appstate
         * @param appMessageState The app state
         */
        private fun handleAppMessageState(appUpdatableView: AppUpdatableView, basePresenter: BasePresenter<*>, appMessageState: AppState.AppMessageState?) {
            // A null message state is ignored, so no prompt is shown.
            if (appMessageState == null) {
                return
            }
            when (appMessageState) {
                AppState.AppMessageState.RequiredUpdate -> appUpdatableView.showForcedUpdate()
                AppState.AppMessageState.RecommendedUpdate -> appUpdatableView.showOptionalUpdate()
                // Maintenance is passed to the presenter's handleAppMessage, which returns false
                // and shows nothing unless a subclass sets isMaintenanceEnabled to true.
                AppState.AppMessageState.Maintenance -> {
                    basePresenter.handleAppMessage(appMessageState)
                }

            }
        }

        /**
         * A helper function to map permission signals into ContactPermissionState
         * @param granted The emitted signal; any emission triggers a re-evaluation
         * @param basePresenter The current presenter, and place to query the applications permissions
         */
        private fun mapContactPermissionState(granted: Boolean, basePresenter: BasePresenter<*>): ContactPermissionState {
            // The emitted value is ignored; each emission re-reads contactPermissionState, so a
            // false signal can still map to GRANTED.
            return basePresenter.contactPermissionState
        }

        private fun handleTransactionState(presenter: BasePresenter<*>, transactionState: TransactionState) {
            // Emissions that arrive with no view attached are dropped before the subclass hook or
            // the shared status is touched.
            if (!presenter.hasView()) {
                return
            }
            val transaction = presenter.appState.currentTransaction

            // The subclass hook runs before the banner changes, and for every state, including
            // states the when below ignores.
            presenter.onTransactionStateChanged(transaction, transactionState)

            when (transactionState) {
                TransactionState.Processing -> transaction?.let {
                    // Only the first Processing after GONE or PROCESSING_COMPLETE animates the
                    // banner in; later Processing polls redraw it without animation. Example:
                    // Processing, Processing gives animate true, then false. With no current
                    // transaction, nothing is drawn and the status is left as it was.
                    processStatus = if (processStatus == ProcessStatusViewState.GONE || processStatus == ProcessStatusViewState.PROCESSING_COMPLETE) {
                        presenter.view?.showProcessStatus(true, it.errorMessage, true, R.color.white)
                        ProcessStatusViewState.PROCESSING
                    } else {
                        presenter.view?.showProcessStatus(false, it.errorMessage, true, R.color.white)
                        ProcessStatusViewState.PROCESSING
                    }
                }

                TransactionState.Success -> transaction?.let {
                    it.successScreen?.let { App.getInstance().analyticsTracker.trackScreen(it) }
                    it.successEvent?.let { App.getInstance().analyticsTracker.trackEvent(it.first, it.second) }
                    presenter.view?.showProcessStatus(true, it.title, false, R.color.bean_green)
                    processStatus = ProcessStatusViewState.PROCESSING_COMPLETE
                    presenter.appState.setTransactionPending(true, true)

                }
                is TransactionState.Failed -> transaction?.let {
                    it.failureScreen?.let { App.getInstance().analyticsTracker.trackScreen(it) }
                    it.failureEvent?.let { App.getInstance().analyticsTracker.trackEvent(it.first, it.second) }
                    // The state's message is used only for a retryable transaction. Example:
                    // message "X" and retryable gives "X"; not retryable, or a null message, falls
                    // back to the subtitle.
                    val message = transactionState.message?.let { text -> if (it.isRetryable) text else null } ?: it.subtitle
                    presenter.view?.showProcessStatus(true, message, false, R.color.error_orange)
                    processStatus = ProcessStatusViewState.PROCESSING_COMPLETE
                    presenter.appState.setTransactionPending(false, false)
                }

                TransactionState.Pause -> {
                    // Pause only hides the banner; the poll ends right after this emission because
                    // of takeUntil.
                    presenter.view?.setProcessStatusVisible(false)
                }

                else -> {
                }
            }
        }
    }

    protected val authBroker: AuthBroker by lazy { App.getInstance().authBroker }
    private val customerBroker: CustomerBroker by lazy { App.getInstance().customerBroker }
    protected val appState: AppState by lazy { App.getInstance().appState }

    /**
     * Read from the application rather than the view, so strings resolve even with no view
     * attached.
     */
    protected val resources: Resources
        get() = App.getInstance().resources

    private var transactionSubscription: Disposable? = null
    private val contactPermissionSubject = PublishSubject.create<Boolean>()

    protected fun createPostpayBundle(): Bundle {
        return Bundle().apply { putBoolean("isPostpay", appState.customer.isPostpay) }
    }

    protected val connectionDetails: ConnectionDetails?
        get() {
            val connection = appState.customer.connectionDetails

            if (connection == null) {
                // A missing connection has a side effect: the view is sent to Restart, and null is
                // still returned to the caller.
                view?.navigateWithArgs(NavRoute.Restart, createPostpayBundle())
            }

            return connection
        }

    /**
     * The current presenters logout implementation
     */
    fun logout() {
        if (appState.isSessionActive) {
            // The revoke call is subscribed without waiting for it, and the token is read before
            // appState.logout() runs.
            authBroker.revokeToken(appState.session?.accessToken).subscribe()
        }
        appState.logout()
        view?.navigateWithArgs(NavRoute.Login, createPostpayBundle())
    }

    /**
     * Any user action required to switch the current connection
     */
    open fun selectConnection(id: String, msisdn: String) {
        // Caches are cleared before the connection changes, so the dashboard reloads for the new
        // one; the msisdn, not the id, is what gets stored.
        customerBroker.clearCaches()
        appState.customer.setConnectionId(msisdn)
        view?.navigateWithArgs(NavRoute.Dashboard, createPostpayBundle())
    }

    val addOns: List<AddOn>
        get() {
            val context: Context = App.getInstance()
            return AddOnUtils.buildAddOns(context, appState.customer.connection?.addons)
        }

    /**
     * Derives the contact permission state from the view's permission status and the stored preferences
     */
    override val contactPermissionState: ContactPermissionState
        get() {
            // Order matters: a held permission is split by the stored disabled flag first, and
            // PERMANENTLY_DENIED is reached only when no rationale is due and a request was made
            // before.
            return when {
                view?.hasContactPermission() == true && !appState.isReadContactsDisabled() -> ContactPermissionState.GRANTED
                view?.hasContactPermission() == true && appState.isReadContactsDisabled() -> ContactPermissionState.USER_DISABLED
                view?.shouldShowContactRationale() == true -> ContactPermissionState.NONE
                // Asked before and no rationale to show: the system dialog will no longer appear
                appState.hasRequestedContactsPermission() -> ContactPermissionState.PERMANENTLY_DENIED
                else -> ContactPermissionState.NONE
            }
        }

    private val appUpdatableView: AppUpdatableView?
        get() = view as? AppUpdatableView

    override fun onAttach() {
        Logger.debug("polling", "onViewAttached %d", hashCode())
        // Message subscription happens only for views that implement AppUpdatableView; transaction
        // polling starts for any view.
        val updatableView = appUpdatableView
        updatableView?.run {
            appState.subscribeMessages(this@BasePresenter) { handleAppMessageState(this, this@BasePresenter, it) }
        }

        subscribeToTransactionState()
    }

    fun refreshTransactionStatus() {
        // Polling restarts only if the earlier subscription has ended or been disposed.
        subscribeToTransactionState()
    }

    fun dismissProcessStatus() {
        appState.clearTransaction()
        // Resetting the shared status to GONE makes the next Processing emission animate the
        // banner in again.
        processStatus = ProcessStatusViewState.GONE

        view?.setProcessStatusVisible(true)
    }

    private fun subscribeToTransactionState() {
        // Prevent multpile instances
        if (isViewVisible() && (transactionSubscription == null || transactionSubscription!!.isDisposed)) {

            // Polls from 0, stops after Pause is delivered, and handles each state on the main
            // thread. The disposable is registered against this presenter in DisposableRegistry.
            transactionSubscription = customerBroker.pollTransactionStatus(0)
                    .takeUntil { (it == TransactionState.Pause) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { transactionState ->
                        handleTransactionState(this@BasePresenter, transactionState)
                    }
                    .also { DisposableRegistry.attach(this, it) }
        }
    }

    /**
     * Maps a dialog tag and button to an action; any tag or button not listed falls through with
     * no action.
     */
    open fun onDialogResult(tag: String, which: Int, args: Bundle?) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> when (tag) {
                "requiredUpdate", "recommendedUpdate" -> view?.navigateWithArgs(NavRoute.Upgrade, createPostpayBundle())
                "err_serverMaintenance_halting" -> IntentUtils.viewUri(App.getInstance(), "https://www.carrier.example/mobile/common/login/login.jsp")
                "TAG_DATA_CLOCK_INTRO_DIALOG" -> {
                    App.getInstance().appState.markDataClockDialogSeen()
                    navigateToDataClock()
                }
                "TAG_PERMISSION_REQUEST_DIALOG" -> {
                    view?.showContactPermissionDialog()
                    App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.TOP_UP_CONTACT_LINKING)
                }
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                when (tag) {
                    "requiredUpdate", "recommendedUpdate" -> view?.onDialogAction(tag)
                    "err_serverMaintenance_nonHalting" -> IntentUtils.viewUri(App.getInstance(), "https://www.carrier.example/mobile/common/login/login.jsp")
                    "TAG_DATA_CLOCK_INTRO_DIALOG" -> App.getInstance().appState.markDataClockDialogSeen()
                }
            }
        }

        // Runs after every result, whichever button was pressed, so the view always hears about
        // the dialog's tag.
        view?.onDialogAction(tag)

    }

    fun navigateToDataClock() {
        App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.DATA_CLOCK_DASHBOARD)
        // The intro dialog shows until markDataClockDialogSeen is called from either of its
        // buttons; after that, this goes straight to the data clock screen.
        if (!appState.hasSeenDataClockDialog()) {
            view?.showDialogRoute(NavRoute.DialogDataClockIntro)
        } else {
            view?.navigateTo(NavRoute.DataClock)
        }
    }

    fun showDataClockTerms() {
        view?.navigateWithArgs(NavRoute.WebContainer, WebContainerController.createArguments(
                resources.getString(R.string.termsAndConditions), "https://www.carrier.example/termsofuse/mobile/extra-services/data-clock-terms-and-conditions/", 1))
    }

    open fun onContactsPermissionChanged(granted: Boolean) {
        // Pushes a signal whatever granted is, so observers re-read the state; recording the
        // request lets a later denial with no rationale read as PERMANENTLY_DENIED.
        contactPermissionSubject.onNext(true)
        appState.setRequestedContactsPermission(true)
    }

    protected open fun onTransactionStateChanged(transaction: Transaction?, state: TransactionState) {
    }

    /**
     * Our default mechanism to handle the # App Required # state
     */
    protected open fun handleRequiredUpdate(): Boolean {
        // Always returns true, meaning the state was handled.
        appUpdatableView?.showForcedUpdate()
        return true
    }

    /**
     * Shows the optional update prompt when this presenter has it enabled
     */
    protected open fun handleMaintenance(): Boolean {
        // Returns false, with no prompt and no saved day, unless a subclass turns maintenance on.
        if (isMaintenanceEnabled) {
            appUpdatableView?.showOptionalUpdate()
            appState.saveLatestAppVersionDay()
            return true
        }
        return false
    }

    /**
     * Our default action for handling application specific messages
     * @param message The raw app state from the appstate observable
     */
    protected open fun handleAppMessage(message: AppState.AppMessageState): Boolean {
        // Shown only once per saved maintenance day, and only when maintenance is enabled;
        // otherwise false tells the caller nothing was handled.
        if (isMaintenanceEnabled && !appState.isMaintenanceMessageDaySet()) {
            ErrorHandler.handle(NonHaltingMaintenanceHttpException(message.message), view)
            return true
        }
        return false
    }

    /**
     * Whether this presenter reacts to update and maintenance messages
     */
    protected open val isMaintenanceEnabled: Boolean
        get() = false


    protected open fun isViewVisible(): Boolean {
        // With no view attached this reads false.
        return view?.isActive() == true
    }

    /**
     * A helper function to observe the contact permission state
     * This covers two sources of change:
     * Observing read contacts disabled (the user selecting don't ask again)
     * Observing contact permissions
     * @param shouldUpdateOnce true to skip emitting the current state on subscription
     */
    protected fun observeContactsPermissionState(shouldUpdateOnce: Boolean = false): Observable<ContactPermissionState> {
        // Emissions from both sources are mapped to a fresh read of the current permission state.
        val permissionStateObservable = contactPermissionSubject
                .mergeWith(appState.observeReadContactsDisabled(false))
                .map { return@map mapContactPermissionState(it, this) }

        return if (shouldUpdateOnce) {
            permissionStateObservable
        } else {
            // Seeds the stream with the current state. distinctUntilChanged applies in both
            // branches, so repeated states such as GRANTED, GRANTED emit once.
            permissionStateObservable.startWith(contactPermissionState)
        }
                .distinctUntilChanged()
    }

    /**
     * Banner progress kept in the shared processStatus: hidden, showing progress, or showing a
     * final result.
     */
    private enum class ProcessStatusViewState {
        GONE,
        PROCESSING,
        PROCESSING_COMPLETE
    }
}
