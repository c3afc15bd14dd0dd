/*
 * Feeds drawer entries to a list widget, picking a row view per position: items with a non-zero
 * icon resource get a DrawerItemView, the rest a DrawerSubItemView. updateItems must run before
 * any row is drawn, because it sets the lateinit appState that top-level rows are bound with. Row
 * clicks are passed on to the owner, while row checks update selectedPositions and the expanded
 * state of the checked row and the row above it.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.drawer

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.welveza.android.util2.ViewUtils
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.AppState
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.view.DrawerItem

/**
 * Adapter used to render the drawer items in the drawer screen.
 */
class DrawerItemsAdapter(private val callbacks: Callbacks) :
        BaseAdapter(),
        DrawerItemView.Callbacks {

    /**
     * The owner receives forwarded clicks, and getItemView returns the on-screen view for a
     * position, or null, so checks can restyle rows without a full redraw.
     */
    interface Callbacks {
        fun onItemClick(drawerItem: DrawerItem)
        fun getItemView(position: Int): View?
    }

    companion object {}

    private val subItemPaddingHorizontal by lazy { App.getInstance().resources.getDimensionPixelSize(R.dimen.padding_24) }

    private val drawerItems = arrayListOf<DrawerItem>()
    private var headerText: String? = null
    private lateinit var appState: AppState

    // Positions of the items that are currently checked
    private val selectedPositions = arrayListOf<Int>()

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): Any? {
        return getDrawerItem(position)
    }

    /**
     * Selection is dropped because stored positions would point at different items after the swap.
     */
    fun updateItems(items: List<DrawerItem>, headerText: String?, appState: AppState) {
        this.headerText = headerText
        this.appState = appState

        drawerItems.clear()
        drawerItems.addAll(items)
        selectedPositions.clear()

        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    fun getDrawerItem(position: Int): DrawerItem {
        return drawerItems[position]
    }

    override fun getItemViewType(position: Int): Int {
        // An icon resource of 0 marks a sub item (type 1); any other value marks a top-level row
        // (type 0).
        return if (getDrawerItem(position).iconRes != 0) 0 else 1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return when (getItemViewType(position)) {
            0 -> {
                (((convertView as? DrawerItemView)
                         ?: DrawerItemView(parent.context, this)))
                        .also { view ->
                            val drawerItem = getDrawerItem(position)
                            val selected =
                                    isSelected(position)
                            val header = if (position == 0) headerText else null

                            view.bind(drawerItem, selected, header, appState)
                            // A row is expanded if it is checked, its item always shows a divider,
                            // or the row below is checked; e.g. with only position 3 checked, rows
                            // 2 and 3 expand.
                            view.setExpanded(
                                selected || drawerItem.constantDivider || isSelected(position + 1)
                            )
                        }
            }
            // The horizontal padding is set only when a new view is created, since a reused view
            // keeps it; top padding depends on whether the row above is top-level.
            1 -> {
                ((convertView as? DrawerSubItemView)
                         ?: DrawerSubItemView(parent.context, this)
                        .also { view ->
                            ViewUtils.setHorizontalPadding(view, subItemPaddingHorizontal)
                        })
                        .also { view ->
                            view.bind(
                                getDrawerItem(position),
                                getItemViewType(position - 1) == 0
                            )
                        }
            }
            else -> throw NoSuchElementException("DrawerItemsAdapter can not instantiate this ViewType")
        }
    }

    override fun getCount(): Int {
        return drawerItems.size
    }

    override fun onDrawerItemClicked(drawerItem: DrawerItem) {
        callbacks.onItemClick(drawerItem)
    }

    override fun onDrawerItemChecked(drawerItem: DrawerItem, checked: Boolean) {
        // Matched by identity; an item not in the list gives -1.
        val position = drawerItems.indexOfFirst { it === drawerItem }
        val previousPosition = position - 1
        val nextPosition = position + 1

        val previousItem = drawerItems.getOrNull(previousPosition)

        val itemView = findItemView(position)
        val previousItemView = findItemView(previousPosition)

        val previouslySelected = isSelected(previousPosition)
        val nextSelected = isSelected(nextPosition)

        // Uses the same rule as getView, read before selectedPositions changes, so the neighbours'
        // states are the old ones.
        itemView?.setExpanded(checked || drawerItem.constantDivider || nextSelected)
        previousItemView?.setExpanded(checked || previouslySelected || previousItem?.constantDivider == true)

        if (checked) {
            selectedPositions.add(position)
        } else {
            // Kotlin's remove on a list of Int removes the value, not the element at that index.
            selectedPositions.remove(position)
        }
    }

    private fun isSelected(position: Int): Boolean {
        return selectedPositions.contains(position)
    }

    private fun findItemView(position: Int): DrawerItemView? {
        // Sub item rows are not DrawerItemView and yield null, so they are left as they are.
        return callbacks.getItemView(position) as? DrawerItemView
    }
}
