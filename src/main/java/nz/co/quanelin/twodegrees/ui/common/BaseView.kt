/*
 * Contract that presenters drive: permission queries, navigation, alerts and the process-status
 * banner. BasePresenter calls these through a nullable view, so each call is skipped when no view
 * is attached.
 */
package nz.co.quanelin.twodegrees.ui.common

import android.os.Bundle
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.error.Error
import nz.co.quanelin.twodegrees.ui.dialog.AlertDialogController

interface BaseView {

    fun isActive(): Boolean

    fun hasContactPermission(): Boolean
    
    fun shouldShowContactRationale() : Boolean

    fun showContactPermissionDialog()

    fun hideKeyboard()

    fun showAlert(text: String, isError: Boolean, titleId: Int)

    fun showError(error: Error)

    fun navigateTo(route: NavRoute)

    fun navigateWithArgs(route: NavRoute, args: Bundle)

    fun navigateAndTrack(route: NavRoute, event: AnalyticsTracker.Event)

    fun navigateWithAnimation(route: NavRoute, shouldSlideVertically: Boolean)

    fun showAlertDialog(builder: AlertDialogController.Builder)

    fun setProgressVisible(visible: Boolean)

    /**
     * The banner's animation flag, message, spinner and colour resource; the colour defaults to
     * white, as the processing state uses.
     */
    fun showProcessStatus(animate: Boolean, message: String, showProgress: Boolean, color: Int = R.color.white)

    fun showDialogRoute(route: NavRoute)

    fun showDialogWithArgs(route: NavRoute, args: Bundle)

    fun onDialogAction(requestCode: String)

    /**
     * BasePresenter hides the banner on Pause and makes it visible after a dismissal.
     */
    fun setProcessStatusVisible(visible: Boolean)
}
