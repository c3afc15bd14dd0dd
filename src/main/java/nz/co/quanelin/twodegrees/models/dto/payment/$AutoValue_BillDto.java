/*
 * Holds a bill's payment state in final fields that the constructor sets once: an authority
 * message, debit and credit flags, three optional amounts, a due amount, two dates, an outstanding
 * flag, recent payments and a spend warning. The accessors return the stored values unchanged.
 * equals, hashCode and toString each walk the twelve properties in constructor order. The class is
 * abstract, so instances come from a subclass. equals reads any BillDto through its accessors, so
 * it also works against other implementations.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import androidx.annotation.Nullable;

import java.util.List;

import nz.co.quanelin.twodegrees.models.dto.TransactionDto;
import org.joda.time.DateTime;

/**
 * Immutable value class for BillDto. Properties not marked @Nullable are checked for null here;
 * equals, hashCode and toString cover every property.
 */
abstract class $AutoValue_BillDto extends BillDto {

  private final String onAuthorityMessage;
  private final boolean directDebit;
  private final boolean directCredit;
  /**
   * These three amounts are boxed Double so they can be absent, while dueAmount is a primitive
   * double and can never be null.
   */
  private final Double lastBillAmount;
  private final Double totalDueAmount;
  private final Double overdueAmount;
  private final double dueAmount;
  private final DateTime dueDate;
  private final DateTime nextDueDate;
  private final boolean outstanding;
  /**
   * This is the only reference property required to be non-null, which is why equals and hashCode
   * dereference it directly.
   */
  private final List<TransactionDto> paymentsCreditsSinceLastBill;
  private final String spendSinceLastWarning;

  /**
   * Every argument is stored as given, with no copying, so a mutable list passed in stays shared
   * with the caller.
   */
  $AutoValue_BillDto(
      String onAuthorityMessage,
      boolean directDebit,
      boolean directCredit,
      Double lastBillAmount,
      Double totalDueAmount,
      Double overdueAmount,
      double dueAmount,
      DateTime dueDate,
      DateTime nextDueDate,
      boolean outstanding,
      List<TransactionDto> paymentsCreditsSinceLastBill,
      String spendSinceLastWarning) {
    this.onAuthorityMessage = onAuthorityMessage;
    this.directDebit = directDebit;
    this.directCredit = directCredit;
    this.lastBillAmount = lastBillAmount;
    this.totalDueAmount = totalDueAmount;
    this.overdueAmount = overdueAmount;
    this.dueAmount = dueAmount;
    this.dueDate = dueDate;
    this.nextDueDate = nextDueDate;
    this.outstanding = outstanding;
    // Rejecting null here is what lets equals and hashCode call methods on this list without their
    // own null check.
    if (paymentsCreditsSinceLastBill == null) {
      throw new NullPointerException("Null paymentsCreditsSinceLastBill");
    }
    this.paymentsCreditsSinceLastBill = paymentsCreditsSinceLastBill;
    this.spendSinceLastWarning = spendSinceLastWarning;
  }

  @Nullable
  @Override
  public String getOnAuthorityMessage() {
    return onAuthorityMessage;
  }

  @Override
  public boolean isDirectDebit() {
    return directDebit;
  }

  @Override
  public boolean isDirectCredit() {
    return directCredit;
  }

  @Nullable
  @Override
  public Double getLastBillAmount() {
    return lastBillAmount;
  }

  @Nullable
  @Override
  public Double getTotalDueAmount() {
    return totalDueAmount;
  }

  @Nullable
  @Override
  public Double getOverdueAmount() {
    return overdueAmount;
  }

  @Override
  public double getDueAmount() {
    return dueAmount;
  }

  @Nullable
  @Override
  public DateTime getDueDate() {
    return dueDate;
  }

  @Nullable
  @Override
  public DateTime getNextDueDate() {
    return nextDueDate;
  }

  @Override
  public boolean isOutstanding() {
    return outstanding;
  }

  @Override
  public List<TransactionDto> getPaymentsCreditsSinceLastBill() {
    return paymentsCreditsSinceLastBill;
  }

  @Nullable
  @Override
  public String getSpendSinceLastWarning() {
    return spendSinceLastWarning;
  }

