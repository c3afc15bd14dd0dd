/*
 * Immutable value object for one sort-option row. It holds a title resource id, a selected flag
 * and a sorting, and the constructor rejects a null sorting. Equality and hashing cover all three
 * values, and equals accepts any SortConnectionViewModel by reading its getters.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend.sort;

final class AutoValue_SortConnectionViewModel extends SortConnectionViewModel {

  private final int titleResId;

  private final boolean selected;

  private final ConnectionSorting sorting;

  AutoValue_SortConnectionViewModel(
      int titleResId,
      boolean selected,
      ConnectionSorting sorting) {
    this.titleResId = titleResId;
    this.selected = selected;
    // Rejecting null here lets equals and hashCode call methods on sorting without null checks.
    if (sorting == null) {
      throw new NullPointerException("Null sorting");
    }
    this.sorting = sorting;
  }

  @Override
  public int getTitleResId() {
    return titleResId;
  }

  @Override
  public boolean getSelected() {
    return selected;
  }

  @Override
  public ConnectionSorting getSorting() {
    return sorting;
  }

  @Override
  public String toString() {
    return "SortConnectionViewModel{"
         + "titleTestRes=" + titleResId + ", "
         + "isSelected=" + selected + ", "
         + "sorting=" + sorting
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches on the abstract type, not this class, so any implementation with equal getter values
    // counts as equal.
    if (o instanceof SortConnectionViewModel) {
      SortConnectionViewModel that = (SortConnectionViewModel) o;
      return (this.titleResId == that.getTitleResId())
           && (this.selected == that.getSelected())
           && (this.sorting.equals(that.getSorting()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field folds in by multiplying by 1000003 and XOR-ing the field's hash; 1231 and 1237
    // are the values Boolean.hashCode uses for true and false.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= titleResId;
    h$ *= 1000003;
    h$ ^= selected ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= sorting.hashCode();
    return h$;
  }

}
