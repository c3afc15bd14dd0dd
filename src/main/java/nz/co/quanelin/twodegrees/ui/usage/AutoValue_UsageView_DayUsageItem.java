/*
 * Immutable row for one day: a chart Column, a highlight flag, the day's value, a maximum to scale
 * it against and a formatter. column and formatter are required. The two floats are stored as
 * given with no range check, so value may exceed maxValue.
 */
package nz.co.quanelin.twodegrees.ui.usage;

import nz.co.quanelin.twodegrees.ui.usage.widget.chart.Column;
import nz.co.quanelin.twodegrees.utils.Utils;

/**
 * One day of the daily breakdown. Arguments follow the declaration order of the getters.
 */
final class AutoValue_UsageView_DayUsageItem extends UsageView.DayUsageItem {

  private final Column column;

  private final boolean highlighted;

  private final float value;

  private final float maxValue;

  private final Utils.FloatToStringFunc formatter;

  AutoValue_UsageView_DayUsageItem(
      Column column,
      boolean highlighted,
      float value,
      float maxValue,
      Utils.FloatToStringFunc formatter) {
    // column is checked before formatter, following the argument order, so when both are null the
    // exception names column.
    if (column == null) {
      throw new NullPointerException("Null column");
    }
    this.column = column;
    this.highlighted = highlighted;
    this.value = value;
    this.maxValue = maxValue;
    if (formatter == null) {
      throw new NullPointerException("Null formatter");
    }
    this.formatter = formatter;
  }

  @Override
  Column getColumn() {
    return column;
  }

  @Override
  boolean isHighlighted() {
    return highlighted;
  }

  @Override
  float getValue() {
    return value;
  }

  @Override
  float getMaxValue() {
    return maxValue;
  }

  @Override
  Utils.FloatToStringFunc getFormatter() {
    return formatter;
  }

  @Override
  public String toString() {
    return "DayUsageItem{"
        + "column=" + column + ", "
        + "highlighted=" + highlighted + ", "
        + "value=" + value + ", "
        + "maxValue=" + maxValue + ", "
        + "formatter=" + formatter
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UsageView.DayUsageItem) {
      UsageView.DayUsageItem that = (UsageView.DayUsageItem) o;
      // Floats are matched by bit pattern: a NaN value equals another NaN, but 0.0f and -0.0f
      // differ because their bits differ.
      return (this.column.equals(that.getColumn()))
          && (this.highlighted == that.isHighlighted())
          && (Float.floatToIntBits(this.value) == Float.floatToIntBits(that.getValue()))
          && (Float.floatToIntBits(this.maxValue) == Float.floatToIntBits(that.getMaxValue()))
          && (this.formatter.equals(that.getFormatter()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.column.hashCode();
    h *= 1000003;
    h ^= this.highlighted ? 1231 : 1237;
    h *= 1000003;
    // Hashing the same float bits keeps hashCode consistent with equals.
    h ^= Float.floatToIntBits(this.value);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.maxValue);
    h *= 1000003;
    h ^= this.formatter.hashCode();
    return h;
  }

}
