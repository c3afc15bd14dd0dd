/*
 * Maps a sharing response to a DataSharingType. The method alone selects ALL_RECURRING, while the
 * allocated types also need the allocation type. Any other combination, including a missing
 * allocation, gives null.
 */
package nz.co.quanelin.twodegrees.ui.sharing

import nz.co.quanelin.twodegrees.models.dto.accounts.SharingResponse

fun SharingResponse.toDataSharingType(): DataSharingType? {
    return when {
        dataSharingMethod == "FCFS" -> DataSharingType.ALL_RECURRING
        dataSharingMethod == "ALLOCATION" && dataAllocation?.type == "ONEOFF"
                -> DataSharingType.ALLOCATED_ONE_OFF
        dataSharingMethod == "ALLOCATION" && dataAllocation?.type == "RECURRING"
                -> DataSharingType.ALLOCATED_RECURRING
        else -> null
    }
}
