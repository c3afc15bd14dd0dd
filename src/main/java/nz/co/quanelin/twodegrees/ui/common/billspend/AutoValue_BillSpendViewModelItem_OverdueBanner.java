/*
 * Value item for an overdue banner: an int read back through getOverdueDays and an optional Double
 * amount.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend;

final class AutoValue_BillSpendViewModelItem_OverdueBanner extends BillSpendViewModelItem.OverdueBanner {

  private final int messageResId;

  private final Double amount;

  AutoValue_BillSpendViewModelItem_OverdueBanner(
      int messageResId,
      Double amount) {
    this.messageResId = messageResId;
    this.amount = amount;
  }

  @Override
  public int getOverdueDays() {
    return messageResId;
  }

  @Override
  public Double getAmount() {
    return amount;
  }

  @Override
  public String toString() {
    return "OverdueBanner{"
        + "messageResId=" + messageResId + ", "
        + "amount=" + amount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BillSpendViewModelItem.OverdueBanner) {
      BillSpendViewModelItem.OverdueBanner that = (BillSpendViewModelItem.OverdueBanner) o;
      // A null amount equals only another null amount. Otherwise Double.equals applies, so NaN
      // equals NaN and 0.0 differs from -0.0.
      return (this.messageResId == that.getOverdueDays())
          && ((this.amount == null) ? (that.getAmount() == null) : this.amount.equals(that.getAmount()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.messageResId;
    h *= 1000003;
    // A null amount contributes 0. For example, a banner with int 5 and no amount hashes to
    // (1000003 ^ 5) * 1000003, which is 1000006 * 1000003 wrapped to an int.
    h ^= (amount == null) ? 0 : this.amount.hashCode();
    return h;
  }

}
