/*
 * Represents the paid bill state as an immutable pair: a required next bill date, which dueDate()
 * returns, and an in-credit flag, which overpaid() returns.
 */
package nz.co.quanelin.twodegrees.ui.bill;

import org.joda.time.LocalDate;

final class AutoValue_BillViewModel_BillState_Paid extends BillViewModel.BillState.Paid {

  private final LocalDate nextBillDate;

  private final boolean inCredit;

  AutoValue_BillViewModel_BillState_Paid(
      LocalDate nextBillDate,
      boolean inCredit) {
    // Rejecting null here is what lets equals and hashCode call methods on nextBillDate without a
    // null check.
    if (nextBillDate == null) {
      throw new NullPointerException("Null nextBillDate");
    }
    this.nextBillDate = nextBillDate;
    this.inCredit = inCredit;
  }

  @Override
  LocalDate dueDate() {
    return nextBillDate;
  }

  @Override
  boolean overpaid() {
    return inCredit;
  }

  @Override
  public String toString() {
    return "Paid{"
        + "nextBillDate=" + nextBillDate + ", "
        + "isInCredit=" + inCredit
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Paid implementation and compares its dueDate() and overpaid() values.
    if (o instanceof BillViewModel.BillState.Paid) {
      BillViewModel.BillState.Paid that = (BillViewModel.BillState.Paid) o;
      return (this.nextBillDate.equals(that.dueDate()))
           && (this.inCredit == that.overpaid());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.nextBillDate.hashCode();
    h *= 1000003;
    h ^= this.inCredit ? 1231 : 1237;
    return h;
  }

}
