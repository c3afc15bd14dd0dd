/*
 * Value item for one connection row: section id, optional name, required id, charge and click
 * listener. The getters expose the fields under the abstract type's names, with getNumber
 * returning connectionId and getAmount returning the charge. Equality and hashing cover all five
 * fields, including the listener.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend;

final class AutoValue_BillSpendViewModelItem_ConnectionItem extends BillSpendViewModelItem.ConnectionItem {

  private final int sectionId;

  /**
   * May be null; equals and hashCode treat null as its own value, which hashes to 0.
   */
  private final String connectionName;

  private final String connectionId;

  private final double connectionCharge;

  private final BillSpendViewModelItem.ConnectionItem.ConnectionClickListener clickListener;

  AutoValue_BillSpendViewModelItem_ConnectionItem(
      int sectionId,
      String connectionName,
      String connectionId,
      double connectionCharge,
      BillSpendViewModelItem.ConnectionItem.ConnectionClickListener clickListener) {
    this.sectionId = sectionId;
    this.connectionName = connectionName;
    // connectionId and clickListener are required and throw NullPointerException when null. The
    // name and the primitives are not checked.
    if (connectionId == null) {
      throw new NullPointerException("Null connectionId");
    }
    this.connectionId = connectionId;
    this.connectionCharge = connectionCharge;
    if (clickListener == null) {
      throw new NullPointerException("Null clickListener");
    }
    this.clickListener = clickListener;
  }

  @Override
  public int getSection() {
    return sectionId;
  }

  @Override
  public String getName() {
    return connectionName;
  }

  @Override
  public String getNumber() {
    return connectionId;
  }

  @Override
  public double getAmount() {
    return connectionCharge;
  }

  @Override
  public BillSpendViewModelItem.ConnectionItem.ConnectionClickListener getClickListener() {
    return clickListener;
  }

  @Override
  public String toString() {
    return "ConnectionItem{"
        + "sectionId=" + sectionId + ", "
        + "connectionName=" + connectionName + ", "
        + "connectionId=" + connectionId + ", "
        + "connectionCharge=" + connectionCharge + ", "
        + "clickListener=" + clickListener
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BillSpendViewModelItem.ConnectionItem) {
      BillSpendViewModelItem.ConnectionItem that = (BillSpendViewModelItem.ConnectionItem) o;
      // The listener takes part in equality, so two rows with the same data but listeners that are
      // not equal compare unequal. Charges compare by bit pattern, so -0.0 differs from 0.0.
      return (this.sectionId == that.getSection())
          && ((this.connectionName == null) ? (that.getName() == null) : this.connectionName.equals(that.getName()))
          && (this.connectionId.equals(that.getNumber()))
          && (Double.doubleToLongBits(this.connectionCharge) == Double.doubleToLongBits(that.getAmount()))
          && (this.clickListener.equals(that.getClickListener()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.sectionId;
    h *= 1000003;
    h ^= (connectionName == null) ? 0 : this.connectionName.hashCode();
    h *= 1000003;
    h ^= this.connectionId.hashCode();
    h *= 1000003;
    // The charge's 64 bits are folded to an int by XORing the high and low halves before being
    // mixed in.
    h ^= (int) (Double.doubleToLongBits(this.connectionCharge) >>> 32 ^ Double.doubleToLongBits(this.connectionCharge));
    h *= 1000003;
    h ^= this.clickListener.hashCode();
    return h;
  }

}
