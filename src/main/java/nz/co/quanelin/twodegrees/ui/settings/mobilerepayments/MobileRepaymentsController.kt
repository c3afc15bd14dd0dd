/*
 * Shows a connection's mobile repayments details as a list of styled rows. The presenter is
 * created once, from the arguments bundle, for one connection id. It supplies the row models, and
 * the adapter here turns each model's view type into a holder with its own text style, gravity,
 * margins or image sizing. The info-screen callbacks for resolving text and handling link clicks
 * are passed straight to that same presenter, so rows, text and actions all come from one place.
 */
package nz.co.quanelin.twodegrees.ui.settings.mobilerepayments

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.welveza.android.util2.setMarginTop
import com.welveza.android.util2.setVerticalMargin
import com.welveza.android.widget.Button
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerController
import nz.co.quanelin.twodegrees.ui.common.recycler.ViewModelItemAdapter
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.HorizontalInsetDecoration
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.TopOffsetDecoration
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.ButtonHolder
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.ImageHolder
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.TextViewHolder
import nz.co.quanelin.twodegrees.ui.info.InfoController

/**
 * Displays the mobile repayments information for a connection.
 */
class MobileRepaymentsController(args: Bundle? = null) : BaseRecyclerController<MobileRepaymentsPresenter>(args), MobileRepaymentsView, InfoController.Callbacks {

    /**
     * The title comes from a fixed string resource, whichever connection is shown.
     */
    override fun getTitleResId() = R.string.mro_title

    // Uses the connection passed in the arguments, falling back to the customer's selected connection
    override fun createPresenter(args: Bundle?): MobileRepaymentsPresenter {
        val connId = args?.getString("conn_id") ?: App.getInstance().appState.customer.connectionId
        return MobileRepaymentsPresenter(connId)
    }

    override fun setupViews(view: View) {
        super.setupViews(view)
        // Both decorations go on the list's existing recycler: one adds a top offset from the
        // padding_32 dimension, the other adds horizontal insets.
        recyclerView.addItemDecoration(TopOffsetDecoration(view.context, R.dimen.padding_32))
        recyclerView.addItemDecoration(HorizontalInsetDecoration(view.context))
    }

    override fun createAdapter() = object : ViewModelItemAdapter() {
        // Each recognised view type gets a holder and a setup lambda run on its view. Any other
        // type throws IllegalStateException with that id's resource name, so a new row type needs
        // a branch here before it can be shown.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                when (viewType) {
                    // Headers and information rows are both centred and differ only in their text
                    // style, bold for headers.
                    R.id.viewType_header -> TextViewHolder.WithModel(parent, R.style.Text_Body1_Bold_Light) { centerText(it) }
                    R.id.viewType_mro_information -> TextViewHolder.WithModel(parent, R.style.Text_Body1_Light) { centerInfoText(it) }
                    R.id.viewType_button_primary -> ButtonHolder(parent, R.style.Button_Light) { applyButtonPadding(it) }
                    R.id.viewType_image -> ImageHolder(parent) { styleImage(parent, it) }
                    // Upsell rows use the information style but add a top margin to set them
                    // apart.
                    R.id.viewType_mro_upSell -> TextViewHolder.WithModel(parent, R.style.Text_Body1_Light) { styleUpsellText(it) }
                    else -> throw parent.resources.run { IllegalStateException(getResourceName(viewType)) }
                }

        private fun centerText(textView: TextView) {
            textView.gravity = Gravity.CENTER_HORIZONTAL
        }

        private fun centerInfoText(textView: TextView) {
            textView.gravity = Gravity.CENTER_HORIZONTAL
        }

        private fun styleImage(parent: ViewGroup, imageView: ImageView) {
            // Full-width, content-height params replace whatever the holder made, and the vertical
            // margins are then applied on top of them.
            imageView.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            imageView.setVerticalMargin(parent.resources.getDimensionPixelSize(R.dimen.padding_32))
        }

        private fun styleUpsellText(textView: TextView) {
            textView.setMarginTop(textView.resources.getDimensionPixelSize(R.dimen.padding_12_lessLineSpacing))
            textView.gravity = Gravity.CENTER_HORIZONTAL
        }

        // Only the top margin changes; the button's own style is set where the holder is built.
        private fun applyButtonPadding(button: Button) {
            button.setMarginTop(button.resources.getDimensionPixelSize(R.dimen.padding_24_lessLineSpacing))
        }
    }

    /**
     * The presenter builds the text for the given view and resource name, and a null result is
     * returned unchanged.
     */
    override fun resolveText(view: BaseView, resName: String): CharSequence? {
        return (presenter as MobileRepaymentsPresenter).buildInfoText(view, resName)
    }

    /**
     * The link's data string goes to the presenter unchanged, which decides what action to take.
     */
    override fun onLinkClicked(data: String) {
        (presenter as MobileRepaymentsPresenter).handleInfoAction(data)
    }

    companion object

}
