/*
 * Contract the shop presenter uses to hand its tiles to the screen.
 */
package nz.co.quanelin.twodegrees.ui.shop

import nz.co.quanelin.twodegrees.models.view.ShopTile
import nz.co.quanelin.twodegrees.ui.common.BaseView

interface ShopView: BaseView {
  fun showTiles(tiles: MutableList<ShopTile>)
}
