package nz.co.quanelin.twodegrees

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import nz.co.quanelin.twodegrees.ui.MainActivity
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.settings.autopay.AutoPayController

/**
 * The private constructor means instances come only from getInstance, so every caller shares one
 * activity reference.
 */
class DeeplinkHelper private constructor() {
  /**
   * While this is null, navigateToOrPushController and openUri both return FAILURE.
   */
  private var activity: MainActivity? = null

  /**
   * Result of one routing attempt. openLinks uses FAILURE to decide whether to fall back to
   * openUri and then to the next link.
   */
  enum class DEEPLINK_STATUS {
    SUCCESS,
    FAILURE
  }

  fun setActivity(activity: MainActivity) {
    this.activity = activity
  }

  /**
   * Builds a fallback list in priority order: data clock, then app deep link, then store links.
   * The Harmony flavor gives eight entries, with Huawei links placed around the Play Store ones.
   * Other flavors give four.
   */
  fun openDefaultLinks() {
    val dataLinks: MutableList<String> = mutableListOf<String>()
    dataLinks.add(Constants.dataClockUri.toString())
    dataLinks.add(Constants.deepLinkUri.toString())
    if ("Harmony".equals(BuildConfig.FLAVOR)) {
      dataLinks.add(Constants.huaweiAppLinkUri.toString())
      dataLinks.add(Constants.appMarketUri.toString())
      dataLinks.add(Constants.playStoreMarketUri.toString())
      dataLinks.add(Constants.huaweiAppGalleryUri.toString())
      dataLinks.add(Constants.huaweiMarketShareUri.toString())
      dataLinks.add(Constants.playStoreWebUri.toString())
    } else {
      dataLinks.add(Constants.playStoreMarketUri.toString())
      dataLinks.add(Constants.playStoreWebUri.toString())
    }
    this.openLinks(dataLinks.toList())
  }

