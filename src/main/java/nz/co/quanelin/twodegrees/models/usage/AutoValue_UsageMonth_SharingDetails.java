/*
 * Immutable pair of a sharee msisdn and a shared amount, with the msisdn required and value-based
 * equality.
 */
package nz.co.quanelin.twodegrees.models.usage;

final class AutoValue_UsageMonth_SharingDetails extends UsageMonth.SharingDetails {

  private final String msisdn;

  private final float amount;

  AutoValue_UsageMonth_SharingDetails(
      String msisdn,
      float amount) {
    // Rejecting null here lets equals and hashCode call msisdn methods directly.
    if (msisdn == null) {
      throw new NullPointerException("Null msisdn");
    }
    this.msisdn = msisdn;
    this.amount = amount;
  }

  @Override
  public String getMsisdn() {
    return msisdn;
  }

  @Override
  public float getAmount() {
    return amount;
  }

  @Override
  public String toString() {
    return "SharingDetails{"
        + "msisdn=" + msisdn + ", "
        + "amount=" + amount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UsageMonth.SharingDetails) {
      UsageMonth.SharingDetails that = (UsageMonth.SharingDetails) o;
      // The amount is compared by bit pattern, consistent with hashCode, so NaN matches NaN and
      // 0.0 does not match -0.0.
      return (this.msisdn.equals(that.getMsisdn()))
           && (Float.floatToIntBits(this.amount) == Float.floatToIntBits(that.getAmount()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= msisdn.hashCode();
    h *= 1000003;
    h ^= Float.floatToIntBits(amount);
    return h;
  }

}
