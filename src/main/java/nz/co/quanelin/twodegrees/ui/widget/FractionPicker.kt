/*
 * Lets the user pick a decimal with one fractional digit from two wheels, one for the whole part
 * and one for the tenths digit, kept within a min/max range. currentValue is the single source of
 * truth: its setter clamps, notifies onValueChangeListener and then pushes the value back into
 * both wheels. Wheel changes return through the shared change listener, which rebuilds the number
 * and assigns currentValue, so both directions meet in that setter.
 */
package nz.co.quanelin.twodegrees.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.welveza.android.Logger
import java.math.BigDecimal
import nz.co.quanelin.twodegrees.R

class FractionPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val integerPicker: WheelPicker
    private val fractionPicker: WheelPicker

    var onValueChangeListener: ((oldValue: BigDecimal, newValue: BigDecimal) -> Unit)? = null

    var minValue = BigDecimal.ZERO
        private set

    var maxValue = BigDecimal.TEN
        private set

    /**
     * Changes are compared with equals, so the listener fires and the wheels refresh only when the
     * clamped value differs; the listener runs before updatePickers, so it sees the new value
     * while the wheels still show the old one.
     */
    var currentValue: BigDecimal = minValue
        set(value) { // Clamp to range
            val newValue = value.coerceIn(minValue, maxValue)

            if (field != newValue) {
                val oldValue = field
                field = newValue
                onValueChangeListener?.invoke(oldValue, newValue)
                updatePickers()
            }
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        View.inflate(context, R.layout.view_data_amount_picker, this)

        integerPicker = findViewById<WheelPicker>(R.id.dataAmountPicker_integer)!!
        fractionPicker = findViewById<WheelPicker>(R.id.dataAmountPicker_fraction)!!

        fractionPicker.setRange(0, 9)
  
        setRange(BigDecimal.ZERO, BigDecimal.TEN)

        updatePickers()

        // Joins the two wheels as text, e.g. integer 3 and fraction 7 give 3.7. If clamping
        // changed it, the wheels are re-synced here because the setter skips updatePickers when
        // the clamped value equals the stored one.
        val changeListener: (WheelPicker, Int) -> Unit = { _, _ ->
            val value = "${integerPicker.value}.${fractionPicker.value}"
            val bd = BigDecimal(value)

            Logger.debug(javaClass.name, "Wheel value is $value: $bd")

            currentValue = bd
            if (currentValue != bd) updatePickers()
        }

        integerPicker.valueChangeListener = changeListener
        fractionPicker.valueChangeListener = changeListener
    }

    fun setRange(min: BigDecimal, max: BigDecimal) {
        check(min <= max) { "Min can't be greater than max"}

        minValue = min
        maxValue = max

        // toInt truncates, so a min of 0.5 lets the integer wheel start at 0.
        integerPicker.setRange(minValue.toInt(), maxValue.toInt())

        // Below one the whole part is 0, so the tenths wheel alone spans the range, e.g. 0.2 to
        // 0.8 gives 2..8.
        if (max < BigDecimal.ONE) {
            val fractionLimit = parseFractionDigit(min.toPlainString())
            val fractionMax = parseFractionDigit(max.toPlainString())
            fractionPicker.setRange(fractionLimit, fractionMax)
        } else {

            fractionPicker.setRange(0, 9)
        }

        val clampedCurrentValue = currentValue.coerceIn(minValue, maxValue)
        currentValue = clampedCurrentValue
        updatePickers()
    }

    private fun updatePickers() {
        val currentStringValue = currentValue.toPlainString()

        Logger.debug(javaClass.name, "Applying current value $currentStringValue")

        integerPicker.setCurrentValue(parseIntegerPart(currentStringValue))

        // At the boundary whole numbers the tenths wheel is narrowed: with min 0.5, max 3.2 and
        // current 3.0, upper becomes 2 and lower stays 0.
        val intPartReachedCap = integerPicker.value == maxValue.toInt()

        val upper = if (intPartReachedCap) {
            parseFractionDigit(maxValue.toPlainString())
        } else {
            9
        }

        val intPartAtBase = integerPicker.value == minValue.toInt()

        val lower = if (intPartAtBase) {
            parseFractionDigit(minValue.toPlainString())
        } else {
            0
        }

        fractionPicker.setRange(lower, upper)
        fractionPicker.setCurrentValue(parseFractionDigit(currentStringValue))
    }

    private fun parseIntegerPart(str: String): Int {
        return str.substringBefore('.').toInt()
    }

    /**
     * Returns the first digit after the point, or 0 when there is none: "2.75" gives 7, "3" gives
     * 0.
     */
    private fun parseFractionDigit(str: String): Int {
        val fraction = str.substringAfter( '.', "0")
            .substring(0..0)

        return fraction.toInt()
    }

}
