/*
 * Holds a chart segment as an immutable pair of a float amount and a color-list resource id, and
 * equality and hashing use both fields.
 */
package nz.co.quanelin.twodegrees.ui.usage.widget.chart;

final class AutoValue_Column_Segment extends Column.Segment {

  private final float value;

  private final int colorListRes;

  AutoValue_Column_Segment(
      float value,
      int colorListRes) {
    this.value = value;
    this.colorListRes = colorListRes;
  }

  @Override
  public float getValue() {
    return value;
  }

  @Override
  public int getColorListRes() {
    return colorListRes;
  }

  @Override
  public String toString() {
    return "Segment{"
         + "value=" + value + ", "
         + "colorListRes=" + colorListRes
        + "}";
  }

  @Override
  @SuppressWarnings("ConstantConditions")
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Column.Segment) {
      Column.Segment that = (Column.Segment) o;
      // Comparing bit patterns rather than using == makes NaN equal to itself and keeps 0.0f
      // distinct from -0.0f, which matches the bit pattern used in hashCode.
      return (Float.floatToIntBits(this.value) == Float.floatToIntBits(that.getValue()))
           && (this.colorListRes == that.getColorListRes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(value);
    h$ *= 1000003;
    h$ ^= colorListRes;
    return h$;
  }

}
