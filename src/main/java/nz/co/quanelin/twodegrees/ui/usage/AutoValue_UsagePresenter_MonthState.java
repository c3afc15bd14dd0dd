/*
 * Holds an int index and an optional UsageMonth for one slot, and is built only through its
 * Builder because the constructor is private. toBuilder copies both values into a new Builder. A
 * caller changes a slot by copying it, setting a field and building a new instance, so an existing
 * instance is never modified.
 */
package nz.co.quanelin.twodegrees.ui.usage;

import androidx.annotation.Nullable;
import nz.co.quanelin.twodegrees.models.usage.UsageMonth;

/**
 * One month slot of the chart. usageMonth stays null until the month has loaded.
 */
final class AutoValue_UsagePresenter_MonthState extends UsagePresenter.MonthState {

  private final int index;

  private final UsageMonth usageMonth;

  private AutoValue_UsagePresenter_MonthState(
      int index,
      UsageMonth usageMonth) {
    this.index = index;
    this.usageMonth = usageMonth;
  }

  @Override
  int getIndex() {
    return index;
  }

  @Override
  @Nullable
  UsageMonth getUsageMonth() {
    return usageMonth;
  }

  @Override
  public String toString() {
    return "MonthState{"
        + "index=" + index + ", "
        + "usageMonth=" + usageMonth
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UsagePresenter.MonthState) {
      UsagePresenter.MonthState that = (UsagePresenter.MonthState) o;
      // A null usageMonth equals only another null one, so a slot that has not loaded compares
      // equal to another unloaded slot with the same index.
      return (this.index == that.getIndex())
          && ((this.usageMonth == null) ? (that.getUsageMonth() == null) : this.usageMonth.equals(that.getUsageMonth()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.index;
    h *= 1000003;
    h ^= (this.usageMonth == null) ? 0 : this.usageMonth.hashCode();
    return h;
  }

  @Override
  UsagePresenter.MonthState.Builder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends UsagePresenter.MonthState.Builder {
    /**
     * Boxed so that an unset index is null, which lets build tell it apart from an index set to 0.
     */
    private Integer index;
    private UsageMonth usageMonth;
    Builder() {
    }
    private Builder(UsagePresenter.MonthState source) {
      this.index = source.getIndex();
      this.usageMonth = source.getUsageMonth();
    }
    @Override
    UsagePresenter.MonthState.Builder setIndex(int index) {
      this.index = index;
      return this;
    }
    @Override
    UsagePresenter.MonthState.Builder setUsageMonth(UsageMonth usageMonth) {
      this.usageMonth = usageMonth;
      return this;
    }
    @Override
    UsagePresenter.MonthState build() {
      // Only index is required; usageMonth may stay unset and is then built as null. For example,
      // new Builder().setIndex(3).build() gives index 3 and no month, while leaving out setIndex
      // throws IllegalStateException naming index.
      String missing = "";
      if (this.index == null) {
        missing += " index";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UsagePresenter_MonthState(
          this.index,
          this.usageMonth);
    }
  }

}
