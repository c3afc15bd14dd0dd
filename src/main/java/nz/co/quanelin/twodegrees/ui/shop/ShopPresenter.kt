/*
 * Supplies the shop screen's fixed tiles and handles clicks on them. When attached, it sends five
 * hard-coded tiles to the ShopView, each with title, body and image resources and a URL. When a
 * tile is clicked, it records a SHOP_CLICKED analytics event and asks the view to open the tile's
 * URL in a modal web container.
 */
package nz.co.quanelin.twodegrees.ui.shop

import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.view.ShopTile
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.web.WebContainerController

class ShopPresenter : BasePresenter<ShopView>() {

  override fun onAttach() {
    super.onAttach()
    // The list is rebuilt on every attach, and nothing is shown if no view is attached.
    view?.showTiles(mutableListOf(
        ShopTile(
            titleRes = R.string.shop_tile_apple_title,
            bodyRes = R.string.shop_tile_apple_body,
            imageRes = R.drawable.shop_apple,
            url = "https://www.mobileshop.example/mobile/apple"
        ),
        ShopTile(
            titleRes = R.string.shop_tile_samsung_title,
            bodyRes = R.string.shop_tile_samsung_body,
            imageRes = R.drawable.shop_samsung,
            url = "https://www.mobileshop.example/mobile/samsung"
        ),
        ShopTile(
            titleRes = R.string.shop_tile_huawei_title,
            bodyRes = R.string.shop_tile_huawei_body,
            imageRes = R.drawable.shop_huawei,
            url = "https://www.mobileshop.example/mobile/huawei"
        ),
        ShopTile(
            titleRes = R.string.shop_tile_oppo_title,
            bodyRes = R.string.shop_tile_oppo_body,
            imageRes = R.drawable.shop_oppo,
            url = "https://www.mobileshop.example/mobile/oppo"
        ),
        ShopTile(
            titleRes = R.string.shop_tile_accessories_title,
            bodyRes = R.string.shop_tile_accessories_body,
            imageRes = R.drawable.shop_accessories,
            url = "https://www.mobileshop.example/shop/browse/Consumer-Mobile-Accessories/_/N-1c5rrcf"
        )
    ))
  }

  fun onTileClicked(tile: ShopTile) {
    // The tile's title is resolved to a string before logging, so the ShopCategory value follows
    // the current locale's text.
    App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.SHOP_CLICKED, HashMap<String, String>(1).apply {
      put("ShopCategory", resources.getString(tile.titleRes))
    })
    // Opens the tile's URL under the shop title as a modal route, and does nothing without an
    // attached view.
    view?.navigateWithArgs(
        NavRoute.WebContainerModal,
        WebContainerController.createArguments(
            resources.getString(R.string.shop_title),
            tile.url,
            1
        )
    )
  }
}
