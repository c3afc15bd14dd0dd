/*
 * Screen where the user picks which sharing to stop for one sharee and then confirms it. The check
 * boxes only forward a SharingType to StopSharingPresenter. The presenter's subjects then decide
 * which box is checked and whether confirm is enabled, through subscriptions made in attachView.
 * Confirm opens a confirmation dialog. Its callbacks come back here and either start the stop
 * request or record a cancellation. The code relies on setupViews having bound the lateinit views
 * before attachView subscribes.
 */
package nz.co.quanelin.twodegrees.ui.sharing.manage

import android.os.Bundle
import android.view.View
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.Button
import com.welveza.android.widget.CheckedTextView
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.models.SharingType
import nz.co.quanelin.twodegrees.services.Feature
import nz.co.quanelin.twodegrees.services.FeatureToggleService
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.sharing.setup.StopSharingDialogController
import nz.co.quanelin.twodegrees.utils.setDebouncedClickListener

class StopSharingController(
        bundle: Bundle? = null
) : BaseController<StopSharingPresenter>(bundle), StopSharingView, StopSharingDialogController.Callbacks {

    private lateinit var dataCheckBox: CheckedTextView
    private lateinit var callsCheckBox: CheckedTextView
    private lateinit var everythingCheckBox: CheckedTextView
    private lateinit var loadingView: View
    private lateinit var contentView: View
    private lateinit var confirmButton: Button

    override fun getLayoutId(): Int
        = R.layout.controller_stop_sharing

    /**
     * The arguments must hold a ShareeName under "sharee", the key the presenter also puts into
     * the dialog bundle; if it is absent, the !! throws.
     */
    override fun createPresenter(args: Bundle): StopSharingPresenter = StopSharingPresenter(
            shareeName = args.getParcelable("sharee")!!
    )

    override fun getScreen(): AnalyticsTracker.Screen
        = AnalyticsTracker.Screen.STOP_SHARING_OPTIONS

    override fun setupViews(view: View) {
        super.setupViews(view)
        loadingView = view.findViewById(R.id.stopSharing_loadingView)!!
        contentView = view.findViewById(R.id.stopSharing_contentContainer)!!
        dataCheckBox = view.findViewById(R.id.stopSharing_data)!!
        callsCheckBox = view.findViewById(R.id.stopSharing_callsAndText)!!
        everythingCheckBox = view.findViewById(R.id.stopSharing_everything)!!
        confirmButton = view.findViewById(R.id.stopSharing_confirm)!!

        // Each box only reports its type. The checked state comes back through updateCheckBoxes,
        // so the three boxes act as one choice.
        dataCheckBox.setDebouncedClickListener { (presenter as StopSharingPresenter).selectType(SharingType.DATA) }
        callsCheckBox.setDebouncedClickListener { (presenter as StopSharingPresenter).selectType(SharingType.CALLS_AND_TEXTS) }
        everythingCheckBox.setDebouncedClickListener { (presenter as StopSharingPresenter).selectType(SharingType.BOTH) }
        confirmButton.setDebouncedClickListener { (presenter as StopSharingPresenter).subscribeToTransactionState() }
    }

    override fun attachView(view: View) {
        super.attachView(view)
        toolbar.setTitle(R.string.stop_sharing_title)
        toolbar.showBackIcon()

        // Both are BehaviorSubjects, so each subscription gets the latest value at once. Confirm
        // starts disabled, and a type chosen earlier or restored from saved state re-checks its
        // box.
        addDisposable((presenter as StopSharingPresenter).appUpdatableView.subscribe { setConfirmEnabled(it) })
        addDisposable((presenter as StopSharingPresenter).customerBroker.subscribe { updateCheckBoxes(it) })
    }

    private fun setConfirmEnabled(enabled: Boolean) {
        confirmButton.setEnabled(enabled)
    }

    /**
     * For a non-null type exactly one box is checked; null clears all three.
     */
    private fun updateCheckBoxes(type: SharingType?) {
        dataCheckBox.setChecked(type == SharingType.DATA)
        callsCheckBox.setChecked(type == SharingType.CALLS_AND_TEXTS)
        everythingCheckBox.setChecked(type == SharingType.BOTH)
    }

    override fun setProgressVisible(visible: Boolean) {
        super.setProgressVisible(visible)
        // With the feature on and hasInterceptor() true, only the base class handles progress and
        // the local views stay untouched; otherwise loading and content are shown as opposites.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            if (hasInterceptor()) return
            ViewUtils.setVisible(visible, loadingView)
            ViewUtils.setVisible(!visible, contentView)
        } else {
            ViewUtils.setVisible(visible, loadingView)
            ViewUtils.setVisible(!visible, contentView)
        }
    }

    /**
     * Dialog callback: the presenter then runs the stop request for this type and sharee.
     */
    override fun onConfirmStop(type: SharingType, name: ShareeName) {
        (presenter as StopSharingPresenter).stopSharing(type, name)
    }

    /**
     * Cancelling only records an analytics event; the selection stays as it was.
     */
    override fun onCancelStop(type: SharingType, name: ShareeName) {
        (presenter as StopSharingPresenter).trackStopCancelled(type)
    }

    companion object
}
