/*
 * Common contract for sharing setup states: parcelable and tagged with a SetupFlow.
 */
package nz.co.quanelin.twodegrees.ui.sharing.state

import android.os.Parcelable

interface SharingSetupState : Parcelable {
  val flow: SetupFlow
}
