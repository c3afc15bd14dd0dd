/*
 * Immutable value holder behind UsageMonth. Start and end dates are required, while the three
 * usage totals and the daily breakdown may be null. equals and hashCode treat a null field as
 * matching only null.
 */
package nz.co.quanelin.twodegrees.models.usage;

import java.util.List;

import org.joda.time.DateTime;

final class AutoValue_UsageMonth extends UsageMonth {

  private final DateTime startDate;

  private final DateTime endDate;

  private final Usage data;

  private final Usage calls;

  private final Usage texts;

  private final List<UsageDetail> dayBreakdown;

  AutoValue_UsageMonth(
      DateTime startDate,
      DateTime endDate,
      Usage data,
      Usage calls,
      Usage texts,
      List<UsageDetail> dayBreakdown) {
    // A null date throws here, which lets equals and hashCode call date methods without checks.
    if (startDate == null) {
      throw new NullPointerException("Null startDate");
    }
    this.startDate = startDate;
    if (endDate == null) {
      throw new NullPointerException("Null endDate");
    }
    this.endDate = endDate;
    this.data = data;
    this.calls = calls;
    this.texts = texts;
    // The list reference is kept as given, so later changes by whoever holds it show through
    // getDayBreakdown and alter equals and hashCode.
    this.dayBreakdown = dayBreakdown;
  }

  @Override
  public DateTime getStartDate() {
    return startDate;
  }

  @Override
  public DateTime getEndDate() {
    return endDate;
  }

  @Override
  public Usage getData() {
    return data;
  }

  @Override
  public Usage getCalls() {
    return calls;
  }

  @Override
  public Usage getTexts() {
    return texts;
  }

  @Override
  public List<UsageDetail> getDayBreakdown() {
    return dayBreakdown;
  }

  @Override
  public String toString() {
    return "UsageMonth{"
        + "startDate=" + startDate + ", "
        + "endDate=" + endDate + ", "
        + "data=" + data + ", "
        + "calls=" + calls + ", "
        + "texts=" + texts + ", "
        + "dayBreakdown=" + dayBreakdown
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UsageMonth) {
      UsageMonth that = (UsageMonth) o;
      // Any UsageMonth is accepted and compared through its getters; dayBreakdown uses
      // List.equals, so the same details in another order are unequal.
      return (this.startDate.equals(that.getStartDate()))
           && (this.endDate.equals(that.getEndDate()))
           && ((this.data == null) ? (that.getData() == null) : this.data.equals(that.getData()))
           && ((this.calls == null) ? (that.getCalls() == null) : this.calls.equals(that.getCalls()))
           && ((this.texts == null) ? (that.getTexts() == null) : this.texts.equals(that.getTexts()))
           && ((this.dayBreakdown == null) ? (that.getDayBreakdown() == null) : this.dayBreakdown.equals(that.getDayBreakdown()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme in equals' field order, with 0 for each
    // null field, so equal months hash alike.
    int h = 1;
    h *= 1000003;
    h ^= startDate.hashCode();
    h *= 1000003;
    h ^= endDate.hashCode();
    h *= 1000003;
    h ^= (data == null) ? 0 : data.hashCode();
    h *= 1000003;
    h ^= (calls == null) ? 0 : calls.hashCode();
    h *= 1000003;
    h ^= (texts == null) ? 0 : texts.hashCode();
    h *= 1000003;
    h ^= (dayBreakdown == null) ? 0 : dayBreakdown.hashCode();
    return h;
  }

}
