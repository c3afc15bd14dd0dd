/*
 * Describes how to display a data amount whose megabyte value falls in a range: which unit to
 * show, which DecimalFormat patterns to use for fractional and whole values, and how to round. The
 * companion factories build a lower-inclusive, upper-exclusive range, an open-ended range from a
 * minimum, or an unbounded range. They default the integer pattern to the fraction pattern and the
 * rounding to FLOOR.
 */
package nz.co.quanelin.twodegrees.utils

import com.google.common.collect.Range
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * As a data class, equal rules hash equally, which the per-rule formatter caches in DataFormats
 * rely on as map keys.
 */
data class DataFormatRule(
    val mbRange: Range<BigDecimal>,
    val fractionFormat: String,
    val integerFormat: String,
    val displayUnit: DataUnit,
    val roundingMode: RoundingMode
) {

    companion object {
        fun ofRange(
            lowerMb: Long,
            upperMB: Long,
            unit: DataUnit,
            fractionFormat: String,
            integerFormat: String = fractionFormat,
            roundingMode: RoundingMode = RoundingMode.FLOOR
        ): DataFormatRule {
            return DataFormatRule(
                Range.closedOpen(BigDecimal.valueOf(lowerMb), BigDecimal.valueOf(upperMB)),
                fractionFormat,
                integerFormat,
                unit,
                roundingMode
            )
        }

        fun atLeast(
            mb: Long,
            unit: DataUnit,
            fractionFormat: String,
            integerFormat: String = fractionFormat,
            roundingMode: RoundingMode = RoundingMode.FLOOR
        ): DataFormatRule {
            return DataFormatRule(
                Range.atLeast(BigDecimal.valueOf(mb)),
                fractionFormat,
                integerFormat,
                unit,
                roundingMode
            )
        }

        fun all(
            unit: DataUnit,
            fractionFormat: String,
            integerFormat: String = fractionFormat,
            roundingMode: RoundingMode = RoundingMode.FLOOR
        ): DataFormatRule {
            return DataFormatRule(
                Range.all(),
                fractionFormat,
                integerFormat,
                unit,
                roundingMode
            )
        }
    }

}
