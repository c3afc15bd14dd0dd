package nz.co.quanelin.twodegrees.ui.sharing.manage

import nz.co.quanelin.twodegrees.ui.common.BaseView

/**
 * Adds close, which the presenter calls when the sharee is no longer in the sharings.
 */
interface ManageSharingView : BaseView {
    fun close()
}
