/*
 * Builds one vertical info block with an optional header, a body text and an optional button. The
 * body comes from a string resource, or if there is none, from callbacks.resolveBodyText keyed by
 * the component's tag. The button reports that same tag through onLinkClicked. Holder wraps a
 * single view so the adapter can rebind it for each position.
 */
package nz.co.quanelin.twodegrees.ui.info.views

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.welveza.android.adapter.SingleViewHolder
import com.welveza.android.text.method.ClickableLinkMovement
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.Button
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.view.InfoComponent
import nz.co.quanelin.twodegrees.ui.widget.HeaderView

class InfoComponentView(context: Context, private val callbacks: Callbacks) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_info_component, this)
        ViewUtils.setPaddingBottom(this, resources.getDimensionPixelSize(R.dimen.padding_32))

        // This is set once here so clickable spans in the body text respond to taps on every bind.
        findViewById<TextView>(R.id.infoComponent_bodyView)!!.movementMethod = ClickableLinkMovement.getInstance()
    }

    private fun applyComponent(component: InfoComponent) {
        val infoComponent_headerView = findViewById<HeaderView>(R.id.infoComponent_headerView)!!
        val infoComponent_bodyView = findViewById<TextView>(R.id.infoComponent_bodyView)!!
        val infoComponent_button = findViewById<Button>(R.id.infoComponent_button)!!
        with(component) {
            // Each optional part is shown or hidden on every bind because a recycled view keeps
            // the visibility it had for its last component.
            headerRes?.also {
                infoComponent_headerView.setText(it)
                infoComponent_headerView.visibility = View.VISIBLE
            } ?: run { infoComponent_headerView.visibility = View.GONE }

            infoComponent_bodyView.apply {
                // A null tag is sent as an empty string, and a null result from the resolver
                // leaves the body empty.
                bodyRes?.also { setText(it) } ?: run { text = callbacks.resolveBodyText(component.tag.orEmpty()) }
            }

            buttonTextRes?.also {
                infoComponent_button.setText(it)
                infoComponent_button.visibility = View.VISIBLE
                // The listener is replaced on each bind so a click sends the tag of the component
                // currently bound.
                infoComponent_button.setOnClickListener {
                    callbacks.onLinkClicked(component.tag.orEmpty())
                }
            } ?: run { infoComponent_button.visibility = View.GONE }
        }
    }

    interface Callbacks {
        fun resolveBodyText(tag: String): CharSequence?
        fun onLinkClicked(link: String)
    }

    class Holder(context: Context, callbacks: Callbacks) : SingleViewHolder<InfoComponentView>(InfoComponentView(context, callbacks)) {
        fun bindComponent(infoComponent: InfoComponent) = view.applyComponent(infoComponent)
    }


}
