/*
 * Draws one selectable filter row: a horizontal LinearLayout that inflates a name label, a check
 * box and an info button, and implements Checkable by delegating to the check box. findCachedView
 * looks up each child by id once and then reuses it. The nested Holder binds a CategoryItem to the
 * row. It takes the row's enabled state and the info button's visibility from the item's disabled
 * flag. It forwards row and info taps to its Callbacks, so a tap never flips the check box itself;
 * the new state arrives through the next bind.
 */
package nz.co.quanelin.twodegrees.ui.filter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.ImageButton
import android.widget.LinearLayout

import com.welveza.android.adapter.SingleViewHolder
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.TextView

import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.FilterItem
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithBottomDivider
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithCardBackground
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithViewModel
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem

class FilterItemView private constructor(context: Context) : LinearLayout(context), Checkable {
    /**
     * getOrPut treats a stored null as absent, so an id that findViewById cannot resolve is looked
     * up again on each call.
     */
    val viewCache = mutableMapOf<Int, View?>()

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Inflates the layout straight into this LinearLayout, so the name, check box and info
        // button become its direct children.
        inflate(context, R.layout.view_holder_filter_item, this)
        orientation = HORIZONTAL
        ViewUtils.setHorizontalPadding(this, resources.getDimensionPixelSize(R.dimen.padding_24))
        ViewUtils.setVerticalPadding(this, resources.getDimensionPixelSize(R.dimen.padding_18))
    }

    override fun setEnabled(enabled : Boolean) {
        super.setEnabled(enabled)
        // A disabled row dims its name with the lighter text style and disables the check box. The
        // info button stays enabled.
        findCachedView<TextView>(R.id.filterItem_nameView)
                .setTextAppearance(context,
                        if (enabled)
                            R.style.Text_Body1_Dark
                        else
                            R.style.Text_Body1_Dark30)
        findCachedView<CheckBox>(R.id.filterItem_checkBox).isEnabled = enabled
    }

    private var text : CharSequence
        get() = findCachedView<TextView>(R.id.filterItem_nameView).text
        set(value) { findCachedView<TextView>(R.id.filterItem_nameView).text = value}


    private var showingInfoButton : Boolean
        get() = findCachedView<ImageButton>(R.id.filterItem_infoButton).visibility == View.VISIBLE
        set(value) { findCachedView<ImageButton>(R.id.filterItem_infoButton).visibility = if (value) View.VISIBLE else View.GONE }

    override fun isChecked(): Boolean = findCachedView<CheckBox>(R.id.filterItem_checkBox).isChecked

    override fun toggle() {
        findCachedView<CheckBox>(R.id.filterItem_checkBox).isChecked = !isChecked
    }

    override fun setChecked(checked: Boolean) {
        findCachedView<CheckBox>(R.id.filterItem_checkBox).isChecked = checked
    }

    // Looks up a child view by id, caching the result
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T {
        // The cast is unchecked, so asking for the wrong view type for an id only fails where the
        // result is used.
        return viewCache.getOrPut(id, { findViewById(id) }) as T
    }

    /**
     * Each holder wraps a fresh FilterItemView. The row and its info button share one click
     * listener, and onClick tells them apart by identity.
     */
    class Holder(parent : ViewGroup, private val callbacks : FilterItemView.Holder.Callbacks) : SingleViewHolder<FilterItemView>(FilterItemView(parent.context)), View.OnClickListener, WithBottomDivider, WithCardBackground, WithViewModel<CategoryItem> {
        interface Callbacks {
            fun onItemSelected(filterItem : FilterItem)
            fun onInfoClicked(filterItem : FilterItem)
        }

        init {
            view.setOnClickListener(this)
            view.findCachedView<ImageButton>(R.id.filterItem_infoButton).setOnClickListener(this)
            // The checkbox does not take taps, so the whole row handles them. Its state changes
            // only through bind.
            view.findCachedView<CheckBox>(R.id.filterItem_checkBox).isClickable = false
        }

        private var boundItem : CategoryItem? = null
        override fun onClick(v: View) {
            // Taps that ViewUtils.canClick rejects are dropped, and so are taps that arrive before
            // the first bind, while boundItem is still null.
            if (!ViewUtils.canClick()) return
            val filterItem = boundItem ?: return
            if (v == view.findCachedView<ImageButton>(R.id.filterItem_infoButton))
                callbacks.onInfoClicked(filterItem.filterItem)
            else if (v == view)
                callbacks.onItemSelected(filterItem.filterItem)
        }

        override fun bind(vm: CategoryItem) {
            boundItem = vm
            view.text = vm.filterItem.name
            // A disabled View does not perform clicks, so a disabled row never reaches
            // onItemSelected.
            view.isEnabled = !vm.filterItem.disabled
            view.isChecked = vm.filterItem.selected
            // Only disabled items show the info button, so onInfoClicked fires only for disabled
            // items.
            view.showingInfoButton = vm.filterItem.disabled
        }

        override fun getCardBackgroundStyle(): Int = 0
        override fun getCardBackgroundColor(): Int = R.color.white
        override fun getBottomDividerInset(): Int = R.drawable.divider_light_horizontal
    }

    /**
     * Because it is a data class, two rows built from equal FilterItems compare equal.
     */
    data class CategoryItem(
            val filterItem: FilterItem
    ) : ViewModelItem {
        override val viewType: Int get() = R.id.viewType_transaction_filter_item
    }
}
