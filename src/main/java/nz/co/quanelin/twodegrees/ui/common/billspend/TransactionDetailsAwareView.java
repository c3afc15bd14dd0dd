/*
 * Lets a view open a transaction's details, flagged as postpay or not.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend;

import nz.co.quanelin.twodegrees.models.dto.TransactionDto;

public interface TransactionDetailsAwareView {
    void showTransactionDetails(TransactionDto transaction, boolean postPay);
}
