/*
 * Holds the usage screen's month slots, the selected UsageType, the current index and two section
 * expansion flags. The constructor is private, so instances come from Builder. To change a state,
 * toBuilder starts a builder from an existing one, a setter changes one field and build returns a
 * new State. Equality and hashing cover all five properties.
 */
package nz.co.quanelin.twodegrees.ui.usage;

import android.util.SparseArray;
import nz.co.quanelin.twodegrees.models.usage.UsageType;

/**
 * Immutable usage screen state. months is the same SparseArray instance the presenter updates in
 * place, so equality on it is by identity.
 */
final class AutoValue_UsagePresenter_State extends UsagePresenter.State {

  private final SparseArray<UsagePresenter.MonthState> months;

  private final UsageType type;

  private final int index;

  private final boolean dailyExpanded;

  private final boolean sharingExpanded;

  private AutoValue_UsagePresenter_State(
      SparseArray<UsagePresenter.MonthState> months,
      UsageType type,
      int index,
      boolean dailyExpanded,
      boolean sharingExpanded) {
    // months and type are checked both in the builder setters and here. index and the two flags
    // are primitives and need no check.
    if (months == null) {
      throw new NullPointerException("Null months");
    }
    this.months = months;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.index = index;
    this.dailyExpanded = dailyExpanded;
    this.sharingExpanded = sharingExpanded;
  }

  @Override
  SparseArray<UsagePresenter.MonthState> getMonths() {
    return months;
  }

  @Override
  UsageType getType() {
    return type;
  }

  @Override
  int getIndex() {
    return index;
  }

  @Override
  boolean isDailyExpanded() {
    return dailyExpanded;
  }

  @Override
  boolean isSharingExpanded() {
    return sharingExpanded;
  }

  @Override
  public String toString() {
    return "State{"
        + "months=" + months + ", "
        + "type=" + type + ", "
        + "index=" + index + ", "
        + "dailyExpanded=" + dailyExpanded + ", "
        + "sharingExpanded=" + sharingExpanded
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UsagePresenter.State) {
      UsagePresenter.State that = (UsagePresenter.State) o;
      // The reference fields are compared first, so a state with a different months array or type
      // is rejected before the int and boolean checks run.
      return (this.months.equals(that.getMonths()))
          && (this.type.equals(that.getType()))
          && (this.index == that.getIndex())
          && (this.dailyExpanded == that.isDailyExpanded())
          && (this.sharingExpanded == that.isSharingExpanded());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.months.hashCode();
    h *= 1000003;
    h ^= this.type.hashCode();
    h *= 1000003;
    h ^= this.index;
    h *= 1000003;
    // Booleans hash to 1231 or 1237, the same values Boolean.hashCode uses, and each step
    // multiplies by 1000003 before the XOR.
    h ^= this.dailyExpanded ? 1231 : 1237;
    h *= 1000003;
    h ^= this.sharingExpanded ? 1231 : 1237;
    return h;
  }

  @Override
  UsagePresenter.State.Builder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends UsagePresenter.State.Builder {
    private SparseArray<UsagePresenter.MonthState> months;
    private UsageType type;
    /**
     * The builder keeps primitives boxed so that build can detect which were never set; a fresh
     * Builder() starts with all five null.
     */
    private Integer index;
    private Boolean dailyExpanded;
    private Boolean sharingExpanded;
    Builder() {
    }
    /**
     * Copies every property, including the months reference itself, so a State rebuilt from this
     * builder shares the same array as its source.
     */
    private Builder(UsagePresenter.State source) {
      this.months = source.getMonths();
      this.type = source.getType();
      this.index = source.getIndex();
      this.dailyExpanded = source.isDailyExpanded();
      this.sharingExpanded = source.isSharingExpanded();
    }
    @Override
    public UsagePresenter.State.Builder setMonths(SparseArray<UsagePresenter.MonthState> months) {
      // A null months or type fails here at the setter, not later at build.
      if (months == null) {
        throw new NullPointerException("Null months");
      }
      this.months = months;
      return this;
    }
    @Override
    public UsagePresenter.State.Builder setType(UsageType type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public UsagePresenter.State.Builder setIndex(int index) {
      this.index = index;
      return this;
    }
    @Override
    public UsagePresenter.State.Builder setDailyExpanded(boolean dailyExpanded) {
      this.dailyExpanded = dailyExpanded;
      return this;
    }
    @Override
    public UsagePresenter.State.Builder setSharingExpanded(boolean sharingExpanded) {
      this.sharingExpanded = sharingExpanded;
      return this;
    }
    @Override
    public UsagePresenter.State build() {
      // Each unset property adds its name in declaration order, so one exception reports every gap
      // at once. For example, a builder with only months and type set throws "Missing required
      // properties: index dailyExpanded sharingExpanded".
      String missing = "";
      if (this.months == null) {
        missing += " months";
      }
      if (this.type == null) {
        missing += " type";
      }
      if (this.index == null) {
        missing += " index";
      }
      if (this.dailyExpanded == null) {
        missing += " dailyExpanded";
      }
      if (this.sharingExpanded == null) {
        missing += " sharingExpanded";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UsagePresenter_State(
          this.months,
          this.type,
          this.index,
          this.dailyExpanded,
          this.sharingExpanded);
    }
  }

}
