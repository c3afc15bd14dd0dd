/*
 * A vertical row view that inflates its own layout and shows an account number inside a formatted
 * string resource. DrawerItemView adds it as the first row of a drawer item's sub-item list.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.drawer

import android.content.Context
import android.view.View
import android.widget.TextView
import com.welveza.android.widget.LinearLayout
import nz.co.quanelin.twodegrees.R

class DrawerItemAccountNumberView(context: Context) : LinearLayout(context) {
    init {
        orientation = VERTICAL

        View.inflate(context, R.layout.view_drawer_item_accountnumber, this)
    }

    fun setAccountNumber(accountNumber: String) {
        findViewById<TextView>(R.id.drawerItemAccountNumber_numberView)!!.text = resources
                .getString(R.string.drawer_accountNumber_format, accountNumber)
    }
}
