/*
 * Shows an account name as a bold header row in the drawer's connection list. The constructor is
 * private, so views are only made through Holder, which wraps one new view and sets its text on
 * each bind.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.drawer.connections

import android.content.Context
import com.welveza.android.adapter.SingleViewHolder
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.R

class DrawerConnectionHeaderView private constructor(context: Context) : TextView(context, R.style.Text_Body1_Bold_Dark) {

    class Holder(context: Context) : SingleViewHolder<DrawerConnectionHeaderView>(DrawerConnectionHeaderView(context)) {

        fun bind(text: String?) {
            view.text = text
        }
    }

    init {
        // Same padding on left, right and bottom, larger on top
        val offset = resources.getDimensionPixelSize(R.dimen.padding_24)
        val offsetTop = resources.getDimensionPixelSize(R.dimen.padding_32)
        setPadding(offset, offsetTop, offset, offset)
    }
}
