package nz.co.quanelin.twodegrees.services

import android.content.Context

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.e

import nz.co.quanelin.twodegrees.App

abstract class CommonDeviceUtil(app: Context) {
    open val isSimulator: Boolean
        get() {
            return false
        }

    // check if google play services are available
    open val isPlayServicesAvailable: Boolean
        get() {
            // Any result other than ConnectionResult.SUCCESS reports unavailable. This uses
            // App.getInstance(), not the constructor's context.
            return if (e.a().a(App.getInstance()) == ConnectionResult.SUCCESS) {
                true
            } else {
                false
            }
        }
}
