/*
 * Loads the postpay bill for the customer's billing profile, shows it as a BillViewModel, and
 * handles the screen's navigation actions. onAttach reads the billing profile id into
 * connectionId, and loadBill then asks the customer broker to refresh the bill. When that
 * completes, getBillAndViewModel reads the bill back from the stored customer and buildViewModel
 * derives the display state. A missing bill, or one with nothing owing, goes to showError;
 * otherwise onBillLoaded records the bill for the no-bill alert and updates the view. The three
 * public methods each send a postpay argument bundle to a different route.
 */
package nz.co.quanelin.twodegrees.ui.bill;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.util.Pair;

import com.welveza.android.disposable.DisposableRegistry;
import com.welveza.android.util2.CollectionUtils;
import com.welveza.android.util2.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.error.ErrorHandler;
import nz.co.quanelin.twodegrees.models.Customer;
import nz.co.quanelin.twodegrees.models.TransactionType;
import nz.co.quanelin.twodegrees.models.dto.TransactionDto;
import nz.co.quanelin.twodegrees.models.dto.payment.BillDto;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.topup.TopUpController;
import nz.co.quanelin.twodegrees.utils.FormatUtils;
import nz.co.quanelin.twodegrees.utils.Utils;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.LocalDate;

/**
 * Presents the current postpay bill summary. The bill is refreshed through the customer broker,
 * read back from the stored customer, and turned into a BillViewModel before it reaches the view.
 */
@SuppressWarnings("WeakerAccess")
class BillSummaryPresenter extends BasePresenter<BillSummaryView> {

    /**
     * Billing profile id, read again on every attach; loadBill passes it to the broker, so it must
     * be set before loading starts.
     */
    private String connectionId;

    @Override
    protected void onAttach() {
        super.onAttach();
        connectionId = App.getInstance().getAppState().getCustomer().getBillingProfileId();
        // Without a billing profile there is no bill to load, so the screen navigates to Restart
        // instead.
        if (connectionId == null) {
            view.navigateWithArgs(NavRoute.Restart, createPostpayBundle());
        } else {
            // A pending transaction, as reported by the app state, makes the broker reload the
            // bill rather than reuse earlier data.
            loadBill(getAppState().consumeTransactionPending());
        }
    }

    /**
     * forceReload is passed straight to loadBill. The subscription is attached to this
     * presenter through DisposableRegistry.
     */
    private void loadBill(boolean forceReload) {
        view.setProgressVisible(true);

        // toSingle calls getBillAndViewModel once the broker completes, on the main thread because
        // observeOn comes first; an exception it throws reaches showError just like a broker
        // failure.
        DisposableRegistry.attach(this, App.getInstance()
                .getCustomerBroker()
                .loadBill(connectionId, forceReload)
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle(this::getBillAndViewModel)
                .subscribe(this::onBillLoaded, this::showError));
    }

    private Pair getBillAndViewModel() {
        BillDto bill = App.getInstance().getAppState().getCustomer().getBill();
        // A missing bill and a bill with nothing owing both take the error path through showError
        // rather than reaching onBillLoaded.
        if (bill == null || bill.isNothingOwing()) {
            throw new IllegalStateException("Empty bill");
        }

        return Pair.create(bill, buildViewModel(bill));
    }

    /**
     * The bill is recorded as seen (for the no-bill alert) even when the view has detached. Only
     * the UI update is skipped.
     */
    private void onBillLoaded(Pair result) {
        App.getInstance().getAppState().saveNoBillAlert((BillDto) result.first);

        if (hasView()) {
            view.showBillViewModel((BillViewModel) result.second);
            view.setProgressVisible(false);
        }
    }

    private void showError(Throwable e) {
        // The progress indicator is hidden only while a view is attached, but the error is still
        // passed to ErrorHandler together with view.
        if (hasView()) {
            view.setProgressVisible(false);
        }
        ErrorHandler.INSTANCE.handle(e, view);
    }

