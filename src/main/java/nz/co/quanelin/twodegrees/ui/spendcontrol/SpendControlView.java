/*
 * Contract that SpendControlController fulfils for SpendControlPresenter: render the limit, show
 * or hide pending progress, and open the limit dialog for an operation.
 */
package nz.co.quanelin.twodegrees.ui.spendcontrol;

import nz.co.quanelin.twodegrees.ui.common.BaseView;

interface SpendControlView
    extends BaseView
{
    /**
     * amount matters only when hasLimit is true.
     */
    void showConnection(boolean hasLimit, String connection, Integer amount, String tip);
    void setPending(boolean pending);
    void showSpendLimitDialog(SpendLimitDialogPresenter.OperationType operationType);
}
