/*
 * Shows a list of info components in a RecyclerView, with the title, the back or exit icon and the
 * analytics screen all read from the controller's Bundle. createArguments writes the keys that
 * getScreen, setupViews and onToolbarReady later read, so key names must stay in step across them.
 * Each row reports link clicks and body-text lookups through InfoComponentView.Callbacks. This
 * controller passes them on to the target controller if that controller implements Callbacks, and
 * otherwise drops them.
 */
package nz.co.quanelin.twodegrees.ui.info

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.view.InfoComponent
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.info.adapters.InfoComponentsAdapter
import nz.co.quanelin.twodegrees.ui.info.views.InfoComponentView
import nz.co.quanelin.twodegrees.ui.widget.Toolbar

class InfoController(args: Bundle) : BaseController<InfoPresenter>(args), InfoView, InfoComponentView.Callbacks {

    /**
     * The target controller is only assigned when one is given, and it is the only place
     * getCallbacks looks for a Callbacks receiver.
     */
    constructor(args: Bundle, controller: BaseController<*>?) : this(args) {
        if (controller != null) {
            targetController = controller
        }
    }

    /**
     * createArguments stores -1 when no screen is given, which maps to null; any other value is an
     * ordinal, so 2 picks the third Screen constant.
     */
    override fun getScreen(): AnalyticsTracker.Screen? =
        args.getInt("analyticsId").let { if (it == -1) null else AnalyticsTracker.Screen.values()[it] }

    override fun getLayoutId(): Int = R.layout.controller_info

    override fun createPresenter(args: Bundle) = InfoPresenter()

    override fun setupViews(view: View) {
        super.setupViews(view)

        view.findViewById<RecyclerView>(R.id.info_contentRecycler)!!.apply {
            // The !! throws if the Bundle was not built with an infoComponents list.
            val infoComponents: ArrayList<InfoComponent> = args.getParcelableArrayList<InfoComponent>("infoComponents")!!
            adapter = InfoComponentsAdapter(infoComponents, this@InfoController)
        }
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        super.onToolbarReady(toolbar)

        with(toolbar) {
            args.getInt("titleRes").also { setTitle(it) }
            args.getBoolean("showBackButton").also {
                if (it) showBackIcon()
                else showExitIcon()
            }
        }
    }

    // Callback handling
    interface Callbacks {
        fun resolveText(view: BaseView, text: String): CharSequence?
        fun onLinkClicked(link: String) {}
    }

    private fun getCallbacks(): Callbacks? = targetController as? Callbacks
    /**
     * With no Callbacks target, the click yields Unit and is ignored.
     */
    override fun onLinkClicked(link: String) = getCallbacks()?.onLinkClicked(link) ?: Unit
    override fun resolveBodyText(tag: String) = getCallbacks()?.resolveText(this, tag)

    companion object {
        // A caller may pass an existing Bundle to extend; with screen left null, analyticsId is
        // stored as -1.
        fun createArguments(titleRes: Int,
                            infoComponents: ArrayList<InfoComponent>,
                            screen: AnalyticsTracker.Screen? = null,
                            showBackButton: Boolean = false,
                            args: Bundle = Bundle()): Bundle =
                args.apply {
                    putInt("titleRes", titleRes)
                    putParcelableArrayList("infoComponents", infoComponents)
                    putInt("analyticsId", screen?.ordinal ?: -1)
                    putBoolean("showBackButton", showBackButton)
                }

        fun hasNoBackButton(args: Bundle) = !args.getBoolean("showBackButton")
    }
}
