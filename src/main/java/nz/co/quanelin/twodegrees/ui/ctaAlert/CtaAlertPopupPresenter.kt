/*
 * Decides what the CTA alert popup does on submit, cancel, back press and background click,
 * logging an analytics event with the alert type for each submit and cancel. Each submit and each
 * cancel ends by asking the attached view, if any, to dismiss.
 */
package nz.co.quanelin.twodegrees.ui.ctaAlert

import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.DeeplinkHelper
import nz.co.quanelin.twodegrees.models.dto.CtaAlertDTO
import nz.co.quanelin.twodegrees.ui.common.BasePresenter

class CtaAlertPopupPresenter(private val ctaData: CtaAlertDTO?) :
  BasePresenter<CtaAlertPopupView>() {

  private fun notifyDismiss() {
    view?.dismiss()
  }

  fun cancelIfNotAccepted() {
    // Cancel runs unless the flag is exactly true, so a null alert or a null flag allows it.
    if (ctaData?.disableCancelOnBackgroundClick() != true) {
      onCancel()
    }
  }

  fun onCancel() {
    App.getInstance().analyticsTracker.trackEvent(
      AnalyticsTracker.Event.CTA_ALERT_DASHBOARD_CANCEL,
      details = mapOf(
        Pair("CtaAlertType", ctaData?.type().orEmpty())
      )
    )

    notifyDismiss()
  }

  fun onSubmit() {
    App.getInstance().analyticsTracker.trackEvent(
      AnalyticsTracker.Event.CTA_ALERT_DASHBOARD_SUBMIT,
      details = mapOf(
        Pair("CtaAlertType", ctaData?.type().orEmpty())
      )
    )

    val androidLink = ctaData?.ctaLinks()?.android().orEmpty()
    // A missing or empty Android link skips opening a link, but the popup is still dismissed.
    if (androidLink.isNotEmpty()) {
      DeeplinkHelper.getInstance().openLinks(listOf(androidLink))
    }

    notifyDismiss()
  }

  fun onBackPressed(): Boolean {
    if (ctaData?.disableCancelOnBackButtonClick() != true) {
      onCancel()
    }

    // Returns true even when cancelling is turned off, so the back press is still consumed.
    return true
  }

  override fun onAttach() {
    super.onAttach()

    view?.showCtaAlert(ctaData)
  }
}
