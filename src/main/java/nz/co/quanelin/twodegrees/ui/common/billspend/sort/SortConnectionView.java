/*
 * Calls the presenter makes on its screen: render the option rows, toggle the apply button, and
 * report the applied sorting.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend.sort;

import java.util.List;

import nz.co.quanelin.twodegrees.ui.common.BaseView;

interface SortConnectionView extends BaseView {

  void showSortings(List<SortConnectionViewModel> sort);

  void setApplyEnabled(boolean enabled);

  void onSortingApplied(ConnectionSorting sorting);
}
