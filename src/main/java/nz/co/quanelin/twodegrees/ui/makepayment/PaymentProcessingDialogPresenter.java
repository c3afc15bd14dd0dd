package nz.co.quanelin.twodegrees.ui.makepayment;

import nz.co.quanelin.twodegrees.ui.common.BasePresenter;

/**
 * Shows the dialog's model once its view attaches, so a model given before the views existed
 * still reaches the screen.
 */
public class PaymentProcessingDialogPresenter extends BasePresenter<PaymentProcessingDialogView> {

    @Override
    protected void onAttach() {
        super.onAttach();
        view.showProcessing();
    }
}
