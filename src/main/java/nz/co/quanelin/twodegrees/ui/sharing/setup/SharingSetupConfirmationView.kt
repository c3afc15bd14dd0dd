/*
 * A view contract the confirmation presenter uses to dismiss the dialog or route onward.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import nz.co.quanelin.twodegrees.ui.common.BaseView

interface SharingSetupConfirmationView : BaseView {
    fun closeDialog()
    fun navigateToManageSharing()
    fun navigateToSharing()
}
