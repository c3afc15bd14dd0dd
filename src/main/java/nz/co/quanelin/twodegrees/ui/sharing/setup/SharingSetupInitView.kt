/*
 * A view contract letting its presenter return the screen to its initial state.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import nz.co.quanelin.twodegrees.ui.common.BaseView

interface SharingSetupInitView : BaseView {
    fun showInitialState()
}
