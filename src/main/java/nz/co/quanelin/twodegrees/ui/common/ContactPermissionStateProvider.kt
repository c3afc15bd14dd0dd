/*
 * Exposes the current contact permission state for a caller to read.
 */
package nz.co.quanelin.twodegrees.ui.common

interface ContactPermissionStateProvider {

    val contactPermissionState: ContactPermissionState
}
