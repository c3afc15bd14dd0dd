/*
 * Holds the summary of one billing profile: eight values that the constructor sets once and the
 * getters return unchanged. The constructor rejects null for every reference field except
 * billingCycleDate, and it cannot be null for the two primitive booleans. Because of that, equals
 * and hashCode call methods on those fields directly and need a null branch only for
 * billingCycleDate. equals reads the other object through its getters, so any
 * BillingProfileSummaryDto can compare equal to this one.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import java.util.List;

abstract class $AutoValue_BillingProfileSummaryDto extends BillingProfileSummaryDto {

  private final String id;
  private final String paymentType;
  private final Boolean billAccessible;
  private final boolean mroAccessible;
  private final Boolean transactionsAccessible;
  private final boolean cardModificationAccessible;
  private final String billingCycleDate;
  private final List<ConnectionSummaryDto> connections;

  $AutoValue_BillingProfileSummaryDto(
      String id,
      String paymentType,
      Boolean billAccessible,
      boolean mroAccessible,
      Boolean transactionsAccessible,
      boolean cardModificationAccessible,
      String billingCycleDate,
      List<ConnectionSummaryDto> connections) {
    // The null checks run in parameter order, so when several arguments are null the exception
    // names the first one, for example id before paymentType.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (paymentType == null) {
      throw new NullPointerException("Null paymentType");
    }
    this.paymentType = paymentType;
    if (billAccessible == null) {
      throw new NullPointerException("Null billAccessible");
    }
    this.billAccessible = billAccessible;
    this.mroAccessible = mroAccessible;
    if (transactionsAccessible == null) {
      throw new NullPointerException("Null transactionsAccessible");
    }
    this.transactionsAccessible = transactionsAccessible;
    this.cardModificationAccessible = cardModificationAccessible;
    // billingCycleDate is the only reference field that may be null.
    this.billingCycleDate = billingCycleDate;
    if (connections == null) {
      throw new NullPointerException("Null connections");
    }
    // The list reference is stored as given, so later changes to the caller's list show through
    // getConnections, equals and hashCode.
    this.connections = connections;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getPaymentType() {
    return paymentType;
  }

  @Override
  public Boolean getBillAccessible() {
    return billAccessible;
  }

  @Override
  public boolean getMroAccessible() {
    return mroAccessible;
  }

  @Override
  public Boolean getTransactionsAccessible() {
    return transactionsAccessible;
  }

  @Override
  public boolean getCardModificationAccessible() {
    return cardModificationAccessible;
  }

  @Override
  public String getBillingCycleDate() {
    return billingCycleDate;
  }

  @Override
  public List<ConnectionSummaryDto> getConnections() {
    return connections;
  }

  @Override
  public String toString() {
    return "BillingProfileSummaryDto{"
         + "id=" + id + ", "
         + "paymentType=" + paymentType + ", "
         + "billAccessible=" + billAccessible + ", "
         + "mroAccessible=" + mroAccessible + ", "
         + "transactionsAccessible=" + transactionsAccessible + ", "
         + "cardModificationAccessible=" + cardModificationAccessible + ", "
         + "billingCycleDate=" + billingCycleDate + ", "
         + "connections=" + connections
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // A null o fails instanceof and falls through to return false.
    if (o instanceof BillingProfileSummaryDto) {
      BillingProfileSummaryDto that = (BillingProfileSummaryDto) o;
      return (this.id.equals(that.getId()))
           && (this.paymentType.equals(that.getPaymentType()))
           && (this.billAccessible.equals(that.getBillAccessible()))
           && (this.mroAccessible == that.getMroAccessible())
           && (this.transactionsAccessible.equals(that.getTransactionsAccessible()))
           && (this.cardModificationAccessible == that.getCardModificationAccessible())
           && ((this.billingCycleDate == null) ? (that.getBillingCycleDate() == null) : this.billingCycleDate.equals(that.getBillingCycleDate()))
           && (this.connections.equals(that.getConnections()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field, in declaration order, the hash is multiplied by 1000003 and then XORed with
    // that field's hash, so reordering fields changes every result; int overflow wraps silently.
    int h = 1;
    h *= 1000003;
    h ^= id.hashCode();
    h *= 1000003;
    h ^= paymentType.hashCode();
    h *= 1000003;
    h ^= billAccessible.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so primitive and
    // boxed flags hash alike.
    h ^= mroAccessible ? 1231 : 1237;
    h *= 1000003;
    h ^= transactionsAccessible.hashCode();
    h *= 1000003;
    h ^= cardModificationAccessible ? 1231 : 1237;
    h *= 1000003;
    h ^= (billingCycleDate == null) ? 0 : billingCycleDate.hashCode();
    h *= 1000003;
    h ^= connections.hashCode();
    return h;
  }

}
