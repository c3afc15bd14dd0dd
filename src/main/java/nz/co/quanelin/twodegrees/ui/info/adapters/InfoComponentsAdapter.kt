/*
 * Binds a fixed list of info components to RecyclerView rows, one InfoComponentView per row, all
 * sharing one callbacks receiver.
 */
package nz.co.quanelin.twodegrees.ui.info.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nz.co.quanelin.twodegrees.models.view.InfoComponent
import nz.co.quanelin.twodegrees.ui.info.views.InfoComponentView

class InfoComponentsAdapter(private val data: List<InfoComponent>,
                            private val callbacks: InfoComponentView.Callbacks) : RecyclerView.Adapter<InfoComponentView.Holder>() {

    /**
     * There is only one row type, so viewType is ignored and every holder wraps a new
     * InfoComponentView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoComponentView.Holder {
        return InfoComponentView.Holder(parent.context, callbacks)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: InfoComponentView.Holder, position: Int) {
        // Each bind resets every part of the row, so reused holders show nothing from their
        // previous item.
        holder.bindComponent(data[position])
    }

}
