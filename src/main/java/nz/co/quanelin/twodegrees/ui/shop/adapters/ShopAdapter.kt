/*
 * Shows a list of shop tiles in a RecyclerView and reports taps to a Callbacks owner. setData
 * replaces the backing list and redraws every row. Each holder gets the adapter itself as its
 * click listener when it is created, and binding stores the tile on the view, so onClick can read
 * the tile back and pass it to onTileClicked.
 */
package nz.co.quanelin.twodegrees.ui.shop.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nz.co.quanelin.twodegrees.models.view.ShopTile
import nz.co.quanelin.twodegrees.ui.shop.views.ShopTileView

class ShopAdapter(private val callbacks: Callbacks) : RecyclerView.Adapter<ShopTileView.Holder>(),
    View.OnClickListener {

    private val data by lazy { ArrayList<ShopTile>() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopTileView.Holder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ShopTileView.Holder, position: Int) {
        bindHolder(holder, position)
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not seen until setData runs again.
     */
    fun setData(data: List<ShopTile>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    fun createHolder(parent: ViewGroup, viewType: Int): ShopTileView.Holder {
        return ShopTileView.Holder(parent.context).apply {
            view.setOnClickListener(this@ShopAdapter)
        }
    }

    fun bindHolder(holder: ShopTileView.Holder, position: Int) {
        val page = data[position]
        holder.bind(data[position])
        holder.view.tile = page
    }

    override fun onClick(view: View) {
        if (view is ShopTileView) {
            callbacks.onTileClicked(view.tile)
        }
    }

    interface Callbacks {
        fun onTileClicked(tile: ShopTile)
    }
}
