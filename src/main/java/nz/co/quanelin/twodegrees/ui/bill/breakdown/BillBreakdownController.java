/*
 * Shared base for the bill breakdown screens: a recycler controller that lists items through
 * BillSpendAdapter, styles them with card, divider and button-offset decorations, shows
 * transaction details in a dialog and sets the screen title. Subclasses supply the presenter.
 * setProgressVisible uses a feature toggle to decide whether only the base progress changes or the
 * large loading view changes with it.
 */
package nz.co.quanelin.twodegrees.ui.bill.breakdown;

import android.os.Bundle;
import android.view.View;

import com.welveza.android.util2.ViewUtils;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.dto.TransactionDto;
import nz.co.quanelin.twodegrees.services.Feature;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendAdapter;
import nz.co.quanelin.twodegrees.ui.common.billspend.TransactionInfoDialog;
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerController;
import nz.co.quanelin.twodegrees.ui.common.recycler.ViewModelItemAdapter;
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.ButtonOffsetDecoration;
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.CardDecoration;
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.DividerDecoration;

public abstract class BillBreakdownController<P extends BasePresenter> extends BaseRecyclerController<P>
        implements BillBreakdownView {

    public BillBreakdownController(Bundle arguments) {
        super(arguments);
    }

    @Override
    protected ViewModelItemAdapter createAdapter() {
        return new BillSpendAdapter();
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        // RecyclerView draws decorations in the order they are added, so card backgrounds are
        // drawn before the dividers and the button offset.
        recyclerView.addItemDecoration(new CardDecoration(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(recyclerView.getContext()));
        recyclerView.addItemDecoration(new ButtonOffsetDecoration(view.getContext()));
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // With the toggle on and an interceptor present, only the base indicator changes;
        // otherwise the large loading view is shown or hidden as well, before the base call.
        boolean replaceProgress = FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && hasInterceptor();
        if (replaceProgress) {
            super.setProgressVisible(visible);
        } else {
            ViewUtils.setVisible(visible, largeLoadingView);
            super.setProgressVisible(visible);
        }
    }

    @Override
    public void showTransactionDetails(TransactionDto transaction, boolean isPostPay) {
        // The dialog is shown from this controller, and isPostPay is passed through to it.
        new TransactionInfoDialog.Builder().setTransaction(transaction)
                .setPostPay(isPostPay)
                .show(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.billBreakdown_title;
    }
}
