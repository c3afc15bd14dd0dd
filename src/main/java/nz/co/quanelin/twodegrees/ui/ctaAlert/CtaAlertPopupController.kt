/*
 * Shows a call-to-action alert as an overlay dialog and passes the user's actions to a presenter
 * that decides whether to close it. The Builder puts the alert data into the argument bundle, and
 * the controller reads it back once to create the presenter. onContentCreated binds the views and
 * wires the background click and both alert buttons to the presenter, and back presses also go to
 * the presenter. attachView then lets the presenter fill in the alert, and detachView destroys the
 * presenter.
 */
package nz.co.quanelin.twodegrees.ui.ctaAlert

import android.os.Bundle
import android.view.View

import com.welveza.android.controller.OverlayController

import nz.co.quanelin.twodegrees.R

import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.databinding.DialogCtaAlertPopupBinding
import nz.co.quanelin.twodegrees.models.dto.CtaAlertDTO
import nz.co.quanelin.twodegrees.ui.common.BaseDialogController

class CtaAlertPopupController(args: Bundle) :
  BaseDialogController<BaseDialogController.OnClickListener>(args), CtaAlertPopupView {

  interface Callbacks

  class Builder : OverlayController.Builder<Builder, CtaAlertPopupController>() {
    init {
      setControllerTag("DIALOG_TAG_CTA_ALERT")
    }

    override fun createController() = CtaAlertPopupController(args)

    fun withCtaData(ctaData: CtaAlertDTO?): Builder {
      args.putParcelable("arg_cta_data", ctaData)
      return this
    }
  }

  companion object

  /**
   * The presenter is built from the bundle when the controller is constructed, so it keeps the
   * alert the Builder stored.
   */
  private var presenter =
    CtaAlertPopupPresenter(args.getParcelable("arg_cta_data"))

  lateinit var viewBinding: DialogCtaAlertPopupBinding
  private lateinit var ctaDataView: CtaAlertView

  override fun handleBackPressed(): Boolean {
    // The shown presenter always returns true, so the back press is consumed and
    // super.handleBackPressed is never reached.
    return presenter.onBackPressed() || super.handleBackPressed()
  }

  override fun showCtaAlert(ctaData: CtaAlertDTO?) {
    // A null alert hides the alert view, but populate and the shown event still run, with an empty
    // string as the type.
    ctaDataView.visibility = if (ctaData != null) View.VISIBLE else View.GONE
    ctaDataView.populate(ctaData = ctaData, showNegativeAction = true)
    App.getInstance().analyticsTracker.trackEvent(
      AnalyticsTracker.Event.CTA_ALERT_DASHBOARD_SHOWN,
      details = mapOf(
        Pair("CtaAlertType", ctaData?.type().orEmpty())
      )
    )
  }

  override fun getLayoutRes() = R.layout.dialog_cta_alert_popup

  override fun onContentCreated(view: View) {
    // Binds from the background view found inside the inflated content, not from the content root
    // itself.
    viewBinding = DialogCtaAlertPopupBinding.bind(
      view.findViewById(R.id.ctaAlertPopup_backgroundView)
    )

    // A click on the popup layout cancels unless the alert turns off cancelling on background
    // click.
    viewBinding.popupLayout.setOnClickListener(::onCloseClicked)
    ctaDataView = viewBinding.ctaAlertView.apply {
      setOnClickListener(::onCtaViewClicked)
      setPositiveButtonListener(object : OnCtaAlertButtonClickListener {
        override fun onButtonClick(view: CtaAlertView, ctaData: CtaAlertDTO?) =
          presenter.onSubmit()
      })
      setNegativeButtonListener(object : OnCtaAlertButtonClickListener {
        override fun onButtonClick(view: CtaAlertView, ctaData: CtaAlertDTO?) =
          presenter.onCancel()
      })
    }
  }

  /**
   * Made public because it implements dismiss from CtaAlertPopupView, which the presenter calls to
   * close the popup.
   */
  public override fun dismiss() {
    super.dismiss()
  }

  override fun attachView(view: View) {
    super.attachView(view)
    // The presenter responds by calling showCtaAlert, so ctaDataView must already be set by
    // onContentCreated before this point.
    presenter.attachView(this)
  }

  override fun onClick(v: View) {
  }

  override fun detachView(view: View) {
    super.detachView(view)
    presenter.destroy()
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    // The presenter restores its state before the base class restores its own.
    presenter.onCreate(savedInstanceState)
    super.onRestoreInstanceState(savedInstanceState)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    presenter.onSave(outState)
    super.onSaveInstanceState(outState)
  }

  private fun onCloseClicked(v: View) {
    presenter.cancelIfNotAccepted()
  }

  private fun onCtaViewClicked(v: View) {
    // Consumes clicks on the alert so they don't fall through to the
    // background view, whose click cancels the popup.
  }
}
