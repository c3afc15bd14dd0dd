/*
 * Receives a CtaAlertView button click together with the alert that the view last populated.
 */
package nz.co.quanelin.twodegrees.ui.ctaAlert

import nz.co.quanelin.twodegrees.models.dto.CtaAlertDTO

interface OnCtaAlertButtonClickListener {
  fun onButtonClick(view: CtaAlertView, ctaData: CtaAlertDTO?)
}
