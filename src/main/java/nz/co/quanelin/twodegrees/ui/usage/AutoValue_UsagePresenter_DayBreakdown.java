/*
 * Value object pairing a list of chart columns (each paired with a Boolean) with one float
 * maximum. The constructor rejects a null list, and equality and hashing cover both fields.
 */
package nz.co.quanelin.twodegrees.ui.usage;

import android.util.Pair;
import java.util.List;
import nz.co.quanelin.twodegrees.ui.usage.widget.chart.Column;

/**
 * One column per day of the month with its weekend flag, and the largest day total.
 */
final class AutoValue_UsagePresenter_DayBreakdown extends UsagePresenter.DayBreakdown {

  private final List<Pair<Column, Boolean>> columns;

  private final float maxDayUsage;

  AutoValue_UsagePresenter_DayBreakdown(
      List<Pair<Column, Boolean>> columns,
      float maxDayUsage) {
    if (columns == null) {
      throw new NullPointerException("Null columns");
    }
    this.columns = columns;
    this.maxDayUsage = maxDayUsage;
  }

  @Override
  List<Pair<Column, Boolean>> getColumns() {
    return columns;
  }

  @Override
  float getMaxDayUsage() {
    return maxDayUsage;
  }

  @Override
  public String toString() {
    return "DayBreakdown{"
        + "columns=" + columns + ", "
        + "maxDayUsage=" + maxDayUsage
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UsagePresenter.DayBreakdown) {
      UsagePresenter.DayBreakdown that = (UsagePresenter.DayBreakdown) o;
      // Floats are compared by their bit patterns, so two NaN maxima count as equal while 0.0f and
      // -0.0f do not. hashCode uses the same bits, which keeps it consistent with equals.
      return (this.columns.equals(that.getColumns()))
          && (Float.floatToIntBits(this.maxDayUsage) == Float.floatToIntBits(that.getMaxDayUsage()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.columns.hashCode();
    h *= 1000003;
    h ^= Float.floatToIntBits(this.maxDayUsage);
    return h;
  }

}
