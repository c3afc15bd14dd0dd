/*
 * Immutable display model for the bill summary, generated by AutoValue through the nested
 * builders, with BillState as a closed set of three states: Paid, Overdue and Owing.
 * BillSummaryPresenter fills one Builder per load and picks exactly one BillState, and the view
 * reads the result through the abstract accessors.
 */
package nz.co.quanelin.twodegrees.ui.bill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import org.joda.time.LocalDate;

@SuppressWarnings("WeakerAccess")
@AutoValue
public abstract class BillViewModel {

    public static Builder builder() {
        return new AutoValue_BillViewModel.Builder();
    }

    @NonNull
    public abstract String customerName();

    public abstract int connectionCount();

    public abstract String message();

    @Nullable
    public abstract String secondaryMessage();

    @Nullable
    public abstract String accountNumber();

    public abstract boolean showPaymentReceived();

    public abstract BillState billState();

    public abstract double amountDue();

    public abstract double overdueAmount();

    public abstract boolean hasPendingPayment();

    public abstract double availableCredit();

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder setCustomerName(String value);

        public abstract Builder setConnectionCount(int value);

        public abstract Builder setMessage(String value);

        public abstract Builder setSecondaryMessage(String value);

        public abstract Builder setAccountNumber(String value);

        public abstract Builder setBillState(BillState state);

        public abstract Builder setAmountDue(double value);

        public abstract Builder setHasPendingPayment(boolean value);

        public abstract Builder setOverdueAmount(double value);

        public abstract Builder setShowPaymentReceived(boolean show);

        public abstract Builder setAvailableCredit(double value);

        public abstract BillViewModel build();
    }

    abstract static class BillState {

        /**
         * The private constructor means only the nested classes can extend BillState, which keeps
         * the set of states closed for instanceof checks.
         */
        private BillState() {}

        @AutoValue
        abstract static class Paid extends BillState {

            /**
             * Holds the next bill date passed in by the presenter; overpaid is true for a negative
             * total.
             */
            abstract LocalDate dueDate();

            abstract boolean overpaid();

            public static Paid create(LocalDate dueDate, boolean overpaid) {
                return new AutoValue_BillViewModel_BillState_Paid(dueDate, overpaid);
            }
        }

        @AutoValue
        abstract static class Overdue extends BillState {

            abstract double overdueAmount();

            public static Overdue create(double overdueAmount) {
                return new AutoValue_BillViewModel_BillState_Overdue(overdueAmount);
            }
        }

        @AutoValue
        abstract static class Owing extends BillState {

            abstract double interestCharged();

            abstract boolean directDebit();

            abstract LocalDate dueDate();

            abstract boolean showPayButton();

            abstract double amountOwing();

            abstract boolean includesOverdue();

            abstract LocalDate billDate();

            public static Builder builder() {
                return new AutoValue_BillViewModel_BillState_Owing.Builder();
            }

            @AutoValue.Builder
            public abstract static class Builder {
                public abstract Builder setInterestCharged(double value);

                /**
                 * Delegates to the generated setDirectDebit, so both names set the same
                 * directDebit property.
                 */
                public Builder setIsDirectDebit(boolean isDirectDebit) {
                    return setDirectDebit(isDirectDebit);
                }

                public abstract Builder setDirectDebit(boolean directDebit);

                public abstract Builder setDueDate(LocalDate dueDate);

                public abstract Builder setShowPayButton(boolean show);

                public abstract Builder setAmountOwing(double amountOwing);

                public abstract Builder setIncludesOverdue(boolean includesOverdue);

                public abstract Builder setBillDate(LocalDate date);

                public abstract Owing build();
            }
        }
    }
}
