/*
 * Adds the callback that hands confirmed filter items to the screen, on top of the base view and
 * recycler contracts.
 */
package nz.co.quanelin.twodegrees.ui.filter

import nz.co.quanelin.twodegrees.models.FilterItem
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerView

interface FilterView : BaseView, BaseRecyclerView {
    fun onFiltersConfirmed(filterItems: List<FilterItem>)
}
