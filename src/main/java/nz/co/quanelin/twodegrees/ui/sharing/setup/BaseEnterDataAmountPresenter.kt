/*
 * Declares the observable state and click handlers that BaseEnterDataAmountController binds to,
 * and leaves most of them abstract for each setup screen to supply. Plan data is read from the
 * app-wide customer connection. The toolbar title is derived from the subclass's setupFlow rather
 * than supplied directly.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import io.reactivex.Observable
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.sharing.state.SetupFlow
import nz.co.quanelin.twodegrees.utils.DataWithUnit
import org.joda.time.DateTime

abstract class BaseEnterDataAmountPresenter<V : BaseView> : BasePresenter<V>() {

    abstract val headerText: Observable<CharSequence>
    abstract val subHeaderText: Observable<CharSequence>

    /**
     * These defaults emit a single false, so a subclass that does not override them shows neither
     * picker nor the loading view.
     */
    open fun shouldShowWheelPicker() = Observable.just(false)
    open fun shouldShowFractionPicker() = Observable.just(false)
    open fun shouldShowLoading(): Observable<Boolean> = Observable.just(false)

    abstract fun shouldShowCancelButton(): Observable<Boolean>

    /**
     * Never null. Falls back to DataWithUnit.ZERO_MB when there is no current connection, plan or
     * allowance.
     */
    protected val planData: DataWithUnit
        get() = App.getInstance().appState.customer.connection?.plan?.dataAllowance ?: DataWithUnit.ZERO_MB

    abstract val setupFlow: SetupFlow

    /**
     * Unlike planData, this has no fallback: it is null when the customer has no connection, no
     * plan or no renewal date.
     */
    protected val planDate: DateTime?
        get() = App.getInstance().appState.customer.connection?.plan?.planRenewalDate

    abstract fun onConfirmClicked()
    abstract fun onCancelClicked()

    abstract val customerBroker: Observable<Boolean>

    abstract val appUpdatableView: Observable<Boolean>

    abstract fun subscribeToTransactionState(): Observable<Boolean>
    abstract fun shouldShowFutureStep(): Observable<Boolean>
    abstract fun shouldShowFutureTickIcon(): Observable<Boolean>
    abstract fun shouldShowCurrentStep(): Observable<Boolean>

    /**
     * The controller hides the icon when this emits 0.
     */
    abstract val iconResId: Observable<Int>

    /**
     * This is computed anew from setupFlow on each read, so every read returns a fresh
     * single-value Observable. For example, EDIT_RECURRING_DATA_ALLOCATION yields the
     * edit-monthly-sharing string, while four different flows share the edit-sharing title.
     */
    val titleResId: Observable<Int>
        get() = when (setupFlow) {
            SetupFlow.SETUP_DATA,
            SetupFlow.SWITCH_TO_OPEN_SHARING,
            SetupFlow.SWITCH_TO_DATA_ALLOCATION,
            SetupFlow.SETUP_ONE_OFF_DATA_ALLOCATION -> Observable.just(R.string.sharing_setup_edit_sharing)
            SetupFlow.SETUP_RECURRING_DATA_ALLOCATION -> Observable.just(R.string.sharing_setup_start_monthly_sharing)
            SetupFlow.EDIT_RECURRING_DATA_ALLOCATION -> Observable.just(R.string.sharing_setup_edit_monthly_sharing)
            SetupFlow.SETUP_CALLS_AND_TEXTS,
            SetupFlow.ADD_NEW_PERSON -> Observable.just(R.string.sharing_setup_start_sharing)
            SetupFlow.TAKE_BACK_DATA -> Observable.just(R.string.sharing_setup_take_back_data)
            SetupFlow.GIVE_MORE_DATA -> Observable.just(R.string.sharing_setup_give_more_data)
        }
}
