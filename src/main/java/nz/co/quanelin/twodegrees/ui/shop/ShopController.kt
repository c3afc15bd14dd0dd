/*
 * Shows the shop screen as a RecyclerView of tiles. The controller creates a ShopPresenter, which
 * on attach pushes the tile list back through showTiles into the adapter. Tile clicks come in
 * through the adapter's Callbacks and are passed on to the presenter. An item decoration sets the
 * vertical spacing between tiles.
 */
package nz.co.quanelin.twodegrees.ui.shop

import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.view.ShopTile
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.shop.adapters.ShopAdapter
import nz.co.quanelin.twodegrees.ui.widget.Toolbar

class ShopController(bundle: Bundle?) : BaseController<ShopPresenter>(bundle), ShopView, ShopAdapter.Callbacks {

  /**
   * Created lazily with this controller as its Callbacks, so setupViews and showTiles share one
   * instance and clicks reach onTileClicked.
   */
  private val adapter: ShopAdapter by lazy { ShopAdapter(this) }

  override fun createPresenter(bundle: Bundle?): ShopPresenter {
    return ShopPresenter()
  }

  override fun getLayoutId(): Int = R.layout.controller_shop

  override fun onToolbarReady(toolbar: Toolbar) {
    super.onToolbarReady(toolbar)
    toolbar.showBackIcon()
    toolbar.setTitle(R.string.shop_title)
  }

  override fun setupViews(view: View) {
    super.setupViews(view)
    view.findViewById<RecyclerView>(R.id.shop_tilesView)!!.apply {
      adapter = this@ShopController.adapter
      addItemDecoration(object : RecyclerView.ItemDecoration() {

        // Read from the controller's resources on first use, and 0 px when the controller has no
        // resources.
        private val paddingTop: Int by lazy { this@ShopController.resources?.getDimensionPixelSize(R.dimen.padding_16) ?: 0 }
        private val paddingBottom: Int by lazy { this@ShopController.resources?.getDimensionPixelSize(R.dimen.padding_12) ?: 0 }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
          super.getItemOffsets(outRect, view, parent, state)
          // Only the first tile gets top padding
          when (parent.getChildAdapterPosition(view)) {
            0 -> outRect.top = paddingTop
            else -> outRect.top = 0
          }
          // Every tile gets bottom padding and only the first gets top padding, so the gap between
          // two tiles is just padding_12.
          outRect.bottom = paddingBottom
        }
      })
    }
  }

  override fun getScreen(): AnalyticsTracker.Screen = AnalyticsTracker.Screen.SHOP

  override fun showTiles(tiles: MutableList<ShopTile>) {
    adapter.setData(tiles)
  }

  /**
   * The presenter logs the click and opens the tile's URL.
   */
  override fun onTileClicked(tile: ShopTile) {
    (presenter as ShopPresenter).onTileClicked(tile)
  }
}
