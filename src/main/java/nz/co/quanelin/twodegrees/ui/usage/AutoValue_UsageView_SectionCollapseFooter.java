/*
 * Immutable footer row that carries one required Runnable. Equality and hashing defer entirely to
 * that Runnable, and a null one is rejected at construction.
 */
package nz.co.quanelin.twodegrees.ui.usage;

/**
 * Footer that collapses the daily breakdown. The action is compared by identity.
 */
final class AutoValue_UsageView_SectionCollapseFooter extends UsageView.SectionCollapseFooter {

  private final Runnable collapseAction;

  AutoValue_UsageView_SectionCollapseFooter(
      Runnable collapseAction) {
    if (collapseAction == null) {
      throw new NullPointerException("Null collapseAction");
    }
    this.collapseAction = collapseAction;
  }

  @Override
  Runnable getCollapseAction() {
    return collapseAction;
  }

  @Override
  public String toString() {
    return "SectionCollapseFooter{"
        + "collapseAction=" + collapseAction
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UsageView.SectionCollapseFooter) {
      UsageView.SectionCollapseFooter that = (UsageView.SectionCollapseFooter) o;
      return (this.collapseAction.equals(that.getCollapseAction()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // With a single field the hash is 1000003 XOR the action's hash; for example, an action
    // hashing to 0 gives 1000003.
    h ^= this.collapseAction.hashCode();
    return h;
  }

}
