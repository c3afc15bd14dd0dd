package nz.co.quanelin.twodegrees.services

import android.content.Context

/**
 * The override returns the same false as the base getter.
 */
internal class DeviceUtil(app: Context) : CommonDeviceUtil(app) {

    /**
     * Always reports that the app is not running on a simulator.
     */
    override val isSimulator: Boolean
        get() {
            return false
        }
}
