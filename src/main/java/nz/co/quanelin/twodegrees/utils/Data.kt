/*
 * Converts a data amount between units through kilobytes, using double arithmetic, and returns
 * equal units unchanged.
 */
package nz.co.quanelin.twodegrees.utils

import java.math.BigDecimal

fun BigDecimal.convertUnit(currentUnit: DataUnit, targetUnit: DataUnit): BigDecimal {
    if (currentUnit == targetUnit) {
        return this
    }
    val kb = this.toDouble() * currentUnit.nKB
    return BigDecimal.valueOf(kb / targetUnit.nKB)
}
