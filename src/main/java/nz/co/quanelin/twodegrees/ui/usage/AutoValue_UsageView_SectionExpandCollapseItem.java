/*
 * Immutable toggle row holding a title resource id, the current expanded flag and the action to
 * run on toggle. Only toggleAction is null-checked; the id may be any int. Equality and hashing
 * cover all three fields.
 */
package nz.co.quanelin.twodegrees.ui.usage;

/**
 * Expand/collapse toggle row of a section.
 */
final class AutoValue_UsageView_SectionExpandCollapseItem extends UsageView.SectionExpandCollapseItem {

  private final int titleResId;

  private final boolean expanded;

  private final Runnable toggleAction;

  AutoValue_UsageView_SectionExpandCollapseItem(
      int titleResId,
      boolean expanded,
      Runnable toggleAction) {
    this.titleResId = titleResId;
    this.expanded = expanded;
    if (toggleAction == null) {
      throw new NullPointerException("Null toggleAction");
    }
    this.toggleAction = toggleAction;
  }

  @Override
  int getTitleResId() {
    return titleResId;
  }

  @Override
  boolean isExpanded() {
    return expanded;
  }

  @Override
  Runnable getToggleAction() {
    return toggleAction;
  }

  @Override
  public String toString() {
    return "SectionExpandCollapseItem{"
        + "titleResId=" + titleResId + ", "
        + "expanded=" + expanded + ", "
        + "toggleAction=" + toggleAction
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UsageView.SectionExpandCollapseItem) {
      UsageView.SectionExpandCollapseItem that = (UsageView.SectionExpandCollapseItem) o;
      // Rows with the same title and action but opposite expanded flags are unequal, so flipping
      // the flag produces a distinct item.
      return (this.titleResId == that.getTitleResId())
          && (this.expanded == that.isExpanded())
          && (this.toggleAction.equals(that.getToggleAction()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.titleResId;
    h *= 1000003;
    // expanded hashes to 1231 when true and 1237 when false, as Boolean.hashCode does.
    h ^= this.expanded ? 1231 : 1237;
    h *= 1000003;
    h ^= this.toggleAction.hashCode();
    return h;
  }

}
