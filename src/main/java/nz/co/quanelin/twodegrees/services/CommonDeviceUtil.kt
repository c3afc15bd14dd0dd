/*
 * Base class that reports device capabilities: whether the device is a simulator, whether Google
 * Play services are usable, and whether the Huawei services package is installed. Subclasses can
 * override each property.
 */
package nz.co.quanelin.twodegrees.services

import android.content.Context
import android.content.pm.PackageManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import nz.co.quanelin.twodegrees.App

abstract class CommonDeviceUtil(app: Context) {
    open val isSimulator: Boolean
        get() {
            return false
        }

    // check if google play services are available
    open val isPlayServicesAvailable: Boolean
        get() {
            // Only a SUCCESS status counts as available. Any other status reported by
            // GoogleApiAvailability yields false.
            return if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(App.getInstance()) == ConnectionResult.SUCCESS) {
                true
            } else {
                false
            }
        }

    // check if Huawei Mobile Services (HMS Core) is installed
    open val isHmsAvailable: Boolean
        get() {
            return try {
                // getPackageInfo throws NameNotFoundException when the package is not installed,
                // which the catch turns into false.
                App.getInstance().packageManager.getPackageInfo("com.huawei.hwid", 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
}
