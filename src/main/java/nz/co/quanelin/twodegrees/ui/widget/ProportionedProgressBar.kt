/*
 * Draws a horizontal bar split into coloured segments whose widths are proportional to each
 * Portion's weight. Assigning portions recomputes the weight total and invalidates; onDraw then
 * walks the list left to right, giving each segment its share of the width.
 */
package nz.co.quanelin.twodegrees.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import nz.co.quanelin.twodegrees.R

class ProportionedProgressBar @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    data class Portion(val weight: Double, @ColorInt val color: Int)

    var portions = listOf<Portion>()
    set(value) {
        /**
         * Data class equality means an equal list skips the recompute and redraw.
         */
        if (field == value) return

        field = value

        // sum of all weights
        totalWeight = value.fold(0.0){ sum, e -> sum + e.weight }
        invalidate()
    }

    private var totalWeight = 0.0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cornerRadius: Float = resources.displayMetrics.density * 3
    private val bounds: RectF = RectF()

    init {
        paint.style = Paint.Style.FILL

        // Only in the layout preview: reads comma-separated weights from the first styleable
        // attribute, cycling through three colours.
        if (isInEditMode) {
            val colors = intArrayOf(R.color.sunset_orange, R.color.sunrise_yellow, R.color.grey_3)

            val ta = context.obtainStyledAttributes(attrs, R.styleable.ProportionedProgressBar, defStyleAttr, 0)

            portions = ta.getString(0)?.split(',')?.mapIndexed { idx, s ->
                Portion(s.toDouble(), ContextCompat.getColor(context, colors[idx % colors.size]))
            } ?: emptyList()

            ta.recycle()
        }

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = width
        val h = height

        // Nothing is drawn until the view is laid out and the total weight is positive, which also
        // avoids dividing by zero.
        if (w > 0 && h > 0 && portions.isNotEmpty() && totalWeight > 0) {
            bounds.set(0f, 0f, w.toFloat(), h.toFloat())

            var x = 0f

            for (i in 0 until portions.size) {
                val (weight, color) = portions[i]

                // Non-positive weights draw nothing but still count in totalWeight.
                if (weight <= 0) continue

                // Weights 1 and 3 on a 400 px bar give widths 100 and 300.
                val dx = ((weight * w) / totalWeight).toFloat()

                paint.color = color

                // Each segment draws the whole rounded bar clipped to its slice, so only the bar's
                // two outer ends show rounded corners.
                canvas.save()
                canvas.clipRect(x, 0f, x + dx, bottom.toFloat())
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
                canvas.restore()

                x += dx
            }
        }
    }

}
