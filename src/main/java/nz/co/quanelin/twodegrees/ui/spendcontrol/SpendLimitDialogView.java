/*
 * Callbacks the spend limit presenter uses to show limit entry, the remove confirmation, success
 * or error text, and to toggle submit.
 */
package nz.co.quanelin.twodegrees.ui.spendcontrol;

import nz.co.quanelin.twodegrees.ui.common.BaseView;

interface SpendLimitDialogView extends BaseView {
    void showSuccessMessage();

    void showLimitDialog(int minimumLimit, Integer spendLimit, String title, boolean editMode);

    void showRemoveConfirmation();

    void showErrorText(CharSequence message);

    void setSubmitEnabled(boolean enabled);
}
