/*
 * Formats a DataWithUnit as text for a scenario. It finds the matching rule, converts the amount
 * to the rule's display unit, and picks the fraction or integer pattern. It can also append a
 * non-breaking space and the unit label. DecimalFormat instances are cached per thread and per
 * rule because DecimalFormat is not thread-safe.
 */
package nz.co.quanelin.twodegrees.utils

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.FieldPosition
import java.text.NumberFormat

private val fractionDataFormatterCache = object : ThreadLocal<HashMap<DataFormatRule, DecimalFormat>>() {
    override fun initialValue(): HashMap<DataFormatRule, DecimalFormat> {
        return hashMapOf()
    }
}

private val integerDataFormatterCache = object : ThreadLocal<HashMap<DataFormatRule, DecimalFormat>>() {
    override fun initialValue(): HashMap<DataFormatRule, DecimalFormat> {
        return hashMapOf()
    }
}

/**
 * The buffer-appending format overload requires a FieldPosition, but its result is never read.
 */
private val fieldPosition = object : ThreadLocal<FieldPosition>() {
    override fun initialValue(): FieldPosition {
        return FieldPosition(NumberFormat.FRACTION_FIELD)
    }
}

private fun appendUnit(unit: DataUnit, buffer: StringBuffer) {
    buffer.append('\u00A0')
    buffer.append(unit.displayText)
}

@JvmOverloads
fun DataWithUnit.format(scenario: DataFormatScenario, withUnit: Boolean = true, buffer: StringBuffer? = null): CharSequence {
    val rule = scenario.findRule(this)
    val value = convertTo(rule.displayUnit).amount

    // Whole values use integerFormat and values with a fraction use fractionFormat. So with "0.00"
    // and "0", 2.00 GB prints as "2" but 2.5 GB prints as "2.50".
    val decimalFormat = if (value.scale() < 0 || value.remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) != 0) {
        fractionDataFormatterCache.get()!!.getOrPut(rule) {
            DecimalFormat(rule.fractionFormat).apply { roundingMode = rule.roundingMode }
        }
    } else {
        integerDataFormatterCache.get()!!.getOrPut(rule) {
            DecimalFormat(rule.integerFormat).apply { roundingMode = rule.roundingMode }
        }
    }

    // With no unit and no caller buffer, the plain string is returned. Otherwise the output is
    // appended to the given buffer, so callers can build longer text.
    if (!withUnit && buffer == null) {
        return decimalFormat.format(value)
    }

    val result = buffer ?: StringBuffer()
    decimalFormat.format(value, result, fieldPosition.get()!!)
    if (withUnit) {
        appendUnit(rule.displayUnit, result)
    }
    return result
}
