/*
 * Declares no members beyond BaseView; it is the view type that StopSharingPresenter drives.
 */
package nz.co.quanelin.twodegrees.ui.sharing.manage

import nz.co.quanelin.twodegrees.ui.common.BaseView

interface StopSharingView : BaseView
