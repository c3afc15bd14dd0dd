/*
 * Immutable value holding a grouped transactions result: account charges, payments and credits, a
 * map of connection groups keyed by string, and a connections total. The constructor rejects any
 * null field, so the getters, equals and hashCode never see null. Equality and hashing use all
 * four fields.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend;

import java.math.BigDecimal;
import java.util.Map;

final class AutoValue_BillSpendPresenter_GroupedTransactionsResult extends BillSpendPresenter.GroupedTransactionsResult {

  private final BillSpendPresenter.TransactionGroup accountCharges;

  private final BillSpendPresenter.TransactionGroup paymentsAndCredits;

  /**
   * Kept by reference, so later changes the caller makes to this map show up in getConnections,
   * equals and hashCode.
   */
  private final Map<String, BillSpendPresenter.ConnectionsGroup> connectionsMap;

  private final BigDecimal connectionsTotal;

  AutoValue_BillSpendPresenter_GroupedTransactionsResult(
      BillSpendPresenter.TransactionGroup accountCharges,
      BillSpendPresenter.TransactionGroup paymentsAndCredits,
      Map<String, BillSpendPresenter.ConnectionsGroup> connectionsMap,
      BigDecimal connectionsTotal) {
    // Each check throws NullPointerException naming the field before it is assigned, so a failed
    // construction reports the first null in parameter order.
    if (accountCharges == null) {
      throw new NullPointerException("Null accountCharges");
    }
    this.accountCharges = accountCharges;
    if (paymentsAndCredits == null) {
      throw new NullPointerException("Null paymentsAndCredits");
    }
    this.paymentsAndCredits = paymentsAndCredits;
    if (connectionsMap == null) {
      throw new NullPointerException("Null connectionsMap");
    }
    this.connectionsMap = connectionsMap;
    if (connectionsTotal == null) {
      throw new NullPointerException("Null connectionsTotal");
    }
    this.connectionsTotal = connectionsTotal;
  }

  @Override
  public BillSpendPresenter.TransactionGroup getCharges() {
    return accountCharges;
  }

  @Override
  public BillSpendPresenter.TransactionGroup getPayments() {
    return paymentsAndCredits;
  }

  @Override
  public Map<String, BillSpendPresenter.ConnectionsGroup> getConnections() {
    return connectionsMap;
  }

  @Override
  public BigDecimal getTotal() {
    return connectionsTotal;
  }

  @Override
  public String toString() {
    return "GroupedTransactionsResult{"
        + "accountCharges=" + accountCharges + ", "
        + "paymentsAndCredits=" + paymentsAndCredits + ", "
        + "connectionsMap=" + connectionsMap + ", "
        + "connectionsTotal=" + connectionsTotal
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any GroupedTransactionsResult and reads the other side through its getters, so a
    // different implementation with equal parts compares equal. BigDecimal.equals also compares
    // scale, so a total of 1.0 does not equal 1.00.
    if (o instanceof BillSpendPresenter.GroupedTransactionsResult) {
      BillSpendPresenter.GroupedTransactionsResult that = (BillSpendPresenter.GroupedTransactionsResult) o;
      return (this.accountCharges.equals(that.getCharges()))
          && (this.paymentsAndCredits.equals(that.getPayments()))
          && (this.connectionsMap.equals(that.getConnections()))
          && (this.connectionsTotal.equals(that.getTotal()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then XORs in each field's hash, in field order. Int overflow
    // wraps, which is harmless for hashing.
    int h = 1;
    h *= 1000003;
    h ^= this.accountCharges.hashCode();
    h *= 1000003;
    h ^= this.paymentsAndCredits.hashCode();
    h *= 1000003;
    h ^= this.connectionsMap.hashCode();
    h *= 1000003;
    h ^= this.connectionsTotal.hashCode();
    return h;
  }

}
