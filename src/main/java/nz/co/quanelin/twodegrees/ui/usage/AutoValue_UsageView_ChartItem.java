/*
 * Immutable row handed to the chart: an animation flag, the columns, y-axis settings, a value
 * formatter and an Integer callback. The four reference properties must be non-null, and the
 * constructor checks them in declaration order, so the first null argument names itself in the
 * NullPointerException. There is no builder; the package-private constructor takes every value at
 * once.
 */
package nz.co.quanelin.twodegrees.ui.usage;

import io.reactivex.functions.Consumer;
import java.util.List;
import nz.co.quanelin.twodegrees.ui.usage.widget.chart.Column;
import nz.co.quanelin.twodegrees.utils.NumberUtils;
import nz.co.quanelin.twodegrees.utils.Utils;

/**
 * Chart row: the month columns, their y-axis and the callback for the centred month.
 */
final class AutoValue_UsageView_ChartItem extends UsageView.ChartItem {

  private final boolean animated;

  private final List<Column> columns;

  private final NumberUtils.YAxisConfig yAxisConfig;

  private final Utils.FloatToStringFunc formatter;

  private final Consumer<Integer> selectionConsumer;

  AutoValue_UsageView_ChartItem(
      boolean animated,
      List<Column> columns,
      NumberUtils.YAxisConfig yAxisConfig,
      Utils.FloatToStringFunc formatter,
      Consumer<Integer> selectionConsumer) {
    // animated is a primitive, so it is assigned before the null checks that guard the reference
    // fields.
    this.animated = animated;
    if (columns == null) {
      throw new NullPointerException("Null columns");
    }
    this.columns = columns;
    if (yAxisConfig == null) {
      throw new NullPointerException("Null yAxisConfig");
    }
    this.yAxisConfig = yAxisConfig;
    if (formatter == null) {
      throw new NullPointerException("Null formatter");
    }
    this.formatter = formatter;
    if (selectionConsumer == null) {
      throw new NullPointerException("Null selectionConsumer");
    }
    this.selectionConsumer = selectionConsumer;
  }

  @Override
  boolean isAnimated() {
    return animated;
  }

  @Override
  List<Column> getColumns() {
    return columns;
  }

  @Override
  NumberUtils.YAxisConfig getYAxisConfig() {
    return yAxisConfig;
  }

  @Override
  Utils.FloatToStringFunc getFormatter() {
    return formatter;
  }

  @Override
  Consumer<Integer> getSelectionConsumer() {
    return selectionConsumer;
  }

  @Override
  public String toString() {
    return "ChartItem{"
        + "animated=" + animated + ", "
        + "columns=" + columns + ", "
        + "yAxisConfig=" + yAxisConfig + ", "
        + "formatter=" + formatter + ", "
        + "selectionConsumer=" + selectionConsumer
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UsageView.ChartItem) {
      UsageView.ChartItem that = (UsageView.ChartItem) o;
      // formatter and selectionConsumer are compared through their own equals. Two items with
      // identical columns and axis but different callback objects are therefore equal only if
      // those objects' equals says they are.
      return (this.animated == that.isAnimated())
          && (this.columns.equals(that.getColumns()))
          && (this.yAxisConfig.equals(that.getYAxisConfig()))
          && (this.formatter.equals(that.getFormatter()))
          && (this.selectionConsumer.equals(that.getSelectionConsumer()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // The hash folds in the fields in the same order equals compares them, multiplying by 1000003
    // before each XOR.
    h ^= this.animated ? 1231 : 1237;
    h *= 1000003;
    h ^= this.columns.hashCode();
    h *= 1000003;
    h ^= this.yAxisConfig.hashCode();
    h *= 1000003;
    h ^= this.formatter.hashCode();
    h *= 1000003;
    h ^= this.selectionConsumer.hashCode();
    return h;
  }

}
