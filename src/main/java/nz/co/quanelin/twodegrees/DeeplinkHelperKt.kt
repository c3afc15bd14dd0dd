@file:JvmName("DeeplinkHelperKt")

package nz.co.quanelin.twodegrees

import android.os.Bundle

/**
 * "isPostpay" mirrors the current customer's isPostpay flag, as BasePresenter.createPostpayBundle does.
 */
fun createPostpayArgs(): Bundle {
  return Bundle().apply {
    putBoolean("isPostpay", App.getInstance().appState.customer.isPostpay)
  }
}
