/*
 * Builds one selectable connection row by inflating a layout with a checked label and a divider
 * into a vertical LinearLayout. Its Holder sizes the row, attaches the shared click listener and
 * fills in the label, check state and divider on bind.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.drawer.connections

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.welveza.android.adapter.SingleViewHolder
import com.welveza.android.widget.LinearLayout
import nz.co.quanelin.twodegrees.R

internal class DrawerConnectionItemView private constructor(context: Context) : LinearLayout(context) {

    class Holder(context: Context, onClickListener: View.OnClickListener) : SingleViewHolder<DrawerConnectionItemView>(DrawerConnectionItemView(context)) {

        fun bind(label: String?, isChecked: Boolean, showDivider: Boolean) {
            // The lookups use !!, so the inflated layout must contain both ids or bind throws.
            view.findViewById<CheckedTextView>(R.id.drawerSelectorItem_connection)!!.text = label
            view.findViewById<CheckedTextView>(R.id.drawerSelectorItem_connection)!!.isChecked = isChecked
            view.findViewById<View>(R.id.drawerSelectorItem_divider)!!.visibility = if (showDivider) View.VISIBLE else View.GONE
        }

        init {
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The listener is set on the whole row, so the view passed to it on a tap is this
            // DrawerConnectionItemView.
            view.setOnClickListener(onClickListener)
        }
    }

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_drawer_accountselector_item, this)
    }
}
