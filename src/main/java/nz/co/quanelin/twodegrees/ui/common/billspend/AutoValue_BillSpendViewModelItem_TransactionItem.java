/*
 * An immutable value for one transaction row in the bill and spend list, holding a section id, a
 * TransactionDto, two flags and an optional click listener. Callers set the properties on the
 * nested Builder, whose build checks that every property except the listener was set before
 * calling the private constructor. equals and hashCode cover all five properties and read the
 * other item through its getters, so any TransactionItem with the same values compares equal.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend;

import nz.co.quanelin.twodegrees.models.dto.TransactionDto;

final class AutoValue_BillSpendViewModelItem_TransactionItem extends BillSpendViewModelItem.TransactionItem {

    private final int sectionId;
    private final TransactionDto transaction;
    private final boolean showsDate;
    private final boolean shouldAbsValue;
    /**
     * Only this property may stay unset on the Builder, so it can be null here; the other four are
     * always set.
     */
    private final TransactionClickedListener onClickListener;

    private AutoValue_BillSpendViewModelItem_TransactionItem(
            int sectionId,
            final TransactionDto transaction,
            boolean showsDate,
            boolean shouldAbsValue,
            final TransactionClickedListener onClickListener) {
        this.sectionId = sectionId;
        this.transaction = transaction;
        this.showsDate = showsDate;
        this.shouldAbsValue = shouldAbsValue;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getSection() {
        return sectionId;
    }

    @Override
    public TransactionDto getTransaction() {
        return transaction;
    }

    @Override
    public boolean isPayment() {
        // isPayment reports the showsDate flag, which the adapter uses to show the date and move
        // the description beside it.
        return showsDate;
    }

    @Override
    public boolean isSelectable() {
        // isSelectable reports the shouldAbsValue flag, which the adapter uses to display the
        // absolute value of the amount.
        return shouldAbsValue;
    }

    @Override
    public TransactionClickedListener getClickListener() {
        return onClickListener;
    }

    @Override
    public String toString() {
        return "TransactionItem{sectionId=" + sectionId + ", transaction=" + transaction + ", showsDate=" + showsDate
                + ", shouldAbsValue=" + shouldAbsValue + ", onClickListener=" + onClickListener + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BillSpendViewModelItem.TransactionItem) {
            BillSpendViewModelItem.TransactionItem that = (BillSpendViewModelItem.TransactionItem) o;
            // transaction is compared without a null guard because the Builder rejects null; only
            // the listener needs the null-aware branch.
            return sectionId == that.getSection()
                    && transaction.equals(that.getTransaction())
                    && showsDate == that.isPayment()
                    && shouldAbsValue == that.isSelectable()
                    && (onClickListener == null
                            ? that.getClickListener() == null
                            : onClickListener.equals(that.getClickListener()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each property in turn is XORed in and the result multiplied by 1000003. Booleans
        // contribute 1231 or 1237, as Boolean.hashCode does, and a null listener contributes 0.
        int h = 1000003;
        h ^= sectionId;
        h *= 1000003;
        h ^= transaction.hashCode();
        h *= 1000003;
        h ^= showsDate ? 1231 : 1237;
        h *= 1000003;
        h ^= shouldAbsValue ? 1231 : 1237;
        h *= 1000003;
        h ^= onClickListener == null ? 0 : onClickListener.hashCode();
        return h;
    }

    static final class Builder extends BillSpendViewModelItem.TransactionItem.Builder {
        /**
         * Boxed types let build tell a property that was never set (null) from one set to 0 or
         * false.
         */
        private Integer sectionId;
        private TransactionDto transaction;
        private Boolean showsDate;
        private Boolean shouldAbsValue;
        private TransactionClickedListener onClickListener;
        Builder() {
        }
        @Override
        public BillSpendViewModelItem.TransactionItem.Builder setPosition(int sectionId) {
            this.sectionId = sectionId;
            return this;
        }
        @Override
        public BillSpendViewModelItem.TransactionItem.Builder setTransaction(TransactionDto transaction) {
            // A null transaction is rejected here, so the transaction check in build only fails
            // when this setter was never called.
            if (transaction == null) {
                throw new NullPointerException("Null transaction");
            }
            this.transaction = transaction;
            return this;
        }
        @Override
        public BillSpendViewModelItem.TransactionItem.Builder setPayment(boolean showsDate) {
            this.showsDate = showsDate;
            return this;
        }
        @Override
        public BillSpendViewModelItem.TransactionItem.Builder setSelectable(boolean shouldAbsValue) {
            this.shouldAbsValue = shouldAbsValue;
            return this;
        }
        @Override
        public BillSpendViewModelItem.TransactionItem.Builder setClickListener(TransactionClickedListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }
        @Override
        public BillSpendViewModelItem.TransactionItem build() {
            // Collects the name of each required property that is still unset, so one exception
            // reports all of them. For example, calling only setTransaction gives "Missing
            // required properties: sectionId showsDate shouldAbsValue". onClickListener is not
            // checked.
            String missing = "";
            if (sectionId == null) {
                missing += " sectionId";
            }
            if (transaction == null) {
                missing += " transaction";
            }
            if (showsDate == null) {
                missing += " showsDate";
            }
            if (shouldAbsValue == null) {
                missing += " shouldAbsValue";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_BillSpendViewModelItem_TransactionItem(
                    this.sectionId,
                    this.transaction,
                    this.showsDate,
                    this.shouldAbsValue,
                    this.onClickListener);
        }
    }

}
