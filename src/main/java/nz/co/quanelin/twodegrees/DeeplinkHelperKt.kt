@file:JvmName("DeeplinkHelperKt")

package nz.co.quanelin.twodegrees

import android.os.Bundle

/**
 * "isPostpay" mirrors the current account's isNoDirectPayment flag.
 */
fun createPostpayArgs(): Bundle {
  return Bundle().apply {
    putBoolean("isPostpay", App.getInstance().accountManager().currentAccount().isNoDirectPayment)
  }
}