  /**
   * SUCCESS only when an activity is set and navigate returns without throwing. A thrown exception
   * is logged under DEEP_LINKING and reported as FAILURE.
   */
  private fun navigateToOrPushController(route: NavRoute, args: Bundle? = null): DEEPLINK_STATUS {
    try {
      this.activity?.let {
        it.navigate(route, args)
        return DEEPLINK_STATUS.SUCCESS
      }
    } catch (e: Exception) {
      App.getInstance().analyticsTracker.trackLog(e.toString(), category = "DEEP_LINKING")
    }
    return DEEPLINK_STATUS.FAILURE
  }
  /**
   * The activity only gates the call. The intent is started from the App instance, so
   * FLAG_ACTIVITY_NEW_TASK is needed, as for any non-Activity context. An exception from
   * startActivity is logged and gives FAILURE.
   */
  private fun openUri(uri: String): DEEPLINK_STATUS {
    try {
        this.activity?.let {
          App.getInstance().startActivity(
            Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri)).setFlags(
              Intent.FLAG_ACTIVITY_NEW_TASK
            )
          )
          return DEEPLINK_STATUS.SUCCESS
        }
    } catch (e: Exception) {
        App.getInstance().analyticsTracker.trackLog(e.toString(), category = "DEEP_LINKING")
    }
    return DEEPLINK_STATUS.FAILURE
  }

  private fun handleBillDeeplink(): DEEPLINK_STATUS {
    // A null billingProfile counts as not accessible, so the link goes to TopUpPayBill.
    val postPayInfo = App.getInstance().appState.customer.billingProfile
    val isBillSummarySupported = postPayInfo?.billAccessible ?: false

    return if (isBillSummarySupported) {
      navigateToOrPushController(NavRoute.BillSummary, createPostpayArgs())
    } else {
      navigateToOrPushController(NavRoute.TopUpPayBill, createPostpayArgs())
    }
  }

  /**
   * Reads indices 1 and 2, so segments need at least three entries, e.g.
   * ["connection", "123", "plan"]; shorter lists return FAILURE.
   */
  private fun handleConnectionDeeplink(segments: List<String>): DEEPLINK_STATUS {
    // Check route--
    // twodegreesapp://connection/<conn_id>/<route>/
    val connId = segments.getOrNull(1) ?: return DEEPLINK_STATUS.FAILURE
    val connType = segments.getOrNull(2) ?: return DEEPLINK_STATUS.FAILURE
    val nativeArgs = createPostpayArgs()
    // "plan" stores the id under "arg_connection_id". "mros" and "tradeup" both open
    // InterestFreePhone with key "conn_id". For example, connection/123/mros gives
    // InterestFreePhone with conn_id "123" plus isPostpay. Any other type fails, so openLinks
    // tries openUri.
    when (connType) {
      "plan" -> {
        nativeArgs.putString("arg_connection_id", connId)
        return navigateToOrPushController(NavRoute.PlanSummary, nativeArgs)
      }
      "mros" -> {
        nativeArgs.putString("conn_id", connId)
        return navigateToOrPushController(NavRoute.InterestFreePhone, nativeArgs)
      }
      "tradeup" -> {
        nativeArgs.putString("conn_id", connId)
        return navigateToOrPushController(NavRoute.InterestFreePhone, nativeArgs)
      }
      else -> {
        return DEEPLINK_STATUS.FAILURE
      }
    }
  }

  private fun routeLink(link: String): DEEPLINK_STATUS {
    // remove the deeplink prefix
    val sanitisedLink = if (link.contains("twodegreesapp://")) {
      link.replace("twodegreesapp://", "")
    } else link
    // Dropping empty pieces absorbs leading, trailing and doubled slashes.
    val linkFragments = sanitisedLink.split(Regex("\\/")).filter(String::isNotEmpty)
    if (linkFragments.isEmpty()) {
      return DEEPLINK_STATUS.FAILURE
    }
    val mainRoot = linkFragments[0]
    when (mainRoot) {
      "dashboard" -> {
        return navigateToOrPushController(NavRoute.Dashboard, createPostpayArgs())
      }
      "connection" -> return handleConnectionDeeplink(linkFragments)
      "plan-upgrade40-2022" -> {
        // The plan-upgrade routes pass the original link, prefix included, as "initialUrl", not
        // the sanitised one.
        return navigateToOrPushController(NavRoute.PlanUpgrade402022, Bundle().apply {
          putString("initialUrl", link)
        })
      }
      "plan-upgrade55-2022" -> {
        return navigateToOrPushController(NavRoute.PlanUpgrade552022, Bundle().apply {
          putString("initialUrl", link)
        })
      }
      "plan-upgrade35-2023" -> {
        return navigateToOrPushController(NavRoute.PlanUpgrade, Bundle().apply {
          putString("initialUrl", link)
        })
      }
      "bill" -> {
        return handleBillDeeplink()
      }
      "payment" -> {
        // "payment" and "makePayment" lead to the same route, as do "spend" and "transactions".
        return navigateToOrPushController(NavRoute.TopUpPayBill, createPostpayArgs())
      }
      "spend" -> {
        return navigateToOrPushController(NavRoute.Transactions)
      }
      "topup" -> {
        return navigateToOrPushController(NavRoute.TopUpMyself, createPostpayArgs())
      }
      "makePayment" -> {
        return navigateToOrPushController(NavRoute.TopUpPayBill, createPostpayArgs())
      }

      "topupElse" -> {
        return navigateToOrPushController(NavRoute.TopUpSomeoneElse, createPostpayArgs())
      }

      "sharing" -> {
        return navigateToOrPushController(NavRoute.Sharing, createPostpayArgs())
      }

      "card" -> {
        return navigateToOrPushController(NavRoute.SavedCards, createPostpayArgs())
      }

      "spendControl" -> {
        return navigateToOrPushController(NavRoute.SpendControl, createPostpayArgs())
      }

      "autopay" -> {
        return navigateToOrPushController(NavRoute.Autopay,
                           AutoPayController.buildArgs(null, true, false))
      }

      "transactions" -> {
        return navigateToOrPushController(NavRoute.Transactions)
      }

      "addon" -> {
        return navigateToOrPushController(NavRoute.Addon)
      }

      "group-plan" -> {
        return navigateToOrPushController(NavRoute.YourPlans)
      }

      "usage" -> {
        return navigateToOrPushController(NavRoute.Usage)
      }

      "change-plan" -> {
        // The connection id comes from the current customer state, not from the link.
        return navigateToOrPushController(NavRoute.ChangePlan, Bundle().apply {
          putString("connectionId", App.getInstance().appState.customer.connectionId)
        })
      }
    }
    return DEEPLINK_STATUS.FAILURE
  }

  /**
   * An empty list, or a null activity, goes straight to trackError. Each attempt is logged before
   * routing.
   */
  fun openLinks(links: List<String>) {
    for (link in links) {
      App.getInstance().analyticsTracker.trackLog("Attempting to open \"${link}\"")
      this.activity?.let {
        var status = routeLink(link)
        if (status == DEEPLINK_STATUS.FAILURE) {
          status = openUri(link)
        }
        if (status != DEEPLINK_STATUS.FAILURE) {
          return
        }
      }
    }
    App.getInstance().analyticsTracker.trackError("Failed to open any of \"${links}\"")
  }

  companion object {
    private var instance: DeeplinkHelper? = null

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    fun getInstance(): DeeplinkHelper {
      if (instance == null) {
        instance = DeeplinkHelper()
      }
      return instance!!
    }
  }
}
