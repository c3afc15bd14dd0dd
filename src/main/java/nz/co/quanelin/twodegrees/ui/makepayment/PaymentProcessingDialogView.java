package nz.co.quanelin.twodegrees.ui.makepayment;

import nz.co.quanelin.twodegrees.ui.common.BaseView;

/**
 * The dialog's forwarding methods come from BaseView; showProcessing draws the model it holds.
 */
public interface PaymentProcessingDialogView extends BaseView {

    /**
     * Draws the model last given to the dialog, if any.
     */
    void showProcessing();
}
