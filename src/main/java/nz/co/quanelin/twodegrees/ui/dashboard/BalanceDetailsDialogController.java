/*
 * Shows a dialog with a remaining-balance dial and a terms text, built from a Bundle that the
 * nested Builder fills. The Builder stores values under string keys that onContentCreated reads
 * back, so the keys on both sides must match. The dial is hidden and given its balance when the
 * content is created, then revealed by an animator once the attached view has been measured. A
 * click on the positive button, or on the dial when it was made clickable, runs handleBackPress
 * and is then reported to the target controller if it implements the listener.
 */
package nz.co.quanelin.twodegrees.ui.dashboard;

import android.app.AlertDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.welveza.android.controller.OverlayController;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.Balance;
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails;
import nz.co.quanelin.twodegrees.ui.common.BaseDialogController;
import nz.co.quanelin.twodegrees.ui.dashboard.view.remainingbalancedial.RemainingBalanceDialView;

public class BalanceDetailsDialogController extends BaseDialogController<BalanceDetailsDialogController.BalanceDetailsDialogListener> {

    /**
     * Kept as a field because the show animation and the click handler use it after
     * onContentCreated has looked it up.
     */
    private RemainingBalanceDialView remainingBalanceDial;

    public BalanceDetailsDialogController(Bundle args) {
        super(args);
    }

    @Override
    protected void onContentCreated(View contentView) {
        Bundle args = getArgs();

        remainingBalanceDial = ViewUtils.findView(contentView, R.id.balanceDetails_remainingBalanceDial);
        TextView termsConditions = ViewUtils.findView(contentView, R.id.balanceDetails_termsConditionsText);

        // The key matches the one the Builder's constructor fills with the OK label.
        setButton(R.id.balanceDetails_positiveButton, "positiveButton");

        Balance remainingBalance = args.getParcelable("balanceDetails");

        // The dial only reports clicks when the Builder set dialClickable; with the default of
        // false it takes no click listener.
        if (args.getBoolean("dialClickable", false)) {
            remainingBalanceDial.setOnClickListener(this);
        }

        // Content is hidden before the balance is set so that the show animator started in
        // animateDial can reveal it.
        remainingBalanceDial.hideContent();
        remainingBalanceDial.setBalance(remainingBalance);

        termsConditions.setText(args.getString("termsConditionsText"));
    }

    @Override
    protected void attachView(View view) {
        super.attachView(view);
        // Waiting until the view is measured means the animator runs on a view that has already
        // been laid out.
        ViewUtils.whenMeasured(view, s -> animateDial(s));
    }

    private void animateDial(Point point) {
        remainingBalanceDial.createShowAnimator(false).start();
    }

    @Override
    public void onClick(View view) {
        // Both the positive button and the dial route here, and nothing happens when
        // ViewUtils.canClick() refuses the click.
        if (ViewUtils.canClick()) {
            handleOnClick(view);
        }
    }

    private void handleOnClick(View view) {
        // handleBackPress runs before any listener call, for the button and the dial alike.
        handleBackPress();

        // A target controller that does not implement the listener gets no callback, but
        // handleBackPress has already run.
        if (getTargetController() instanceof BalanceDetailsDialogListener) {
            BalanceDetailsDialogListener listener = (BalanceDetailsDialogListener) getTargetController();
            switch (view.getId()) {
                case R.id.balanceDetails_positiveButton:
                    // The extras are passed on as stored under the key extras; Bundle.getBundle
                    // returns null when nothing was stored there.
                    listener.onDialogClick(getControllerTag(), AlertDialog.BUTTON_POSITIVE, getArgs().getBundle("extras"));
                    break;

                case R.id.balanceDetails_remainingBalanceDial:
                    // The cast holds because only the dial view carries this id.
                    listener.onDialTypeSelected(((RemainingBalanceDialView) view).getType());
                    break;

            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_balancedetails;
    }

    public interface BalanceDetailsDialogListener extends BaseDialogController.OnClickListener {
        void onDialTypeSelected(String type);
    }

    public final static class Builder extends OverlayController.Builder {

        public Builder() {
            // Every dialog built through this Builder gets an OK positive button and can be
            // cancelled.
            setPositiveButton(App.getInstance().getString(R.string.ok));
            setCancelable(true);
        }

        @Override
        public OverlayController createController() {
            return build();
        }

        public BalanceDetailsDialogController build() {
            return new BalanceDetailsDialogController(args);
        }

        public Builder setTermsConditionsText(String terms) {
            args.putString("termsConditionsText", terms);

            return this;
        }

        public Builder setPlanDetails(ConnectionDetails planDetails) {
            args.putParcelable("planDetails", planDetails);

            return this;
        }

        public Builder setBalanceDetails(Balance balanceDetails) {
            args.putParcelable("balanceDetails", balanceDetails);

            return this;
        }

        public Builder setDialClickable(boolean clickable) {
            args.putBoolean("dialClickable", clickable);

            return this;
        }

        private void setPositiveButton(String text) {
            args.putString("positiveButton", text);
        }
    }
}
