/*
 * Keeps the stop type and sharee that the dialog controller reads when filling its text and
 * reporting button clicks.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.models.SharingType
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.BaseView

class StopSharingDialogPresenter(
    val stopType: SharingType,
    val shareeName: ShareeName
) : BasePresenter<BaseView>()