    @SuppressWarnings("WeakerAccess")
    private BillViewModel buildViewModel(@NonNull final BillDto billDto) {

        final BillViewModel.Builder builder = BillViewModel.builder();
        final App app = App.getInstance();
        final Customer customer = app.getAppState().getCustomer();
        final DateTime today = DateTime.now();

        // Sorts a copy, newest first through compareTransactions, so the bill's own list keeps its
        // order.
        List<TransactionDto> transactions = new ArrayList<>(billDto.getPaymentsCreditsSinceLastBill());
        Collections.sort(transactions, BillSummaryPresenter::compareTransactions);

        String accountNumber = "";
        // Takes the newest PAYMENTS transaction within 48 whole hours of now; for example, a
        // payment 47 hours old yields the payment-received text and one 49 hours old does not, and
        // with no match accountNumber stays empty.
        for (TransactionDto transaction : transactions) {
            if (transaction.getType() == TransactionType.PAYMENTS &&
                    Hours.hoursBetween(transaction.getDate(), today).getHours() <= (2 * 24)) {
                accountNumber = app.getString(R.string.billsummary_payment_received,
                        FormatUtils.formatDollars(transaction.getAmount().doubleValue()));
                break;
            }
        }

        builder.setCustomerName(customer.getSummaryConnectionDetails().getName());
        builder.setConnectionCount(customer.getNumConnections());

        // Missing amounts count as 0.0, so the comparisons below never unbox a null;
        // interestCharged is taken from the due amount.
        final double totalAmount = Utils.firstNonNull(billDto.getTotalDueAmount(), 0.0);
        final double overdueAmount = Utils.firstNonNull(billDto.getOverdueAmount(), 0.0);
        final double interestCharged = Utils.firstNonNull(billDto.getDueAmount(), 0.0);

        final boolean isOnAuthority = StringUtils.isNotBlank(billDto.getOnAuthorityMessage());
        final double paymentThreshold = customer.getMinPayment();
        final LocalDate billDate = billDto.getNextDueDate() != null ? billDto.getNextDueDate()
                .toLocalDate() : null;

        String message;
        String secondaryMessage = null;
        // A zero or negative total means Paid; a negative total, e.g. -12.50, also marks it
        // overpaid.
        if (totalAmount <= 0.0) {
            builder.setBillState(BillViewModel.BillState.Paid.create(billDate, totalAmount < 0.0));
            message = app.getString(R.string.billsummary_next_bill, FormatUtils.formatLocalDate(billDate));
        } else {
            // The bill is Overdue only when the whole total is overdue and above the minimum
            // payment; e.g. total 80, overdue 80, threshold 10 gives Overdue, while total 80,
            // overdue 30 falls through to Owing.
            if (overdueAmount > paymentThreshold && overdueAmount == totalAmount) {
                builder.setBillState(BillViewModel.BillState.Overdue.create(overdueAmount));
                message = app.getString(R.string.billsummary_overdue);
                secondaryMessage = app.getString(R.string.billsummary_overdue_pay_immeidately);
            } else {

                LocalDate dueDate = billDto.getDueDate() != null ? billDto.getDueDate()
                        .toLocalDate() : null;

                // Trace total 50, overdue 20, threshold 10: isDirectDebit is false, so the message
                // shows the due date, and includesOverdue is true, which adds the previous-overdue
                // secondary message.
                final boolean isDirectDebit = totalAmount <= paymentThreshold;
                final boolean includesOverdue = overdueAmount > paymentThreshold;

                message = isDirectDebit ? app.getString(R.string.billsummary_next_bill_with_amount,
                        FormatUtils.formatLocalDate(billDate),
                        FormatUtils.formatDollars(totalAmount)) : app.getString(R.string.billsummary_due_on, FormatUtils.formatLocalDate(dueDate));
                if (includesOverdue) {
                    secondaryMessage = app.getString(R.string.billsummary_include_overdue_from_previous);
                }
                // The pay button is hidden only for an on-authority bill that includes overdue;
                // amountOwing carries the overdue amount.
                builder.setBillState(BillViewModel.BillState.Owing.builder()
                        .setIsDirectDebit(isDirectDebit)
                        .setDueDate(dueDate)
                        .setInterestCharged(interestCharged)
                        .setShowPayButton(!isOnAuthority || !includesOverdue)
                        .setAmountOwing(overdueAmount)
                        .setIncludesOverdue(includesOverdue)
                        .setBillDate(billDate).build());
            }
        }

        // An on-authority message replaces whichever message the branches chose, including the
        // Paid one.
        if (isOnAuthority) {
            message = billDto.getOnAuthorityMessage();
        }

        // lastBillAmount decides three fields together: when it is null, availableCredit is 0.0,
        // the secondary message is dropped and hasPendingPayment is false. showPaymentReceived
        // checks for any payment or credit in the list, not only the 48-hour match above.
        return builder.setAmountDue(billDto.getPaymentsCreditTotal())
                .setAccountNumber(accountNumber)
                .setAvailableCredit(Utils.firstNonNull(billDto.getLastBillAmount(), 0.0))
                .setSecondaryMessage(billDto.getLastBillAmount() == null ? null : secondaryMessage)
                .setHasPendingPayment(billDto.getLastBillAmount() != null)
                .setOverdueAmount(totalAmount)
                .setShowPaymentReceived(CollectionUtils.isNotEmpty(billDto.getPaymentsCreditsSinceLastBill()))
                .setMessage(message)
                .build();
    }

    /**
     * t2 is compared to t1, so the newest transaction comes first (dates descending). The payment
     * scan in buildViewModel relies on this order.
     */
    private static int compareTransactions(TransactionDto t1, TransactionDto t2) {
        return t2.getDate().compareTo(t1.getDate());
    }

    /**
     * Records the last-bill analytics event, with MultipleConnections set to "true" or "false"
     * from the connection count, then opens the bill breakdown route.
     */
    public void getCustomerBroker() {
        final int numConnections = App.getInstance().getAppState().getCustomer().getNumConnections();
        final HashMap<String, Object> properties = new HashMap<>(1);
        properties.put("MultipleConnections", String.valueOf(numConnections > 1));
        App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.BILL_LAST_BILL, properties);

        Bundle args = createPostpayBundle();

        view.navigateWithArgs(NavRoute.BillBreakdown, args);
    }

    /**
     * Opens the payments and credits route with the same postpay arguments.
     */
    public void getAppUpdatableView() {
        Bundle args = createPostpayBundle();
        view.navigateWithArgs(NavRoute.PaymentsAndCredits, args);
    }

    /**
     * When the stored customer has no bill, nothing happens, not even the analytics event.
     */
    public void subscribeToTransactionState() {
        final BillDto billDto = App.getInstance().getAppState().getCustomer().getBill();
        if (billDto == null) {
            return;
        }

        final HashMap<String, Object> properties = new HashMap<>(1);
        properties.put("FromScreen", AnalyticsTracker.Screen.BILL);
        App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.MAKE_PAYMENT, properties);

        Bundle args = createPostpayBundle();
        Double amount = billDto.getTotalDueAmount();
        // Only a positive total is prefilled; a null, zero or negative total, e.g. -5.0, leaves
        // amountToPay out of the arguments.
        if (amount != null && amount > 0.0) {
            args.putDouble("amountToPay", amount);
        }


        // TopUpController.createArgs wraps the postpay bundle before the pay-bill route opens.
        view.navigateWithArgs(NavRoute.TopUpPayBill, TopUpController.createArgs(args, true));
    }

}
