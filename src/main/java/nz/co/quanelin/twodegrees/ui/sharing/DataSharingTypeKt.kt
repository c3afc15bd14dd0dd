package nz.co.quanelin.twodegrees.ui.sharing

import nz.co.quanelin.twodegrees.models.dto.accounts.SharingResponse

/**
 * Matching is exact and case-sensitive. Returns null for an unknown type, or for "ALLOCATION"
 * whose allocation is missing or neither ONEOFF nor RECURRING.
 */
fun SharingResponse.toDataSharingType(): DataSharingType? {
    return when {
        dataSharingType == "FCFS" -> DataSharingType.ALL_RECURRING
        dataSharingType == "ALLOCATION" && dataAllocation?.allocationType == "ONEOFF"
                -> DataSharingType.ALLOCATED_ONE_OFF
        dataSharingType == "ALLOCATION" && dataAllocation?.allocationType == "RECURRING"
                -> DataSharingType.ALLOCATED_RECURRING
        else -> null
    }
}
