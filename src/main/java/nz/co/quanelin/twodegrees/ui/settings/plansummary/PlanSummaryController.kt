/*
 * Shows a plan summary for one connection, relaying taps to its presenter and drawing whatever the
 * presenter pushes back. The presenter is built from the "arg_connection_id" argument. The
 * no-automatic-payment link and the view-plans button each call a presenter method, and the
 * presenter decides where to navigate. Data returns through showPlan and setProgressVisible.
 * Progress is shown either by the base class or by swapping a local loading view with the
 * scrolling content.
 */
package nz.co.quanelin.twodegrees.ui.settings.plansummary

import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ScrollView
import com.welveza.android.widget.Button
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.services.Feature
import nz.co.quanelin.twodegrees.services.FeatureToggleService
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView
import nz.co.quanelin.twodegrees.ui.widget.Toolbar

class PlanSummaryController(args: Bundle) : BaseController<PlanSummaryPresenter>(args), View.OnClickListener, PlanSummaryView {

    override fun getScreen(): AnalyticsTracker.Screen =
        AnalyticsTracker.Screen.PLAN_SUMMARY

    override fun getLayoutId(): Int =
        R.layout.controller_plansummary

    /**
     * The argument may be missing, and the presenter then falls back to the customer's own
     * connection id.
     */
    override fun createPresenter(bundle: Bundle) =
        PlanSummaryPresenter(bundle.getString("arg_connection_id"))

    override fun setupViews(v: View) {

        super.setupViews(v)

        v.findViewById<TextView>(R.id.planSummary_noAutomaticPaymentView)!!.setClickableText(
            R.string.planSummary_noAutomaticPayment_link,
            object : ClickableSpan() {
                // Taps on the linked part of the text go to the presenter, which opens the
                // automatic-payment web page.
                override fun onClick(widget: View) {
                    (presenter as PlanSummaryPresenter).onNoAutomaticPaymentClicked()
                }
            }
        )
        // The controller itself is the listener, so onClick has to tell its views apart.
        v.findViewById<Button>(R.id.planSummary_viewPlansButton)!!.setOnClickListener(this)
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        toolbar.setTitle(toolbar.context.getString(R.string.planSummary_title))
        toolbar.showBackIcon()
    }

    override fun onClick(v: View) {
        // The clicked view is matched by identity against a fresh lookup in the current hierarchy.
        // If the controller has no view, that lookup is null, nothing matches and the click is
        // ignored.
        when (v) {
            view?.findViewById<Button>(R.id.planSummary_viewPlansButton) -> {
                (presenter as PlanSummaryPresenter).onViewPlansClicked()
            }
        }
    }

    override fun setProgressVisible(visible: Boolean) {

        // The base class shows progress only when both the feature toggle and the interceptor
        // check pass. Otherwise progress uses this screen's own views.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && hasInterceptor()) {

            super.setProgressVisible(visible)
        } else {

            // The loading view and the content are shown one at a time. For example,
            // setProgressVisible(true) starts the spinner and sets the scroll view to GONE, and
            // false reverses both.
            view?.findViewById<LargeLoadingView>(R.id.planSummary_loadingView)?.setLoading(visible)
            view?.findViewById<ScrollView>(R.id.planSummary_contentView)?.visibility =
                    if (visible) View.GONE else View.VISIBLE
        }
    }

    /**
     * Every lookup is null-safe, so a result that arrives after the view is gone changes nothing.
     */
    override fun showPlan(plan: String, planDetails: String, canChangePlan: Boolean, noDirectPayment: Boolean) {

        view?.findViewById<TextView>(R.id.planSummary_yourPlanView)
            ?.setFormattedText(R.string.drawer_plan_format, plan)
        view?.findViewById<TextView>(R.id.planSummary_planDetailsView)?.text = planDetails
        // A hidden button cannot be clicked, so onViewPlansClicked is reachable only when
        // canChangePlan is true.
        view?.findViewById<Button>(R.id.planSummary_viewPlansButton)?.visibility =
                if (canChangePlan) View.VISIBLE else View.GONE

        // The notice and its divider use the same flag, so they appear and disappear together.
        view?.findViewById<TextView>(R.id.planSummary_noAutomaticPaymentView)?.visibility =
                if (noDirectPayment) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.planSummary_noAutomaticPayment_divider)?.visibility =
                if (noDirectPayment) View.VISIBLE else View.GONE
    }

    companion object
}
