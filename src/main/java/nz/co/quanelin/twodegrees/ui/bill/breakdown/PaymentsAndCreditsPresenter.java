/*
 * Shows the payments and credits recorded since the last bill, taken from the bill already held in
 * app state, with no loading of its own. onAttach builds a single section of transaction items
 * with a summed footer and a payment button, then passes the list to the view once. Taps on items
 * open transaction details, and the button reads the bill again before navigating to the payment
 * screen.
 */
package nz.co.quanelin.twodegrees.ui.bill.breakdown;

import android.os.Bundle;

import com.welveza.android.util2.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.dto.TransactionDto;
import nz.co.quanelin.twodegrees.models.dto.payment.BillDto;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendViewModelItem.SectionFooter;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendViewModelItem.SectionHeader;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendViewModelItem.TransactionItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItemFactory;
import nz.co.quanelin.twodegrees.ui.topup.TopUpController;

class PaymentsAndCreditsPresenter extends BasePresenter<PaymentsAndCreditsView>
    implements TransactionItem.TransactionClickedListener {

    @Override
    protected void onAttach() {
        super.onAttach();

        BillDto bill = App.getInstance().getAppState().getCustomer().getBill();

        // With no bill or an empty payments list, no items are ever sent to the view.
        if (bill == null || CollectionUtils.isEmpty(bill.getPaymentsCreditsSinceLastBill())) {
            view.hideKeyboard();
            return;
        }

        List<ViewModelItem> items = new ArrayList<>();

        items.add(SectionHeader.builder(1,
            App.getInstance().getString(R.string.paymentsAndCredits_section_title)).build());

        // Amounts are summed as BigDecimal, so 10.10 plus 20.20 gives exactly 30.30 before the
        // final conversion to double for the footer.
        BigDecimal total = BigDecimal.ZERO;

        for (TransactionDto transaction : bill.getPaymentsCreditsSinceLastBill()) {
            TransactionItem item = TransactionItem.builder(1, transaction)
                .setClickListener(this)
                .build();
            items.add(item);
            total = total.add(transaction.getAmount());
        }

        items.add(SectionFooter.create(1, true, total.doubleValue()));

        items.add(ViewModelItemFactory.createButton(R.string.billsummary_make_payment, this::makePayment));

        view.showItems(items);
    }

    private void makePayment() {
        // The bill is read again at tap time; if it has gone since attach, the tap does nothing.
        BillDto bill = App.getInstance().getAppState().getCustomer().getBill();

        if (bill == null) {
            return;
        }

        final Map analyticParams = new HashMap<>(1);
        analyticParams.put("FromScreen", AnalyticsTracker.Screen.BILL_PAYMENTS_AND_CREDITS);
        App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.MAKE_PAYMENT, analyticParams);

        Bundle bundle = createPostpayBundle();
        // Only a positive total due is preset as the payment amount.
        Double amountToPay = bill.getTotalDueAmount();
        if (amountToPay != null && amountToPay > 0) {
            bundle.putDouble("amountToPay", amountToPay);
        }
        view.navigateWithArgs(NavRoute.TopUpPayBill, TopUpController.createArgs(bundle, true));
    }

  @Override
  public void onTransactionClicked(TransactionItem item) {
    // Ignores clicks that arrive after the view has detached.
    if (!hasView()) {
      return;
    }

    view.showTransactionDetails(item.getTransaction(), App.getInstance().getAppState().getCustomer().isPostpay());
  }
}
