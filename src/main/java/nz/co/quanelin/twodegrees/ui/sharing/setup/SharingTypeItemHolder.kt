/*
 * Binds one sharing-type row inside an existing layout. The title and optional description are set
 * once at construction. Afterwards, callers toggle the checkbox, which also decides whether the
 * description shows, and the row's enabled look.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import android.view.ViewGroup
import android.widget.CheckBox

import androidx.annotation.StringRes

import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.TextView

import nz.co.quanelin.twodegrees.R

class SharingTypeItemHolder(val root: ViewGroup, @StringRes titleRes: Int, private val description: CharSequence?) {
    private val title = root.findViewById<TextView>(R.id.sharingTypeItem_title)!!
    private val descriptionView = root.findViewById<TextView>(R.id.sharingTypeItem_desc)!!
    private val checkBox = root.findViewById<CheckBox>(R.id.sharingTypeItem_checkbox)!!

    init {
        title.setText(titleRes)
        descriptionView.setText(description)
        // A null description hides its view from the start.
        ViewUtils.setVisible(description != null, descriptionView)
    }

    fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
        // The description shows only when the item is checked and has a description, so unchecking
        // always hides it.
        ViewUtils.setVisible(checked && description != null, descriptionView)
    }

    fun setItemEnabled(enabled: Boolean) {
        root.isEnabled = enabled
        root.isClickable = enabled
        // A disabled row stops taking clicks and dims to 30% opacity; enabling it restores full
        // opacity.
        root.alpha = if (enabled) 1f else 0.3f
    }
}
