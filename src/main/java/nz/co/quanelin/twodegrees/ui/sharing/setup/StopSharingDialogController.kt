/*
 * Shows a confirmation dialog for ending sharing with one sharee and reports the user's choice
 * back to the target controller. The stop type and sharee are read from the argument bundle when
 * the presenter is created. The content callback then reads them back from that presenter to fill
 * in the header, buttons and body text. Both buttons pass the same pair to Callbacks and then
 * dismiss, so a target that doesn't implement Callbacks hears nothing. Builder only carries the
 * bundle through to the controller constructor.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.welveza.android.controller.OverlayController
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.models.SharingType
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.dialog.BaseHeaderDialogController
import nz.co.quanelin.twodegrees.utils.formatShareeWithNumber

class StopSharingDialogController(
    args: Bundle? = null
) : BaseHeaderDialogController<StopSharingDialogPresenter>(args), BaseView {
    override fun getScreen(): AnalyticsTracker.Screen
        = AnalyticsTracker.Screen.STOP_SHARING

    override fun createPresenter(): StopSharingDialogPresenter {
        // Both keys must be present in args: a missing or mismatched stop_type fails the cast and
        // a missing sharee fails the !! check, so callers must put a SharingType under stop_type
        // and a ShareeName under sharee.
        val stopType = args.getSerializable("stop_type") as SharingType
        val sharee = args.getParcelable<ShareeName>("sharee")!!
        return StopSharingDialogPresenter(stopType, sharee)
    }

    override fun onContentCreated(view: View) {
        super.onContentCreated(view)

        with(headerView) {
            setText(R.string.stop_sharing_title)
        }
        positiveButton.setText(R.string.stop_sharing_dialog_confirm)
        negativeButton.setText(R.string.cancel)

        // Attaching with true places the body layout inside bodyContainer, which the findViewById
        // lookups below depend on.
        LayoutInflater.from(view.context).inflate(R.layout.view_stop_sharing_dialog_body, bodyContainer, true)
        val presenter = presenter as StopSharingDialogPresenter

        view.findViewById<com.welveza.android.widget.TextView>(R.id.stopSharing_title)!!.setFormattedText(R.string.stop_sharing_stop_with, presenter.shareeName.formatShareeWithNumber())

        view.findViewById<TextView>(R.id.stopSharing_body)!!.apply {
            setText(when (presenter.stopType) {
                // NONE has no message, so this returns from onContentCreated itself and leaves the
                // body text as inflated.
                SharingType.NONE -> return
                SharingType.DATA -> R.string.stop_sharing_stop_data
                SharingType.CALLS_AND_TEXTS -> R.string.stop_sharing_stop_calls
                SharingType.BOTH -> R.string.stop_sharing_stop_everything
            })
        }
    }

    /**
     * With the as? cast, a target that doesn't implement Callbacks is skipped and the dialog still
     * dismisses.
     */
    override fun onPositiveClicked() {
        (targetController as? Callbacks)?.onConfirmStop(
            (presenter as StopSharingDialogPresenter).stopType,
            (presenter as StopSharingDialogPresenter).shareeName
        )
        dismiss()
    }

    override fun onNegativeClicked() {
        (targetController as? Callbacks)?.onCancelStop(
            (presenter as StopSharingDialogPresenter).stopType,
            (presenter as StopSharingDialogPresenter).shareeName
        )
        dismiss()
    }

    interface Callbacks {
        fun onConfirmStop(sharingType: SharingType, shareeName: ShareeName)
        fun onCancelStop(sharingType: SharingType, shareeName: ShareeName)
    }

    class Builder: OverlayController.Builder<Builder, StopSharingDialogController> {
        private val args: Bundle

        constructor(args: Bundle) {
            this.args = args
        }

        override fun createController(): StopSharingDialogController = create()

        protected fun create(): StopSharingDialogController = StopSharingDialogController(args)

        /**
         * Equality and hash rest only on args, so two builders holding equal bundles compare
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Builder) return false
            if (args != other.args) return false
            return true
        }

        override fun hashCode(): Int {
            return args.hashCode()
        }

        override fun toString(): String {
            return "Builder(args=" +
                    "${args}" + ")"
        }
    }

    companion object
}
