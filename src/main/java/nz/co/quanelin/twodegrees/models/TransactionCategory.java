/*
 * Splits transaction filters into charges and payments; each category carries the string resource
 * used as its heading.
 */
package nz.co.quanelin.twodegrees.models;

import androidx.annotation.StringRes;

import nz.co.quanelin.twodegrees.R;

public enum TransactionCategory {
    DEBIT(R.string.transaction_filter_category_charges),
    CREDIT(R.string.transaction_filter_category_payments);

    @StringRes
    public final int displayNameRes;

    TransactionCategory(@StringRes int displayNameRes) {
        this.displayNameRes = displayNameRes;
    }
}
