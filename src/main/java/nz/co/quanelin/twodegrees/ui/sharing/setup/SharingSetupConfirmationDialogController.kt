/*
 * A confirmation dialog for a sharing setup, whose presenter is built from a ConfirmationState in
 * its args. When content is created, it inflates the body layout into bodyContainer and binds the
 * views. On attach, presenter streams fill the header, texts and button label and toggle the
 * optional rows. The positive and negative buttons forward to submit and cancel. Navigation closes
 * the dialog first, then asks the target controller to move on. While progress is shown, the
 * dialog cannot be dismissed.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import android.os.Bundle
import android.view.View

import com.welveza.android.controller.OverlayController
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.TextView

import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.dialog.BaseHeaderDialogController
import nz.co.quanelin.twodegrees.ui.sharing.state.ConfirmationState
import nz.co.quanelin.twodegrees.utils.setDebouncedClickListener

class SharingSetupConfirmationDialogController(bundle: Bundle? = null) : BaseHeaderDialogController<SharingSetupConfirmationPresenter>(bundle), SharingSetupConfirmationView {

    /**
     * Creates the controller with the given args, which must carry the "state" entry read by
     * createPresenter.
     */
    data class Builder(private val args: Bundle) : OverlayController.Builder<Builder, SharingSetupConfirmationDialogController>() {
        override fun createController() =
                SharingSetupConfirmationDialogController(args)
    }

    companion object {}

    /**
     * The args must contain a ConfirmationState under "state", or the !! throws.
     */
    override fun createPresenter(): SharingSetupConfirmationPresenter = args.getParcelable<ConfirmationState>("state")!!.let {
        SharingSetupConfirmationPresenter(it)
    }

    /**
     * These lateinit views are assigned only in onContentCreated. They must be set before
     * attachView subscribes, because reading one earlier throws.
     */
    lateinit var subheader: TextView
    lateinit var divider: View
    lateinit var firstLine: TextView
    lateinit var secondLine: TextView
    lateinit var termsAndCondition: View

    override fun onContentCreated(view: View) {
        super.onContentCreated(view)
        setCancelable(true)
        // The body layout is added into bodyContainer, so the lookups below search that container
        // and not the whole dialog.
        View.inflate(view.context, R.layout.view_sharing_confirmation, bodyContainer)
        subheader = bodyContainer.findViewById(R.id.setupSharing_confirmSubheader)!!
        divider = bodyContainer.findViewById(R.id.setupSharing_confirmDivider)!!
        firstLine = bodyContainer.findViewById(R.id.setupSharing_confirmFirstLine)!!
        secondLine = bodyContainer.findViewById(R.id.setupSharing_confirmSecondLine)!!
        termsAndCondition = bodyContainer.findViewById(R.id.setupSharing_confirmTAndC)!!

        termsAndCondition.setDebouncedClickListener {
            presenter.openSharingTerms()
        }

        // The loading text is set up front, so showLoading displays it without further setup.
        loadingMessageView.setText(R.string.sharing_confirmation_in_progress)
    }

    override fun onClick(v: View) {}

    override fun onPositiveClicked() {
        presenter.submitSharing()
    }

    override fun onNegativeClicked() {
        presenter.cancelSharingUpdate()
    }

    override fun closeDialog() {
        // Dismissal goes through the same back-press path as a user back press.
        handleBackPress()
    }

    override fun attachView(view: View) {
        super.attachView(view)
        addDisposable(presenter.getFlowLabel().subscribe(headerView::setText))
        addDisposable(presenter.getConfirmationText().subscribe(subheader::setText))
        addDisposable(presenter.getConfirmLabel().subscribe(positiveButton::setText))
        addDisposable(presenter.getConfirmationLine().subscribe(firstLine::setText))
        addDisposable(presenter.isNewPersonBothSharing().subscribe { ViewUtils.setVisible(it, divider) })
        // An empty Optional hides the second line, and orNull clears its text.
        addDisposable(presenter.getOptionalCallsAndTextLine().subscribe {
            ViewUtils.setVisible(it.isPresent, secondLine)
            secondLine.setText(it.orNull())
        })
        // The terms link is shown only while the presenter reports the setup as editable.
        addDisposable(presenter.isEditable().subscribe {
            ViewUtils.setVisible(it, termsAndCondition)
        })
    }

    /**
     * If the target controller is not a BaseView, the dialog still closes but no navigation
     * happens.
     */
    override fun navigateToManageSharing() {
        closeDialog()

        (targetController as? BaseView)?.navigateWithAnimation(NavRoute.ManageSharing, false)
    }

    override fun navigateToSharing() {
        closeDialog()

        (targetController as? BaseView)?.navigateWithAnimation(NavRoute.Sharing, false)
    }

    override fun setProgressVisible(visible: Boolean) {
        super.setProgressVisible(visible)

        // While a request is in flight, the dialog cannot be dismissed. It becomes cancelable
        // again only after the loading view is hidden.
        if (visible) {
            setCancelable(false)
            showLoading()
        } else {
            hideLoading()
            setCancelable(true)
        }
    }
}
