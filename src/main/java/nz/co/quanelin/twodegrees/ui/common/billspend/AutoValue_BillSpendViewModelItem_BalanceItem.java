/*
 * Value item holding a single double amount, with equality and hashing based on its exact bit
 * pattern.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend;

final class AutoValue_BillSpendViewModelItem_BalanceItem extends BillSpendViewModelItem.BalanceItem {

  private double amount;

  AutoValue_BillSpendViewModelItem_BalanceItem(
      double amount) {
    this.amount = amount;
  }

  @Override
  public double getAmount() {
    return amount;
  }

  @Override
  public String toString() {
    return "BalanceItem{"
        + "amount=" + amount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BillSpendViewModelItem.BalanceItem) {
      BillSpendViewModelItem.BalanceItem that = (BillSpendViewModelItem.BalanceItem) o;
      // Compares bit patterns, so NaN equals NaN but 0.0 and -0.0 differ.
      return (Double.doubleToLongBits(this.amount) == Double.doubleToLongBits(that.getAmount()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1000003;
    // Folds the 64-bit pattern into 32 bits by XORing its halves. For 0.0 the bits are all zero,
    // so the hash is 1000003.
    h ^= (int) (Double.doubleToLongBits(this.amount) >>> 32 ^ Double.doubleToLongBits(this.amount));
    return h;
  }

}
