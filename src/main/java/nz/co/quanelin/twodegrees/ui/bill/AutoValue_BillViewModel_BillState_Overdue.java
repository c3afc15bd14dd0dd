/*
 * Represents the overdue bill state as an immutable object holding one amount, which
 * overdueAmount() returns and equals, hashCode and toString use.
 */
package nz.co.quanelin.twodegrees.ui.bill;

final class AutoValue_BillViewModel_BillState_Overdue extends BillViewModel.BillState.Overdue {

  private final double amountOverdue;

  AutoValue_BillViewModel_BillState_Overdue(
      double amountOverdue) {
    this.amountOverdue = amountOverdue;
  }

  @Override
  double overdueAmount() {
    return amountOverdue;
  }

  @Override
  public String toString() {
    return "Overdue{"
        + "amountOverdue=" + amountOverdue
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BillViewModel.BillState.Overdue) {
      BillViewModel.BillState.Overdue that = (BillViewModel.BillState.Overdue) o;
      // Compares bit patterns, as Double.equals does, and accepts any Overdue implementation
      // through its accessor.
      return (Double.doubleToLongBits(this.amountOverdue) == Double.doubleToLongBits(that.overdueAmount()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.amountOverdue) >>> 32) ^ Double.doubleToLongBits(this.amountOverdue));
    return h;
  }

}
