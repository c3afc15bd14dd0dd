package nz.co.quanelin.twodegrees.ui.sharing.manage

import nz.co.quanelin.twodegrees.ui.common.BaseView

/**
 * Declares nothing beyond BaseView; this screen uses only inherited members.
 */
interface ManageSharingView : BaseView
