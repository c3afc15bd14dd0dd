/*
 * Holds the alert type names, and only outageType is readable from outside.
 */
package nz.co.quanelin.twodegrees.utils

object CtaAlertUtils {
    var outageType = "outage"
        private set
    private var alertType = "alert"
    private var promoType = "promo"
}
