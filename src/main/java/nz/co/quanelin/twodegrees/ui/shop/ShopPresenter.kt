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
    // The full list is rebuilt and sent on every attach. List order is display order, and only the
    // first tile gets top padding.
    view?.showTiles(mutableListOf(
        ShopTile(
            titleRes = R.string.shop_tile_apple_title,
            descriptionRes = R.string.shop_tile_apple_body,
            logoRes = R.drawable.shop_apple,
            link = "https://www.mobileshop.example/mobile/apple"
        ),
        ShopTile(
            titleRes = R.string.shop_tile_samsung_title,
            descriptionRes = R.string.shop_tile_samsung_body,
            logoRes = R.drawable.shop_samsung,
            link = "https://www.mobileshop.example/mobile/samsung"
        ),
        ShopTile(
            titleRes = R.string.shop_tile_huawei_title,
            descriptionRes = R.string.shop_tile_huawei_body,
            logoRes = R.drawable.shop_huawei,
            link = "https://www.mobileshop.example/mobile/huawei"
        ),
        ShopTile(
            titleRes = R.string.shop_tile_oppo_title,
            descriptionRes = R.string.shop_tile_oppo_body,
            logoRes = R.drawable.shop_oppo,
            link = "https://www.mobileshop.example/mobile/oppo"
        ),
        ShopTile(
            titleRes = R.string.shop_tile_accessories_title,
            descriptionRes = R.string.shop_tile_accessories_body,
            logoRes = R.drawable.shop_accessories,
            link = "https://www.mobileshop.example/shop/browse/Consumer-Mobile-Accessories/_/N-1c5rrcf"
        )
    ))
  }

  fun onTileClicked(tile: ShopTile) {
    // The map holds one entry. The category is the localized title string, so its value follows
    // the device language.
    App.instance().analyticsTracker().trackEvent(AnalyticsTracker.Event.SHOP_CLICKED, HashMap<String, String>(1).apply {
      put("ShopCategory", resources2.getString(tile.titleRes))
    })
    // The event is tracked even when the view is null and no navigation happens.
    view?.navigateWithArgs(
        NavRoute.WebContainerModal,
        WebContainerController.createArguments(
            title = resources2.getString(R.string.shop_title),
            url = tile.link,
            backgroundColour = 1
        )
    )
  }
}
