/*
 * Data and minutes-and-texts flags, plus a check that a method string is "FCFS" or "ALLOCATION".
 */
package nz.co.quanelin.twodegrees.models.transaction

interface SharingValue {
    val data: Boolean?

    val minutesAndText: Boolean?
}

fun String?.isValidSharingMethod(): Boolean {
    return this == "FCFS" || this == "ALLOCATION"
}
