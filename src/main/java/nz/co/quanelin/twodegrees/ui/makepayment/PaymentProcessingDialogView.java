package nz.co.quanelin.twodegrees.ui.makepayment;

import nz.co.quanelin.twodegrees.ui.common.BaseView;

/**
 * Marker type; the dialog's forwarding methods all come from BaseView.
 */
public interface PaymentProcessingDialogView extends BaseView {
}