  @Override
  public String toString() {
    // A null property prints as the text null through string concatenation, and the list appears
    // through its own toString.
    return "BillDto{"
        + "onAuthorityMessage=" + onAuthorityMessage + ", "
        + "directDebit=" + directDebit + ", "
        + "directCredit=" + directCredit + ", "
        + "lastBillAmount=" + lastBillAmount + ", "
        + "totalDueAmount=" + totalDueAmount + ", "
        + "overdueAmount=" + overdueAmount + ", "
        + "dueAmount=" + dueAmount + ", "
        + "dueDate=" + dueDate + ", "
        + "nextDueDate=" + nextDueDate + ", "
        + "outstanding=" + outstanding + ", "
        + "paymentsCreditsSinceLastBill=" + paymentsCreditsSinceLastBill + ", "
        + "spendSinceLastWarning=" + spendSinceLastWarning
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any BillDto qualifies, not only this class, because the other object's values are read
    // through its accessors.
    if (o instanceof BillDto) {
      BillDto that = (BillDto) o;
      // A nullable field matches when both sides are null or when equals agrees. dueAmount is
      // compared by its bit pattern, so NaN equals NaN while 0.0 and -0.0 differ, which keeps
      // equals consistent with hashCode.
      return ((this.onAuthorityMessage == null ? that.getOnAuthorityMessage() == null : this.onAuthorityMessage.equals(that.getOnAuthorityMessage())))
           && (this.directDebit == that.isDirectDebit())
           && (this.directCredit == that.isDirectCredit())
           && ((this.lastBillAmount == null ? that.getLastBillAmount() == null : this.lastBillAmount.equals(that.getLastBillAmount())))
           && ((this.totalDueAmount == null ? that.getTotalDueAmount() == null : this.totalDueAmount.equals(that.getTotalDueAmount())))
           && ((this.overdueAmount == null ? that.getOverdueAmount() == null : this.overdueAmount.equals(that.getOverdueAmount())))
           && (Double.doubleToLongBits(this.dueAmount) == Double.doubleToLongBits(that.getDueAmount()))
           && ((this.dueDate == null ? that.getDueDate() == null : this.dueDate.equals(that.getDueDate())))
           && ((this.nextDueDate == null ? that.getNextDueDate() == null : this.nextDueDate.equals(that.getNextDueDate())))
           && (this.outstanding == that.isOutstanding())
           && (this.paymentsCreditsSinceLastBill.equals(that.getPaymentsCreditsSinceLastBill()))
           && ((this.spendSinceLastWarning == null ? that.getSpendSinceLastWarning() == null : this.spendSinceLastWarning.equals(that.getSpendSinceLastWarning())));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next property's hash, so the order
    // matters and a null contributes 0.
    int h = 1;
    h *= 1000003;
    h ^= (onAuthorityMessage == null) ? 0 : onAuthorityMessage.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h ^= directDebit ? 1231 : 1237;
    h *= 1000003;
    h ^= directCredit ? 1231 : 1237;
    h *= 1000003;
    h ^= (lastBillAmount == null) ? 0 : lastBillAmount.hashCode();
    h *= 1000003;
    h ^= (totalDueAmount == null) ? 0 : totalDueAmount.hashCode();
    h *= 1000003;
    h ^= (overdueAmount == null) ? 0 : overdueAmount.hashCode();
    h *= 1000003;
    // Folds the 64-bit pattern into 32 bits by XORing the high half into the low half, the same
    // formula Double.hashCode uses.
    h ^= (int) ((Double.doubleToLongBits(dueAmount) >>> 32) ^ Double.doubleToLongBits(dueAmount));
    h *= 1000003;
    h ^= (dueDate == null) ? 0 : dueDate.hashCode();
    h *= 1000003;
    h ^= (nextDueDate == null) ? 0 : nextDueDate.hashCode();
    h *= 1000003;
    h ^= outstanding ? 1231 : 1237;
    h *= 1000003;
    h ^= paymentsCreditsSinceLastBill.hashCode();
    h *= 1000003;
    h ^= (spendSinceLastWarning == null) ? 0 : spendSinceLastWarning.hashCode();
    return h;
  }

}
