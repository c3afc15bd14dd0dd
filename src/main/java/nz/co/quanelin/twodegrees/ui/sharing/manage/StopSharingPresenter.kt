/*
 * Holds the selected SharingType for one sharee and runs the stop request. Selections flow into
 * typeSubject, and an onAttach subscription derives confirmEnabledSubject from it. The controller
 * reads both subjects through customerBroker and appUpdatableView. Confirm opens a dialog carrying
 * the type and sharee, and the dialog's confirm callback leads to stopSharing. The selection
 * survives recreation through onSave and onCreate.
 */
package nz.co.quanelin.twodegrees.ui.sharing.manage

import android.os.Bundle
import com.welveza.android.disposable.DisposableRegistry
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.error.ErrorHandler
import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.models.SharingType
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.NavRoute

class StopSharingPresenter(
        private val shareeName: ShareeName
) : BasePresenter<StopSharingView>() {
    private val typeSubject = BehaviorSubject.create<SharingType?>()
    private val confirmEnabledSubject = BehaviorSubject.createDefault(false)

    val customerBroker: BehaviorSubject<SharingType?>
        get() = typeSubject
    val appUpdatableView: BehaviorSubject<Boolean>
        get() = confirmEnabledSubject

    override fun onAttach() {
        super.onAttach()
        // Any emitted type enables confirm. A type the subject already holds, such as one restored
        // in onCreate, reaches this subscription at once.
        DisposableRegistry.attach(this, typeSubject.subscribe {
            confirmEnabledSubject.onNext(it != null)
        })
    }

    fun selectType(type: SharingType) {
        typeSubject.onNext(type)
    }

    fun subscribeToTransactionState() {
        view.showDialogWithArgs(NavRoute.DialogStopSharingConfirmation,
                Bundle(2).apply {
                    // The !! needs a selected type; the confirm button stays disabled until
                    // typeSubject holds one.
                    putSerializable("stop_type", typeSubject.value!!)
                    putParcelable("sharee", shareeName)
                })
    }


    fun stopSharing(type: SharingType, name: ShareeName) {
        // The view is captured once, so progress, keyboard and error handling all target the view
        // present at the call. doFinally hides progress after success or error alike.
        val view = view ?: return
        view.setProgressVisible(true)
        DisposableRegistry.attach(this, App.getInstance().customerBroker.stopSharing(name, type.hasData(), type.hasMinutesTexts())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { hideLoading(view) }
                .subscribe({ onSuccess(view) }, { showError(view, it) }))
    }

    private fun hideLoading(view: StopSharingView) {
        view.setProgressVisible(false)
    }

    private fun onSuccess(view: StopSharingView) {
        view.hideKeyboard()
    }

    private fun showError(view: StopSharingView, error: Throwable) {
        ErrorHandler.handle(error, view)
    }

    override fun onSave(state: Bundle) {
        super.onSave(state)
        // Only a selected type is saved. onCreate pushes it back into typeSubject, which
        // re-enables confirm and re-checks the box.
        typeSubject.value?.let { state.putSerializable(SAVED_STATE_SELECTED, it) }
    }

    override fun onCreate(state: Bundle) {
        super.onCreate(state)
        (state.getSerializable(SAVED_STATE_SELECTED) as SharingType?)?.let { typeSubject.onNext(it) }
    }

    fun trackStopCancelled(type: SharingType) {
        App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.SHARING_STOP_CANCELLED, mapOf(
                "SharingStopType" to type.apiValue
        ))
    }

    companion object {
        private const val SAVED_STATE_SELECTED = "selected"
    }
}
