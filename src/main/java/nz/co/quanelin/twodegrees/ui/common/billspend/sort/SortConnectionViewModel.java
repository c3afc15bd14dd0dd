/*
 * Describes one sort-option row: its title string resource, whether it is checked, and the sorting
 * it stands for.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend.sort;

import androidx.annotation.StringRes;

public abstract class SortConnectionViewModel {

  /**
   * A null sorting throws NullPointerException from the constructor.
   */
  public static SortConnectionViewModel create(int titleTestRes, boolean isSelected, ConnectionSorting sorting) {
    return new AutoValue_SortConnectionViewModel(titleTestRes, isSelected, sorting);
  }

  @StringRes
  public abstract int getTitleResId();

  public abstract boolean getSelected();

  public abstract ConnectionSorting getSorting();
}
