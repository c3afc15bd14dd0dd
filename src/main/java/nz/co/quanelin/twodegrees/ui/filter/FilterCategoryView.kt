/*
 * Draws a category heading row in the filter list, binding a CategoryHeader's category string
 * through the R.string.filter_category_name format.
 */
package nz.co.quanelin.twodegrees.ui.filter

import android.view.ViewGroup

import com.welveza.android.widget.TextView

import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.SimpleLayoutViewHolder
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithViewModel
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem

class FilterCategoryView(parent: ViewGroup) : SimpleLayoutViewHolder<TextView>(parent,
        R.layout.view_holder_filter_header), WithViewModel<FilterCategoryView.CategoryHeader> {
    data class CategoryHeader(val category: String) : ViewModelItem {
        /**
         * The controller's onCreateViewHolder matches this view type to create a
         * FilterCategoryView for headers.
         */
        override val viewType: Int get() = R.id.viewType_transaction_filter_header
    }

    override fun bind(vm: CategoryHeader) {
        view.setFormattedText(R.string.filter_category_name, vm.category)
    }
}
