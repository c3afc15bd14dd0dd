/*
 * Immutable value holder behind UsageDetail that rejects a null date or msisdn at construction and
 * gives field-by-field toString, equals and hashCode.
 */
package nz.co.quanelin.twodegrees.models.usage;

import org.joda.time.DateTime;

final class AutoValue_UsageDetail extends UsageDetail {

  private final DateTime date;

  private final String msisdn;

  private final float consumedAmount;

  private final UsageType type;

  AutoValue_UsageDetail(
      DateTime date,
      String msisdn,
      float consumedAmount,
      UsageType type) {
    // Date and msisdn are required so that equals and hashCode can dereference them directly; type
    // may be null.
    if (date == null) {
      throw new NullPointerException("Null date");
    }
    this.date = date;
    if (msisdn == null) {
      throw new NullPointerException("Null msisdn");
    }
    this.msisdn = msisdn;
    this.consumedAmount = consumedAmount;
    this.type = type;
  }

  @Override
  public DateTime getDate() {
    return date;
  }

  @Override
  public String getMsisdn() {
    return msisdn;
  }

  @Override
  public float getConsumedAmount() {
    return consumedAmount;
  }

  @Override
  public UsageType getType() {
    return type;
  }

  @Override
  public String toString() {
    return "UsageDetail{"
        + "date=" + date + ", "
        + "msisdn=" + msisdn + ", "
        + "consumedAmount=" + consumedAmount + ", "
        + "type=" + type
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UsageDetail) {
      UsageDetail that = (UsageDetail) o;
      // Compares against any UsageDetail through its getters; floats compare by bit pattern, so
      // NaN equals NaN but 0.0 and -0.0 differ, which matches hashCode.
      return (this.date.equals(that.getDate()))
           && (this.msisdn.equals(that.getMsisdn()))
           && (Float.floatToIntBits(this.consumedAmount) == Float.floatToIntBits(that.getConsumedAmount()))
           && ((this.type == null) ? (that.getType() == null) : this.type.equals(that.getType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then XORs in each field, in the order equals checks them; a null
    // type contributes 0.
    int h = 1;
    h *= 1000003;
    h ^= date.hashCode();
    h *= 1000003;
    h ^= msisdn.hashCode();
    h *= 1000003;
    h ^= Float.floatToIntBits(consumedAmount);
    h *= 1000003;
    h ^= (type == null) ? 0 : type.hashCode();
    return h;
  }

}
