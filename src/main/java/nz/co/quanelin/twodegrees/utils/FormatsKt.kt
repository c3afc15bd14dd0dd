/*
 * Turns numbers, dates, phone numbers and contact names into display text. Money formatting reuses
 * per-thread DecimalFormat and FieldPosition objects, and the sharee formatters combine
 * formatNameInitial and formatShortNumber by ShareeName case.
 */
@file:JvmName("FormatsKt")

package nz.co.quanelin.twodegrees.utils

import java.text.DecimalFormat
import java.text.FieldPosition
import java.text.NumberFormat
import java.util.Locale

import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.ShareeName

import org.joda.time.ReadableInstant
import org.joda.time.DateTimeFieldType

/**
 * DecimalFormat is not thread-safe, hence one per thread; this pattern always shows two decimals,
 * so 1234.5 gives 1,234.50 and 0.5 gives .50.
 */
private val moneyFormatter = object : ThreadLocal<DecimalFormat>() {
    override fun initialValue(): DecimalFormat {
        return createFormat()
    }

    private fun createFormat() : DecimalFormat {
        return DecimalFormat(",###.00")
    }
}

/**
 * Decimals appear only when present: 12.0 gives 12, 1234.5 gives 1,234.5.
 */
private val optionalDecimalMoneyFormatter = object : ThreadLocal<DecimalFormat>() {
    override fun initialValue(): DecimalFormat {
        return createOptionalFormat()
    }

    private fun createOptionalFormat() : DecimalFormat {
        return DecimalFormat(",###.##")
    }
}

private val fieldPosition = object : ThreadLocal<FieldPosition>() {
    override fun initialValue(): FieldPosition {
        return createPosition()
    }

    @Suppress("DEPRECATION")
    private fun createPosition(): FieldPosition {
        return FieldPosition(NumberFormat.FRACTION_FIELD)
    }
}

/**
 * Appends to the given buffer after an optional dollar sign; separators follow the default
 * locale's symbols.
 */
@Suppress("DEPRECATION")
fun Number.formatMoney(withDollarSign: Boolean = false, optionalDecimals: Boolean = false,
                       buffer: StringBuffer = StringBuffer()) : StringBuffer {
    if (withDollarSign) {
        buffer.append('$')
    }
    val format = if (optionalDecimals) { optionalDecimalMoneyFormatter.get()!! } else { moneyFormatter.get()!! }
    format.format(this, buffer, fieldPosition.get())

    return buffer
}

fun ReadableInstant.formatDayOfMonth(): CharSequence {
    // dayOfMonth is 1 to 31, so day_of_month needs 31 entries, indexed from zero.
    return App.getInstance().resources.getStringArray(R.array.day_of_month)[this.get(DateTimeFieldType.dayOfMonth()) - 1]
}

/**
 * Keeps the first three non-whitespace characters, then a non-breaking space
 * and the remaining non-whitespace characters.
 */
fun String.formatShortNumber(): CharSequence {
    val sb = StringBuilder(length + 2)
    var i = 0
    var j = 0
    // 021 234 5678 gives 021, a non-breaking space, then 2345678; input that runs out during this
    // loop gets no space.
    while (i < length && j < 3) {
        val ch = this[i]
        if (!ch.isWhitespace()) {
            sb.append(ch)
            j++
        }
        i++
    }
    if (i >= length) {
        return sb
    }
    sb.append('\u00a0')
    while (i < length) {
        val ch = this[i]
        if (!ch.isWhitespace()) {
            sb.append(ch)
        }
        i++
    }

    return sb
}

/**
 * Shortens a name to its first word followed by the initial of its last word.
 */
fun CharSequence.formatNameInitial(): CharSequence {
    val trimmed = trim()
    val firstSpace = trimmed.indexOf(' ')
    if (firstSpace < 0) {
        // With no space, the receiver is returned untrimmed.
        return this
    }
    val sb = StringBuilder(firstSpace + 3)
    sb.append(trimmed, 0, firstSpace)
    sb.append(' ')
    val lastSpace = trimmed.lastIndexOf(' ')
    // Takes one letter after the last space, so Alpha Beta Gamma gives Alpha G.
    sb.append(trimmed, lastSpace + 1, lastSpace + 2)
    sb.append('.')

    return sb
}

fun ShareeName.formatShareeWithNumber(): CharSequence {
    // Locale.ENGLISH fixes the output regardless of device locale, for example Alpha G. (021
    // 2345678).
    return when(this) {
        is ShareeName.NumberOnly -> msisdn.formatShortNumber()
        is ShareeName.WithContactName -> String.format(Locale.ENGLISH, "%s (%s)",
                name.formatNameInitial(), msisdn.formatShortNumber())
    }
}

fun ShareeName.formatShareeName(): CharSequence =
        when (this) {
            is ShareeName.NumberOnly -> msisdn.formatShortNumber()
            is ShareeName.WithContactName -> name.formatNameInitial()
        }
