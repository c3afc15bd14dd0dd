/*
 * Base for dialogs laid out with a header, a body container, a loading group, and positive and
 * negative buttons. onContentCreated looks up the views and wires the buttons, so showLoading and
 * hideLoading only work after it has run. Each button click runs the subclass hook first and then
 * notifies the target controller if it implements the listener.
 */
package nz.co.quanelin.twodegrees.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.Button
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.common.BaseDialogController
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.widget.HeaderView

abstract class BaseHeaderDialogController<T: BasePresenter<*>>(bundle: Bundle? = null) : PresentableDialogController<T>(bundle) {

    private lateinit var loadingGroup: View
    protected lateinit var loadingMessageView: TextView
    protected lateinit var headerView: HeaderView
    protected lateinit var bodyContainer: ViewGroup
    protected lateinit var positiveButton: Button
    protected lateinit var negativeButton: Button

    /**
     * Until this runs, the lateinit fields are unset, and calling showLoading or hideLoading
     * throws.
     */
    override fun onContentCreated(view: View) {
        loadingGroup = view.findViewById<View>(R.id.headerDialog_loadingGroup)!!
        loadingMessageView = view.findViewById<TextView>(R.id.headerDialog_loadingMessage)!!
        headerView = view.findViewById<HeaderView>(R.id.headerDialog_header)!!
        bodyContainer = view.findViewById<ViewGroup>(R.id.headerDialog_bodyContainer)!!
        positiveButton = view.findViewById<Button>(R.id.headerDialog_positive)!!
        negativeButton = view.findViewById<Button>(R.id.headerDialog_negative)!!

        positiveButton.setOnClickListener { onPositiveClick(it) }
        negativeButton.setOnClickListener { onNegativeClick(it) }

        // The dialog starts in its content state, with the body and buttons shown.
        hideLoading()
    }

    abstract fun onPositiveClicked()
    abstract fun onNegativeClicked()

    /**
     * The subclass hook runs before the target controller hears of the click, and both get the
     * controller tag and args.
     */
    private fun onPositiveClick(view: View) {
        onPositiveClicked()
        (targetController as? BaseDialogController.OnClickListener)?.onDialogClick(controllerTag,
                DialogInterface.BUTTON_POSITIVE, args)

    }

    private fun onNegativeClick(view: View) {
        onNegativeClicked()
        (targetController as? BaseDialogController.OnClickListener)?.onDialogClick(controllerTag,
                DialogInterface.BUTTON_NEGATIVE, args)
    }

    /**
     * Hides both buttons whatever the negative button's tag is.
     */
    fun showLoading() {
        loadingGroup.visibility = View.VISIBLE
        ViewUtils.setVisibility(View.GONE, bodyContainer, positiveButton, negativeButton)
    }

    fun hideLoading() {
        loadingGroup.visibility = View.GONE
        ViewUtils.setVisibility(View.VISIBLE, bodyContainer, positiveButton)
        // A tag of true keeps the negative button hidden; a tag of null, false or any non-Boolean
        // shows it.
        if (!isTagTrue(negativeButton)) {
            //Leave the negative button hidden if its tag is explicitly set to true
            negativeButton.visibility = View.VISIBLE
        }
    }

    private fun isTagTrue(button: Button): Boolean =
        (button.tag as? Boolean) == true

    /**
     * Final, so every subclass uses dialog_header, and the ids looked up in onContentCreated come
     * from it.
     */
    final override fun getLayoutRes(): Int = R.layout.dialog_header

    /**
     * Clicks are handled by the per-button listeners set in onContentCreated, so this does
     * nothing.
     */
    override fun onClick(view: View) {}
}
