/*
 * Screen controller for payments and credits since the last bill. It builds a
 * PaymentsAndCreditsPresenter, titles the toolbar and reports the matching analytics screen.
 */
package nz.co.quanelin.twodegrees.ui.bill.breakdown;

import android.os.Bundle;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.widget.Toolbar;

public class PaymentsAndCreditsController extends BillBreakdownController implements PaymentsAndCreditsView {

    public PaymentsAndCreditsController(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected PaymentsAndCreditsPresenter createPresenter(Bundle args) {
        return buildPresenter(args);
    }

    /**
     * Kept separate from createPresenter so a subclass can supply another presenter; the args are
     * not used here.
     */
    protected PaymentsAndCreditsPresenter buildPresenter(Bundle args) {
        return new PaymentsAndCreditsPresenter();
    }

    @Override
    protected void onToolbarReady(Toolbar toolbar) {
        super.onToolbarReady(toolbar);
        toolbar.setTitle(R.string.paymentsAndCredits_title);
    }

    @Override
    protected AnalyticsTracker.Screen getScreen() {
        return AnalyticsTracker.Screen.BILL_PAYMENTS_AND_CREDITS;
    }
}
