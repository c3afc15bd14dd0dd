/*
 * Drives the bill summary screen. setupViews looks up the widgets, records their default text
 * colours and wires two click listeners; after that, the BillSummaryView methods
 * setProgressVisible and showBillViewModel update the screen. showBillViewModel chooses labels and
 * visibility from the model's BillState subclass: Overdue, Owing with or without direct debit, or
 * Paid. It colours negative amounts green and restores the recorded colours otherwise. Clicks are
 * forwarded to the presenter, cast to BillSummaryPresenter. setupViews must run before either
 * display method, because both use the views it looks up.
 */
package nz.co.quanelin.twodegrees.ui.bill;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.Group;

import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.services.Feature;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.ui.common.BaseController;
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView;
import nz.co.quanelin.twodegrees.ui.widget.Toolbar;
import nz.co.quanelin.twodegrees.utils.FormatUtils;

public class BillSummaryController extends BaseController implements View.OnClickListener,BillSummaryView {

    private View contentRoot;
    private LargeLoadingView loadingView;
    private TextView messageBanner;
    private TextView lastBillAmountView;
    private TextView lastBillDescription;

    private View lastBillArrow;
    private Group paymentGroup;
    private TextView paymentAmount;

    //middle container
    private View totalOverdueBackground;
    private View totalOverdueBackgroundSpacer;
    private View remainingOverdueBackground;
    private TextView totalLabel;
    private TextView totalAmount;
    private TextView accountView;
    private TextView totalDescription;

    //breakdown group
    private View breakdownGroup;
    private TextView remainingOverdueLabel, remainingOverdueAmount;
    private TextView breakdownDueLabel, breakdownDueAmount;

    private View lastBillContainer;

    /**
     * Captured in setupViews so that a view turned green for one model can be restored for the
     * next.
     */
    private ColorStateList lastBillAmountColors, totalAmountColors, paymentAmountColors;

    public BillSummaryController(Bundle args) {
        super(args);
    }

    @Override
    protected BillSummaryPresenter createPresenter(Bundle args) {
        return createBillSummaryPresenter(args);
    }

    /**
     * A separate hook so a subclass can supply its own presenter; by default a new
     * BillSummaryPresenter is created.
     */
    protected BillSummaryPresenter createBillSummaryPresenter(Bundle args) {
        return new BillSummaryPresenter();
    }

    @Override
    protected void onToolbarReady(Toolbar toolbar) {
        super.onToolbarReady(toolbar);
        toolbar.showBackIcon();
        toolbar.setTitle(R.string.billsummary_title);
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        contentRoot = rootView.findViewById(R.id.billsummary_content_root);
        loadingView = rootView.findViewById(R.id.billsummary_loadingView);
        messageBanner = rootView.findViewById(R.id.billsummary_message_banner);
        accountView = rootView.findViewById(R.id.billsummary_account);
        lastBillAmountView = rootView.findViewById(R.id.billsummary_last_bill_amount);
        lastBillDescription = rootView.findViewById(R.id.billsummary_last_bill_description);
        lastBillArrow = rootView.findViewById(R.id.billsummary_last_bill_arrow);
        paymentAmount = rootView.findViewById(R.id.billsummary_payment_amount);
        paymentGroup = rootView.findViewById(R.id.billsummary_payment_group);

        totalOverdueBackground = rootView.findViewById(R.id.billsummary_total_overdue_background);
        totalOverdueBackgroundSpacer = findView(R.id.billsummary_total_overdue_background_spacer);
        totalLabel = rootView.findViewById(R.id.billsummary_total_label);
        totalAmount = rootView.findViewById(R.id.billsummary_total_amount);
        totalDescription = rootView.findViewById(R.id.billsummary_total_description);

        breakdownGroup = rootView.findViewById(R.id.billsummary_breakdown_group);
        breakdownDueAmount = rootView.findViewById(R.id.billsummary_breakdown_due_amount);
        breakdownDueLabel = rootView.findViewById(R.id.billsummary_breakdown_due_label);
        remainingOverdueBackground = rootView.findViewById(R.id.billsummary_breakdown_remaining_overdue_background);
        remainingOverdueAmount = rootView.findViewById(R.id.billsummary_breakdown_remaining_overdue_amount);
        remainingOverdueLabel = rootView.findViewById(R.id.billsummary_breakdown_remaining_overdue_label);

        lastBillContainer = findView(R.id.billsummary_last_bill_container);

        // Read before showBillViewModel has recoloured anything, so these hold the layout's own
        // colours.
        lastBillAmountColors = lastBillAmountView.getTextColors();
        totalAmountColors = totalAmount.getTextColors();
        paymentAmountColors = paymentAmount.getTextColors();

        // The last bill container gets its listener in showBillViewModel instead, and only while a
        // payment is pending.
        findView(R.id.billsummary_payment_container).setOnClickListener(this);
        findView(R.id.billsummary_make_payment).setOnClickListener(this);
    }

