package nz.co.quanelin.twodegrees.ui.makepayment;

import nz.co.quanelin.twodegrees.ui.common.BasePresenter;

/**
 * Abstract and empty. It only fixes the view type for BasePresenter.
 */
public abstract class PaymentProcessingDialogPresenter extends BasePresenter<PaymentProcessingDialogView> {
    protected PaymentProcessingDialogPresenter() {}
}
