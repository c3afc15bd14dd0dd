/*
 * Builds the rounded card that shows one shop tile's image, title and body, wrapped in a
 * RecyclerView holder. The tile model is kept in the view's tag, so a single click listener can
 * recover it. The see-more button is made non-clickable and is fed the card's touch events, so
 * taps on it are handled by the card.
 */
package nz.co.quanelin.twodegrees.ui.shop.views

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welveza.android.adapter.SingleViewHolder
import com.welveza.android.widget.Button
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.view.ShopTile

class ShopTileView private constructor(context: Context) : ConstraintLayout(context) {

    init {
        setBackgroundResource(R.drawable.bg_rounded_light)
        View.inflate(context, R.layout.view_shoptile, this)
        findViewById<Button>(R.id.shopTile_seeMoreButton)!!.isClickable = false
    }

    /**
     * Reading tile before a value is assigned fails the cast, so the adapter must set it while
     * binding.
     */
    var tile: ShopTile
        get() = tag as ShopTile
        set(value) {
            tag = value
        }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The button is not clickable itself; it receives the tile's touches instead
        findViewById<Button>(R.id.shopTile_seeMoreButton)!!.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * Views are built only through this holder, since the ShopTileView constructor is private.
     */
    class Holder(context: Context) : SingleViewHolder<ShopTileView>(ShopTileView(context)) {
        init {
            view.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        fun bind(shopTile: ShopTile) {
            view.findViewById<ImageView>(R.id.shopTile_imageView)!!.setImageResource(shopTile.imageRes)
            view.findViewById<TextView>(R.id.shopTile_titleView)!!.setText(shopTile.titleRes)
            view.findViewById<TextView>(R.id.shopTile_bodyView)!!.setText(shopTile.bodyRes)
        }
    }
}