    @Override
    protected AnalyticsTracker.Screen getScreen() {
        return AnalyticsTracker.Screen.BILL;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_billsummary;
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // With the RN_BIG_BOY feature on, the base progress handling runs only when
        // hasInterceptor() is true, and the screen's own loading view is used otherwise; with the
        // feature off, both run. In every path, showing progress hides the content, but hiding
        // progress does not bring it back; showBillViewModel sets the content's visibility itself.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            if (visible) {
                contentRoot.setVisibility(View.GONE);
            }

            if (hasInterceptor()){
                super.setProgressVisible(visible);
            } else {
                ViewUtils.setVisible(visible, loadingView);
                loadingView.setLoading(visible);
            } return;
        }

        super.setProgressVisible(visible);
        if (visible) {
            contentRoot.setVisibility(View.GONE);
        }
        ViewUtils.setVisible(visible, loadingView);
        loadingView.setLoading(visible);
    }

    @Override
    public void showBillViewModel(final BillViewModel viewModel) {
        // A null model hides the content and leaves every other view as it was.
        ViewUtils.setVisible(viewModel != null, contentRoot);
        if (viewModel == null) {
            return;
        }
        messageBanner.setText(viewModel.accountNumber());
        messageBanner.hideWhenEmpty();

        String customerName = viewModel.customerName();
        // The connection count is appended only when there is more than one connection. For
        // example, 3 connections puts the plural resource for quantity 3 inside the account-name
        // format, while 0 or 1 shows the plain name.
        if (viewModel.connectionCount() > 1) {
            customerName = accountView.getResources().getString(R.string.billsummary_account_name_with_connections,
                    viewModel.customerName(),
                    accountView.getResources().getQuantityString(R.plurals.num_connection, viewModel.connectionCount(), viewModel.connectionCount()));
        }
        accountView.setFormattedText(R.string.billsummary_account_label, customerName);
        accountView.setStyledTextRes(customerName, R.style.Text_Body2_Bold_Dark, true);

        BillViewModel.BillState state = viewModel.billState();
        final boolean overdue = state instanceof BillViewModel.BillState.Overdue;
        final boolean isOwing = state instanceof BillViewModel.BillState.Owing;
        // directDebit() is read only when the state is Owing, so the cast cannot fail.
        boolean isDirectDebit =
                isOwing && ((BillViewModel.BillState.Owing) state).directDebit();
        totalOverdueBackground.setVisibility(overdue ? View.VISIBLE : View.GONE);
        // The spacer shows for the overdue and direct-debit cases, the two cases that show a
        // coloured background.
        totalOverdueBackgroundSpacer.setVisibility((overdue || isDirectDebit) ? View.VISIBLE : View.GONE);
        remainingOverdueBackground.setVisibility((isDirectDebit) ? View.VISIBLE : View.GONE);

        final boolean showTotalDescription;
        final boolean showBreakdown;
        // Each branch chooses between the single total description and the two-line breakdown;
        // only an Owing state whose directDebit() is true uses the breakdown.
        if (overdue) {
            totalDescription.setVisibility(View.VISIBLE);
            totalLabel.setText(R.string.billsummary_state_overdue);
            showTotalDescription = true;
            showBreakdown = false;
        }
        else if (isOwing) {
            BillViewModel.BillState.Owing owing = (BillViewModel.BillState.Owing) state;
            totalLabel.setText(R.string.billsummary_state_you_owe);

            if (owing.directDebit()) {
                // In the breakdown, the model's message becomes the due label, amountOwing() the
                // due amount and interestCharged() the remaining-overdue amount.
                breakdownDueLabel.setText(viewModel.message());
                breakdownDueAmount.setText(FormatUtils.formatDollars(owing.amountOwing()));
                // INVISIBLE rather than GONE keeps the amount's space in the layout when
                // includesOverdue() is false.
                breakdownDueAmount.setVisibility(owing.includesOverdue() ? View.VISIBLE: View.INVISIBLE);

                remainingOverdueLabel.setText(R.string.billsummary_remaining_overdue);
                remainingOverdueAmount.setText(FormatUtils.formatDollars(owing.interestCharged()));

                showTotalDescription = false;
                showBreakdown = true;
            } else {
                showTotalDescription = true;
                showBreakdown = false;
            }
        }
        else {
            // A state that is none of Overdue, Owing or Paid leaves totalLabel with whatever text
            // it already had.
            if (state instanceof BillViewModel.BillState.Paid){
                boolean inCredit = ((BillViewModel.BillState.Paid) state).overpaid();
                totalLabel.setText(inCredit ? R.string.billsummary_state_credit : R.string.billsummary_state_all_paid);
            }
            showTotalDescription = true;
            showBreakdown = false;
        }

        //show breakdown for combined view
        ViewUtils.setVisible(showBreakdown, breakdownGroup);
        // Hides the due amount whenever the breakdown is off, so an amount shown for an earlier
        // direct-debit model does not remain.
        if (!showBreakdown) breakdownDueAmount.setVisibility(View.GONE);

        // The message is set even when the description is hidden; in the direct-debit case it also
        // serves as the breakdown label.
        totalDescription.setText(viewModel.message());
        ViewUtils.setVisible(showTotalDescription, totalDescription);

        //Last bill section
        lastBillAmountView.setText(FormatUtils.formatDollars(Math.abs(viewModel.availableCredit())));
        // Shows the magnitude and signals the sign by colour: an availableCredit() of -12.50
        // displays as the formatted 12.50 in green, while 12.50 uses the recorded default colours.
        if (viewModel.availableCredit() < 0){
            lastBillAmountView.setTextColorResource(R.color.bean_green);
        } else {
            lastBillAmountView.setTextColor(lastBillAmountColors);
        }
        // hasPendingPayment() controls three things together: the arrow, a right margin of
        // padding_16 instead of padding_24, and whether the container is clickable. Passing null
        // removes a listener left from a previous model.
        lastBillArrow.setVisibility(viewModel.hasPendingPayment() ? View.VISIBLE : View.GONE);
        ViewUtils.setMarginRight(lastBillAmountView, lastBillAmountView.getResources().getDimensionPixelSize(viewModel.hasPendingPayment() ? R.dimen.padding_16 : R.dimen.padding_24));
        lastBillDescription.setText(viewModel.secondaryMessage());
        lastBillDescription.hideWhenEmpty();
        lastBillContainer.setOnClickListener((viewModel.hasPendingPayment()) ? this : null);

        //Total amount, and payment received since the last bill
        String dollars = FormatUtils.formatDollars(Math.abs(viewModel.overdueAmount()));
        totalAmount.setText(dollars);
        // The total is hidden only for a Paid state that is not overpaid; every other state,
        // including an overpaid Paid state, shows it.
        totalAmount.setVisibility((!(state instanceof BillViewModel.BillState.Paid) || ((BillViewModel.BillState.Paid)state).overpaid()) ? View.VISIBLE : View.GONE);
        // Same sign rule as the last bill amount: a negative overdueAmount() is shown as its
        // magnitude in green.
        if (viewModel.overdueAmount() < 0){
            totalAmount.setTextColorResource(R.color.bean_green);
        } else {
            totalAmount.setTextColor(totalAmountColors);
        }
        // Visibility follows showPaymentReceived(), but the text and colour are always updated; a
        // positive amountDue() is green, and zero or a negative value uses the default colours.
        paymentGroup.setVisibility(!viewModel.showPaymentReceived() ? View.GONE : View.VISIBLE);
        paymentAmount.setText(FormatUtils.formatDollars(viewModel.amountDue()));
        if (viewModel.amountDue() > 0){
            paymentAmount.setTextColorResource(R.color.bean_green);
        } else {
            paymentAmount.setTextColor(paymentAmountColors);
        }
    }

    @Override
    public void onClick(final View view) {
        // Dispatches on the view id to one presenter method for each of the three clickable areas;
        // any other id is ignored.
        final int id = view.getId();
        if (id == R.id.billsummary_payment_container) {
            ((BillSummaryPresenter) presenter).getAppUpdatableView();
        } else if (id == R.id.billsummary_make_payment) {
            ((BillSummaryPresenter) presenter).subscribeToTransactionState();
        } else if (id == R.id.billsummary_last_bill_container) {
            ((BillSummaryPresenter) presenter).getCustomerBroker();
        }
    }

}
