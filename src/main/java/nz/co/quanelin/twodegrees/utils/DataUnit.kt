/*
 * Data units with display labels and their size in kilobytes, in binary multiples of 1024.
 */
package nz.co.quanelin.twodegrees.utils

enum class DataUnit(val displayText: String, val nKB: Long) {
    KB("KB", 1),
    MB("MB", 1024),
    GB("GB", 1024 * 1024)
}
