/*
 * Immutable summary of a month's usage: used and limit counts, an over-limit flag, primary and
 * secondary formatters, and a value with its minimum and maximum bounds. Callers set each property
 * on a Builder and call build. build reports every unset property at once before calling the
 * private constructor. Equality and hashing cover all eight properties.
 */
package nz.co.quanelin.twodegrees.ui.usage;

import nz.co.quanelin.twodegrees.utils.Utils;

/**
 * Month summary row. Instances come only from Builder, which requires every property.
 */
final class AutoValue_UsageView_DetailSummaryItem extends UsageView.DetailSummaryItem {

  private final int used;

  private final int limit;

  private final boolean overLimit;

  private final Utils.FloatToStringFunc formatter;

  private final Utils.FloatToStringFunc secondaryFormatter;

  private final float value;

  private final float minValue;

  private final float maxValue;

  private AutoValue_UsageView_DetailSummaryItem(
      int used,
      int limit,
      boolean overLimit,
      Utils.FloatToStringFunc formatter,
      Utils.FloatToStringFunc secondaryFormatter,
      float value,
      float minValue,
      float maxValue) {
    // overLimit is stored as passed; nothing here derives it from used and limit, so the three
    // agree only as far as the values the builder received do.
    this.used = used;
    this.limit = limit;
    this.overLimit = overLimit;
    // The formatters are null-checked again here even though the builder setters already reject
    // null, so the constructor holds this rule on its own.
    if (formatter == null) {
      throw new NullPointerException("Null formatter");
    }
    this.formatter = formatter;
    if (secondaryFormatter == null) {
      throw new NullPointerException("Null secondaryFormatter");
    }
    this.secondaryFormatter = secondaryFormatter;
    // value, minValue and maxValue are neither ordered nor clamped; for example, a value of 5 with
    // bounds 0 and 3 is kept as it is.
    this.value = value;
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  @Override
  int getUsed() {
    return used;
  }

  @Override
  int getLimit() {
    return limit;
  }

  @Override
  boolean isOverLimit() {
    return overLimit;
  }

  @Override
  Utils.FloatToStringFunc getFormatter() {
    return formatter;
  }

  @Override
  Utils.FloatToStringFunc getSecondaryFormatter() {
    return secondaryFormatter;
  }

  @Override
  float getValue() {
    return value;
  }

  @Override
  float getMinValue() {
    return minValue;
  }

  @Override
  float getMaxValue() {
    return maxValue;
  }

  @Override
  public String toString() {
    return "DetailSummaryItem{"
        + "used=" + used + ", "
        + "limit=" + limit + ", "
        + "overLimit=" + overLimit + ", "
        + "formatter=" + formatter + ", "
        + "secondaryFormatter=" + secondaryFormatter + ", "
        + "value=" + value + ", "
        + "minValue=" + minValue + ", "
        + "maxValue=" + maxValue
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UsageView.DetailSummaryItem) {
      UsageView.DetailSummaryItem that = (UsageView.DetailSummaryItem) o;
      // The ints and the flag are compared first, then the formatters by their own equals, then
      // the three floats by bit pattern. NaN therefore equals NaN, while 0.0f and -0.0f differ.
      return (this.used == that.getUsed())
          && (this.limit == that.getLimit())
          && (this.overLimit == that.isOverLimit())
          && (this.formatter.equals(that.getFormatter()))
          && (this.secondaryFormatter.equals(that.getSecondaryFormatter()))
          && (Float.floatToIntBits(this.value) == Float.floatToIntBits(that.getValue()))
          && (Float.floatToIntBits(this.minValue) == Float.floatToIntBits(that.getMinValue()))
          && (Float.floatToIntBits(this.maxValue) == Float.floatToIntBits(that.getMaxValue()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Ints are XORed in directly, so a used or limit of 0 leaves the hash unchanged apart from its
    // multiply step.
    h ^= this.used;
    h *= 1000003;
    h ^= this.limit;
    h *= 1000003;
    h ^= this.overLimit ? 1231 : 1237;
    h *= 1000003;
    h ^= this.formatter.hashCode();
    h *= 1000003;
    h ^= this.secondaryFormatter.hashCode();
    h *= 1000003;
    h ^= Float.floatToIntBits(this.value);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.minValue);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.maxValue);
    return h;
  }

  static final class Builder extends UsageView.DetailSummaryItem.Builder {
    /**
     * Every field is boxed and starts null, which is how build tells an unset property from one
     * set to 0, false or 0.0f.
     */
    private Integer used;
    private Integer limit;
    private Boolean overLimit;
    private Utils.FloatToStringFunc formatter;
    private Utils.FloatToStringFunc secondaryFormatter;
    private Float value;
    private Float minValue;
    private Float maxValue;
    Builder() {
    }
    /**
     * Setters return this so calls can chain; calling a setter twice keeps the last value.
     */
    @Override
    public UsageView.DetailSummaryItem.Builder setUsed(int used) {
      this.used = used;
      return this;
    }
    @Override
    public UsageView.DetailSummaryItem.Builder setLimit(int limit) {
      this.limit = limit;
      return this;
    }
    @Override
    public UsageView.DetailSummaryItem.Builder setOverLimit(boolean overLimit) {
      this.overLimit = overLimit;
      return this;
    }
    @Override
    public UsageView.DetailSummaryItem.Builder setFormatter(Utils.FloatToStringFunc formatter) {
      // A null formatter fails here at once, not at build.
      if (formatter == null) {
        throw new NullPointerException("Null formatter");
      }
      this.formatter = formatter;
      return this;
    }
    @Override
    public UsageView.DetailSummaryItem.Builder setSecondaryFormatter(Utils.FloatToStringFunc secondaryFormatter) {
      if (secondaryFormatter == null) {
        throw new NullPointerException("Null secondaryFormatter");
      }
      this.secondaryFormatter = secondaryFormatter;
      return this;
    }
    @Override
    public UsageView.DetailSummaryItem.Builder setValue(float value) {
      this.value = value;
      return this;
    }
    @Override
    public UsageView.DetailSummaryItem.Builder setMinValue(float minValue) {
      this.minValue = minValue;
      return this;
    }
    @Override
    public UsageView.DetailSummaryItem.Builder setMaxValue(float maxValue) {
      this.maxValue = maxValue;
      return this;
    }
    @Override
    public UsageView.DetailSummaryItem build() {
      // Each null field adds its name in declaration order. For example, a builder with only the
      // two formatters set throws "Missing required properties: used limit overLimit value
      // minValue maxValue".
      String missing = "";
      if (this.used == null) {
        missing += " used";
      }
      if (this.limit == null) {
        missing += " limit";
      }
      if (this.overLimit == null) {
        missing += " overLimit";
      }
      if (this.formatter == null) {
        missing += " formatter";
      }
      if (this.secondaryFormatter == null) {
        missing += " secondaryFormatter";
      }
      if (this.value == null) {
        missing += " value";
      }
      if (this.minValue == null) {
        missing += " minValue";
      }
      if (this.maxValue == null) {
        missing += " maxValue";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed values unbox into primitive parameters; the checks above ensure none of them is
      // null at this point.
      return new AutoValue_UsageView_DetailSummaryItem(
          this.used,
          this.limit,
          this.overLimit,
          this.formatter,
          this.secondaryFormatter,
          this.value,
          this.minValue,
          this.maxValue);
    }
  }

}
