/*
 * Applies presenter display calls directly to Android widgets, one setter per widget. The lateinit
 * fields must be assigned before any setter runs, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package nz.co.quanelin.twodegrees.ui.connectcontact

import android.view.View
import android.widget.Checkable
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.Button
import com.welveza.android.widget.TextView

class ConnectContactViewAdapter: ConnectContactView {

    private lateinit var blurbText: TextView
    private lateinit var positiveButton: Button
    private lateinit var negativeButton: Button
    private lateinit var promptView: View
    /**
     * Nullable, unlike the other fields, so both toggle setters do nothing while it is null.
     */
    private var toggleRow: View? = null

    override fun setToggleChecked(checked: Boolean) {
        (toggleRow as? Checkable)?.isChecked = checked
    }

    override fun setToggleVisible(visible: Boolean) {
        toggleRow?.visibility = if (visible) {
            View.VISIBLE
        } else {
            // GONE removes the row from layout as well as hiding it.
            View.GONE
        }
    }

    override fun setButtonLabels(blurb: Int, positive: Int, negative: Int) {
        blurbText.setText(blurb)
        positiveButton.setText(positive)
        negativeButton.setText(negative)
    }

    override fun setPromptVisible(visible: Boolean) {
        ViewUtils.setVisible(visible, promptView)
    }


}
