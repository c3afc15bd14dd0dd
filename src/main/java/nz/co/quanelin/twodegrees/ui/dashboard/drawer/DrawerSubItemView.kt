/*
 * Shows one drawer sub item as a clickable text row and forwards taps through
 * DrawerItemView.Callbacks. bind must run before any click, because onClick reads the lateinit
 * drawerItem.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.drawer

import android.content.Context
import android.view.View
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.view.DrawerItem

class DrawerSubItemView(context: Context,
                        private val callbacks: DrawerItemView.Callbacks) :
        TextView(context, R.style.Text_Body2_Dark), View.OnClickListener {

    private val topPadding by lazy { resources.getDimensionPixelSize(R.dimen.padding_8) }
    private lateinit var drawerItem: DrawerItem

    init {
        ViewUtils.setPaddingBottom(this, resources.getDimensionPixelSize(R.dimen.padding_18))
        setOnClickListener(this)
    }

    override fun onClick(view: View) {
        callbacks.onDrawerItemClicked(drawerItem)
    }

    fun bind(drawerItem: DrawerItem, paddingTop: Boolean = false) {
        this.drawerItem = drawerItem

        setText(drawerItem.nameRes)
        // Zero top padding when not requested keeps a reused view from holding the previous row's
        // spacing.
        ViewUtils.setPaddingTop(this, if (paddingTop) topPadding else 0)
    }
}
