/*
 * Value item for a section footer: a section id, a flag stored as credit and returned by
 * isExpanded, and a double amount. All three fields drive equals and hashCode.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend;

final class AutoValue_BillSpendViewModelItem_SectionFooter extends BillSpendViewModelItem.SectionFooter {

  private final int sectionId;

  private final boolean credit;

  private final double amount;

  AutoValue_BillSpendViewModelItem_SectionFooter(
      int sectionId,
      boolean credit,
      double amount) {
    this.sectionId = sectionId;
    this.credit = credit;
    this.amount = amount;
  }

  @Override
  public int getSection() {
    return sectionId;
  }

  @Override
  public boolean isExpanded() {
    return credit;
  }

  @Override
  public double getAmount() {
    return amount;
  }

  @Override
  public String toString() {
    return "SectionFooter{"
        + "sectionId=" + sectionId + ", "
        + "credit=" + credit + ", "
        + "amount=" + amount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BillSpendViewModelItem.SectionFooter) {
      BillSpendViewModelItem.SectionFooter that = (BillSpendViewModelItem.SectionFooter) o;
      // The amount compares by bit pattern, so footers holding 0.0 and -0.0 are not equal.
      return (this.sectionId == that.getSection())
          && (this.credit == that.isExpanded())
          && (Double.doubleToLongBits(this.amount) == Double.doubleToLongBits(that.getAmount()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.sectionId;
    h *= 1000003;
    // Uses 1231 for true and 1237 for false, the same constants as Boolean.hashCode, so the flag
    // always changes the hash.
    h ^= credit ? 1231 : 1237;
    h *= 1000003;
    h ^= (int) (Double.doubleToLongBits(this.amount) >>> 32 ^ Double.doubleToLongBits(this.amount));
    return h;
  }

}
