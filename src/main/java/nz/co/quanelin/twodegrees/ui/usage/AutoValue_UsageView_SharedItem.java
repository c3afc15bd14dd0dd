/*
 * Immutable row holding a showing-usage flag, a title, a subtitle and an optional Runnable. The
 * constructor checks title and subtitle, which are required. Equality and hashing cover all four
 * fields.
 */
package nz.co.quanelin.twodegrees.ui.usage;

import androidx.annotation.Nullable;

/**
 * One sharee row, or the total row. The total row has no action, so toggleAction may be null.
 */
final class AutoValue_UsageView_SharedItem extends UsageView.SharedItem {

  private final boolean showingUsage;

  private final String title;

  private final String subtitle;

  private final Runnable toggleAction;

  AutoValue_UsageView_SharedItem(
      boolean showingUsage,
      String title,
      String subtitle,
      Runnable toggleAction) {
    this.showingUsage = showingUsage;
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    if (subtitle == null) {
      throw new NullPointerException("Null subtitle");
    }
    this.subtitle = subtitle;
    // toggleAction is assigned without a null check, so a null action is accepted and the getter
    // returns it as null.
    this.toggleAction = toggleAction;
  }

  @Override
  boolean isShowingUsage() {
    return showingUsage;
  }

  @Override
  String getTitle() {
    return title;
  }

  @Override
  String getSubtitle() {
    return subtitle;
  }

  @Override
  @Nullable
  Runnable getToggleAction() {
    return toggleAction;
  }

  @Override
  public String toString() {
    return "SharedItem{"
        + "showingUsage=" + showingUsage + ", "
        + "title=" + title + ", "
        + "subtitle=" + subtitle + ", "
        + "toggleAction=" + toggleAction
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UsageView.SharedItem) {
      UsageView.SharedItem that = (UsageView.SharedItem) o;
      // A null toggleAction matches only another null one; a non-null one defers to its own
      // equals.
      return (this.showingUsage == that.isShowingUsage())
          && (this.title.equals(that.getTitle()))
          && (this.subtitle.equals(that.getSubtitle()))
          && ((this.toggleAction == null) ? (that.getToggleAction() == null) : this.toggleAction.equals(that.getToggleAction()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.showingUsage ? 1231 : 1237;
    h *= 1000003;
    h ^= this.title.hashCode();
    h *= 1000003;
    h ^= this.subtitle.hashCode();
    h *= 1000003;
    // A null action adds 0 to the hash, matching the null case in equals.
    h ^= (this.toggleAction == null) ? 0 : this.toggleAction.hashCode();
    return h;
  }

}
