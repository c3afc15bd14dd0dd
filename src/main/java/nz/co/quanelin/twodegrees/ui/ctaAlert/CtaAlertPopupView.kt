/*
 * Lets the presenter show the alert data and close the popup without knowing the controller.
 */
package nz.co.quanelin.twodegrees.ui.ctaAlert

import nz.co.quanelin.twodegrees.models.dto.CtaAlertDTO
import nz.co.quanelin.twodegrees.ui.common.BaseView

interface CtaAlertPopupView : BaseView {
  fun showCtaAlert(ctaData: CtaAlertDTO?)
  fun dismiss()
}
