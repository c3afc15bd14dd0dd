/*
 * Immutable value holding a Y-axis tick count and the step between ticks, built through
 * NumberUtils.YAxisConfig.create. Equality and hashing cover both fields, and equals accepts any
 * YAxisConfig as the other side.
 */
package nz.co.quanelin.twodegrees.utils;

final class AutoValue_NumberUtils_YAxisConfig extends NumberUtils.YAxisConfig {

  private final int numTicks;

  private final float incrementPerTick;

  AutoValue_NumberUtils_YAxisConfig(
      int numTicks,
      float incrementPerTick) {
    this.numTicks = numTicks;
    this.incrementPerTick = incrementPerTick;
  }

  @Override
  public int numTicks() {
    return numTicks;
  }

  @Override
  public float incrementPerTick() {
    return incrementPerTick;
  }

  @Override
  public String toString() {
    return "YAxisConfig{"
        + "numTicks=" + numTicks
        + ", incrementPerTick=" + incrementPerTick
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NumberUtils.YAxisConfig) {
      NumberUtils.YAxisConfig that = (NumberUtils.YAxisConfig) o;
      // Floats are compared by bit pattern, so two NaN steps are equal while 0.0 and -0.0 are not,
      // which keeps equals consistent with hashCode.
      return (this.numTicks == that.numTicks())
           && (Float.floatToIntBits(this.incrementPerTick)
                == Float.floatToIntBits(that.incrementPerTick()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.numTicks;
    h *= 1000003;
    h ^= Float.floatToIntBits(this.incrementPerTick);
    return h;
  }

}
