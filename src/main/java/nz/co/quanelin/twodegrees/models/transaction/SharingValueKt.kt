package nz.co.quanelin.twodegrees.models.transaction

import nz.co.quanelin.twodegrees.models.SharingType

/**
 * Returns specific sharing type according to SharingValue properties.
 */
fun SharingValue.toSharingType(): SharingType {
    // Null data or minutesAndText values are passed to SharingType.get unchanged.
    return SharingType.get(data, minutesAndText)
}
