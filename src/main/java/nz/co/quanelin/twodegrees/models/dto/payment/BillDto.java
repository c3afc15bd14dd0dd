/*
 * Immutable bill summary that Jackson builds through create, which fills gaps before storing
 * anything. A null due_amount becomes 0, both date strings pass through FormatUtils.parseDate into
 * DateTime values, and a missing payments list falls back to an empty list via Utils.firstNonNull.
 * empty() builds the same kind of object with every nullable field null. getPaymentsCreditTotal
 * sums the payments list once and keeps the result in a transient cache. isNothingOwing reads only
 * the four nullable due fields.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import android.os.Parcelable;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import nz.co.quanelin.twodegrees.models.dto.TransactionDto;
import nz.co.quanelin.twodegrees.utils.FormatUtils;
import nz.co.quanelin.twodegrees.utils.Utils;

import org.joda.time.DateTime;

@AutoValue
public abstract class BillDto implements Parcelable{

    /**
     * A bill with nothing due.
     */
    public static BillDto empty() {
        // Arguments follow create's order. Total due, overdue, due date and next due date are all
        // null here, so isNothingOwing returns true for this instance.
        return new AutoValue_BillDto(
                null,
                false,
                false,
                null,
                null,
                null,
                0,
                null,
                null,
                false,
                Collections.emptyList(),
                null
        );
    }

    @Nullable
    public abstract String getOnAuthorityMessage();

    public abstract boolean isDirectDebit();

    public abstract boolean isDirectCredit();

    @Nullable
    public abstract Double getLastBillAmount();

    @Nullable
    public abstract Double getTotalDueAmount();

    @Nullable
    public abstract Double getOverdueAmount();

    /**
     * Primitive, so create turns an absent due_amount into 0 rather than null.
     */
    public abstract double getDueAmount();

    @Nullable
    public abstract DateTime getDueDate();

    @Nullable
    public abstract DateTime getNextDueDate();

    /**
     * Filled from the payment_due key.
     */
    public abstract boolean isOutstanding();

    public abstract List<TransactionDto> getPaymentsCreditsSinceLastBill();

    @Nullable
    public abstract String getSpendSinceLastWarning();

    /**
     * Not an abstract property, so equals, hashCode and toString ignore it; null means the sum has
     * not been taken yet.
     */
    private transient Double cachedTotal;

    @JsonCreator
    public static BillDto create(
            @JsonProperty("payment_authority_message") @Nullable String paymentAuthorityMessage,
            @JsonProperty("direct_debit") boolean directDebit,
            @JsonProperty("direct_credit") boolean directCredit,
            @JsonProperty("last_bill_amount") @Nullable Double lastBillAmount,
            @JsonProperty("total_due_amount") @Nullable Double totalDueAmount,
            @JsonProperty("overdue_amount") @Nullable Double overdueAmount,
            @JsonProperty("due_amount") Double dueAmount,
            @JsonProperty("due_date") @Nullable String dueDate,
            @JsonProperty("next_due_date") @Nullable String nextDueDate,
            @JsonProperty("payment_due") boolean isPaymentDue,
            @JsonProperty("payments_credits_since_last_bill") @Nullable List<TransactionDto> paymentsCreditsSinceLastBill,
            @JsonProperty("spend_since_last_warning") @Nullable String spendSinceLastWarning) {

        return new AutoValue_BillDto(paymentAuthorityMessage,
                directDebit,
                directCredit,
                lastBillAmount,
                totalDueAmount,
                overdueAmount,
                dueAmount != null ? dueAmount : 0,
                FormatUtils.parseDate(dueDate),
                FormatUtils.parseDate(nextDueDate),
                isPaymentDue,
                Utils.firstNonNull(paymentsCreditsSinceLastBill, Collections.emptyList()),
                spendSinceLastWarning
        );
    }

    public double getPaymentsCreditTotal() {
        if (cachedTotal == null) {
            // Adding in BigDecimal and converting once with doubleValue keeps each step exact;
            // amounts 10.10 and 5.25 give 15.35, and an empty list gives 0.0.
            BigDecimal total = BigDecimal.ZERO;
            for (TransactionDto tx : getPaymentsCreditsSinceLastBill()) {
                total = total.add(tx.getAmount());
            }
            cachedTotal = total.doubleValue();
        }
        return cachedTotal;
    }

    /**
     * Due amount, last bill amount and the flags play no part, so a bill with due_amount 20 but
     * none of these four keys still counts as nothing owing.
     */
    public boolean isNothingOwing() {
        return getTotalDueAmount() == null && getOverdueAmount() == null && getDueDate() == null && getNextDueDate() == null;
    }
}
