/*
 * Defines the rows a bill-breakdown recycler list can show: section headers, connection rows,
 * single transactions, section footers, an overdue banner and a balance amount. Each row reports a
 * fixed layout view type through getViewType, which tells the row kinds apart. Most rows are
 * immutable AutoValue values made by static factories or builders. Headers, connection rows and
 * transactions carry listener interfaces that hand clicks back to the caller.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend;

import com.google.auto.value.AutoValue;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.dto.TransactionDto;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.SectionViewModelItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem;

public interface BillSpendViewModelItem extends ViewModelItem {

    /**
     * A section's header row, with a title, a count value, an icon click listener and a nullable
     * badge amount.
     */
    @AutoValue
    abstract class SectionHeader implements BillSpendViewModelItem, SectionViewModelItem {

        @Override
        public int getViewType() {
            return R.id.viewType_bill_breakdown_section_header;
        }

        public abstract String getTitle();

        public abstract int getCount();

        public abstract SectionHeaderIconClickListener getIconClickListener();

        public abstract Double getBadge();


        /**
         * The badge is a boxed Double, so null means there is no badge; this reports whether one
         * is set.
         */
        public boolean hasBadge() {
            return getBadge() != null;
        }

        /**
         * The icon (read back through getCount) defaults to 0, no icon. AutoValue's build() throws
         * if any other required property is left unset.
         */
        public static Builder builder (int sectionId, String title) {
            return new AutoValue_BillSpendViewModelItem_SectionHeader.Builder()
                    .setSectionId(sectionId)
                    .setTitle(title)
                    .setIcon(0);
        }

        @AutoValue.Builder
        public static abstract class Builder {
            public abstract Builder setSectionId(int sectionId);
            public abstract Builder setTitle(String t);
            public abstract Builder setCount(int count);
            /**
             * Stores the icon in the count property. setIcon and setCount write the same value, so
             * whichever is called last wins.
             */
            public Builder setIcon(int icon) {
                return setCount(icon);
            }
            public abstract Builder setIconClickListener(SectionHeaderIconClickListener l);
            public abstract BillSpendViewModelItem.SectionHeader build();
        }

        public interface SectionHeaderIconClickListener {
            void onIconClicked(int position);
        }
    }


    /**
     * A connection/number with a total for (charges/payments totalled)
     */
    @AutoValue
    abstract class ConnectionItem implements BillSpendViewModelItem, SectionViewModelItem {

        @Override
        public int getViewType() {
            return R.id.viewType_bill_breakdown_connection_item;
        }

        public abstract String getName();

        public abstract String getNumber();

        public abstract double getAmount();

        public abstract ConnectionClickListener getClickListener();

        /**
         * Arguments go to the generated constructor in property order, with the section id first.
         */
        public static ConnectionItem create(int sectionId,
                                            String name,
                                            String number,
                                            double amount,
                                            ConnectionClickListener l) {
            return new AutoValue_BillSpendViewModelItem_ConnectionItem(sectionId, name, number, amount, l);
        }

        /**
         * Hands back the connection number of the clicked row.
         */
        public interface ConnectionClickListener {
            void onConnectionClicked(String number);
        }
    }


    /**
     * A single transaction
     */
    @AutoValue
    abstract class TransactionItem implements BillSpendViewModelItem, SectionViewModelItem {

        @Override
        public int getViewType() {
            return R.id.viewType_transaction_item;
        }

        public abstract boolean isSelectable();

        public abstract boolean isPayment();

        /**
         * Clickability comes from the listener: a row built without one is not clickable.
         */
        public final boolean isClickable() { return getClickListener() != null; }

        public abstract TransactionDto getTransaction();

        public abstract TransactionClickedListener getClickListener();

        @AutoValue.Builder
        public abstract static class Builder {

            public abstract Builder setTransaction(TransactionDto transaction);

            public abstract Builder setSelectable(boolean isSelectable);

            public abstract Builder setPosition(int position);

            public abstract Builder setPayment(boolean isPayment);

            public abstract Builder setClickListener(TransactionClickedListener l);

            public abstract TransactionItem build();
        }

        /**
         * Starts a builder with the transaction, the position, payment set to true and selectable
         * set to false. Callers can override these through the setters before build, and the click
         * listener is theirs to set.
         */
        public static Builder builder(int position, TransactionDto t) {
            return new AutoValue_BillSpendViewModelItem_TransactionItem.Builder()
                    .setTransaction(t)
                    .setPosition(position)
                    .setPayment(true)
                    .setSelectable(false);
        }

        public interface TransactionClickedListener {
            void onTransactionClicked(TransactionItem item);
        }
    }

    /**
     * Footer for an individual section
     */
    @AutoValue
    abstract class SectionFooter implements BillSpendViewModelItem, SectionViewModelItem {

        @Override
        public int getViewType() {
            return R.id.viewType_bill_breakdown_section_footer;
        }

        /**
         * Flags whether its section is shown expanded and carries the section's amount.
         */
        public abstract boolean isExpanded();

        public abstract double getAmount();

        public static SectionFooter create(int sectionId, boolean isExpanded, double amount) {
            return new AutoValue_BillSpendViewModelItem_SectionFooter(sectionId, isExpanded, amount);
        }
    }


    @AutoValue
    abstract class OverdueBanner implements BillSpendViewModelItem {

        @Override
        public int getViewType() {
            return R.id.viewType_bill_breakdown_overdue_banner;
        }

        public abstract int getOverdueDays();

        /**
         * The amount is a boxed Double here, unlike the primitive amounts of the other rows.
         */
        public abstract Double getAmount();

        public static OverdueBanner create(int overdueDays, Double amount) {
            return new AutoValue_BillSpendViewModelItem_OverdueBanner(overdueDays, amount);
        }
    }

    /**
     * Balance summary amount
     */
    abstract class BalanceItem implements BillSpendViewModelItem {

        @Override
        public int getViewType() {
            return R.id.viewType_transaction_balance;
        }

        /**
         * BalanceItem is not an AutoValue type, so a concrete subclass must supply the amount.
         */
        public abstract double getAmount();
    }
}
