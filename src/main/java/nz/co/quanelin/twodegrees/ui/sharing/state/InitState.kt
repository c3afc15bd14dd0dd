/*
 * Starting states for sharing setup: adding a new person, or setting up or switching data sharing
 * for an existing sharee. Each variant is parcelable and fixes its own SetupFlow, and only AddNew
 * has a null sharee.
 */
package nz.co.quanelin.twodegrees.ui.sharing.state

import kotlinx.android.parcel.Parcelize

import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.models.SharingType
import nz.co.quanelin.twodegrees.ui.sharing.DataSharingType

sealed class InitState : SharingSetupState {
  abstract val sharee: ShareeName?

  @Parcelize object AddNew : InitState() {
    override val sharee: ShareeName? = null
    override val flow = SetupFlow.ADD_NEW_PERSON
  }

  @Parcelize data class SetupDataSharing(val existingSharee: ShareeName) : InitState() {
    override val sharee = existingSharee
    override val flow = SetupFlow.SETUP_DATA
  }

  @Parcelize data class SwapDataSharingType(
      val existingSharee: ShareeName,
      val sharingType: SharingType,
      val selected: DataSharingType
  ) : InitState() {

    init {
      // Construction throws IllegalStateException unless sharingType.hasData() returns true.
      check(sharingType.hasData()) { "sharingType must contain data type" }
    }

    override val sharee = existingSharee
    override val flow = SetupFlow.SWITCH_TO_DATA_ALLOCATION
  }
}
