/*
 * Holds four required values fixed at construction (type, date, destination number and amount) and
 * compares and hashes them by content.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

/**
 * Immutable value class for PaymentTopupTransaction. Properties not marked @Nullable are checked
 * for null here; equals, hashCode and toString cover every property.
 */
final class AutoValue_PaymentTopupTransaction extends PaymentTopupTransaction {

  private final String type;
  private final String date;
  private final String destinationMsisdn;
  private final Double amount;

  /**
   * Null checks run in parameter order, so the first null argument decides the message and no
   * instance is created. Date is kept as a String and amount as a boxed Double with no range
   * check.
   */
  AutoValue_PaymentTopupTransaction(
      String type,
      String date,
      String destinationMsisdn,
      Double amount) {
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (date == null) {
      throw new NullPointerException("Null date");
    }
    this.date = date;
    if (destinationMsisdn == null) {
      throw new NullPointerException("Null destinationMsisdn");
    }
    this.destinationMsisdn = destinationMsisdn;
    if (amount == null) {
      throw new NullPointerException("Null amount");
    }
    this.amount = amount;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public String getDate() {
    return date;
  }

  @Override
  public String getDestinationMsisdn() {
    return destinationMsisdn;
  }

  @Override
  public Double getAmount() {
    return amount;
  }

  @Override
  public String toString() {
    return "PaymentTopupTransaction{"
        + "type=" + type + ", "
        + "date=" + date + ", "
        + "destinationMsisdn=" + destinationMsisdn + ", "
        + "amount=" + amount
        + "}";
  }

  /**
   * Compares field by field against any PaymentTopupTransaction. Amount uses Double.equals, so 0.0
   * and -0.0 differ while NaN equals NaN.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PaymentTopupTransaction) {
      PaymentTopupTransaction that = (PaymentTopupTransaction) o;
      return (this.type.equals(that.getType()))
           && (this.date.equals(that.getDate()))
           && (this.destinationMsisdn.equals(that.getDestinationMsisdn()))
           && (this.amount.equals(that.getAmount()));
    }
    return false;
  }

  /**
   * Uses the same multiply-by-1000003-then-XOR scheme over the four fields; after the first step h
   * is 1000003 XOR type.hashCode().
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= date.hashCode();
    h *= 1000003;
    h ^= destinationMsisdn.hashCode();
    h *= 1000003;
    h ^= amount.hashCode();
    return h;
  }

}
