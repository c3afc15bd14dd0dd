/*
 * Contract the presenter uses to set the remember-me switch and show or hide the broadband
 * section.
 */
package nz.co.quanelin.twodegrees.ui.loginandsecurity

import androidx.annotation.StringRes
import nz.co.quanelin.twodegrees.ui.common.BaseView

interface LoginAndSecurityView : BaseView {

    fun setRememberMeChecked(checked: Boolean)

    fun showBroadbandSection(@StringRes bodyRes: Int, @StringRes buttonRes: Int)

    fun hideBroadbandSection()

}
