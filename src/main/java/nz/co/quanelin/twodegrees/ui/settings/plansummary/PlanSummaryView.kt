/*
 * Screen contract that the presenter drives, with showPlan delivering all plan fields together.
 */
package nz.co.quanelin.twodegrees.ui.settings.plansummary

import nz.co.quanelin.twodegrees.ui.common.BaseView

interface PlanSummaryView : BaseView {

   fun showPlan(plan: String, planDetails: String, canChangePlan: Boolean, noDirectPayment: Boolean)
}
