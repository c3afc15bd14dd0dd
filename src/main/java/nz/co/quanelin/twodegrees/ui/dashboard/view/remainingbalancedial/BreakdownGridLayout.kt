package nz.co.quanelin.twodegrees.ui.dashboard.view.remainingbalancedial

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Property
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import nz.co.quanelin.twodegrees.R

/**
 * A [GridLayout] that has dividers
 */
class BreakdownGridLayout
/**
 * Public constructor that sets up the paint
 * @param context The context
 */
(context: Context, attrs: AttributeSet?) : GridLayout(context, attrs) {
    private val dividerPaint: Paint
    /**
     * The alpha of the dividers
     */
    var dividerAlpha = 1f
        set(value) {
            // Redraw is skipped when the value is unchanged, so repeated animation frames with the
            // same alpha cost nothing.
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * The divider color
     */
    private val dividerColor: Int

    init {
        dividerColor = ContextCompat.getColor(context, R.color.white40)
        dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        dividerPaint.style = Paint.Style.STROKE
        // The stroke is one density-independent pixel; a density of 2.0 gives a 2px line.
        dividerPaint.strokeWidth = context.resources.displayMetrics.density
    }

    /**
     * Custom dispatch draw to add dividers. This'll draw a line on the right side of every cell except those in the
     * right-most column, as given by [getColumnCount]
     *
     * @param canvas The canvas to draw on
     */
    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first so the dividers sit on top of them.
        super.dispatchDraw(canvas)

        // Only the colour's own alpha is scaled by dividerAlpha, and RGB is kept. For example, a
        // colour alpha of 200 with dividerAlpha 0.5 gives 100.
        dividerPaint.color = Color.argb(Math.round(Color.alpha(dividerColor) * dividerAlpha), Color.red(dividerColor), Color.green(dividerColor), Color.blue(dividerColor))

        //Go over every child, bar the right most column, and draw dividers
        run {
            var i = 0
            val childCount = childCount
            while (i < childCount) {
                // i % columnCount is the column index, which assumes children fill row by row.
                // With 3 columns, columns 0 and 1 get a right-hand line and column 2 does not.
                if (i % columnCount < columnCount - 1) {
                    //Not in the right most column
                    val view = getChildAt(i)
                    canvas.drawLine(view.right.toFloat(), view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat(), dividerPaint)
                }
                i++
            }
        }
    }

    /**
     * Property that represents [BreakdownGridLayout.dividerAlpha]
     */
    object DividerAlpha : Property<BreakdownGridLayout, Float>(Float::class.java, "dividerAlpha") {

        override operator fun get(`object`: BreakdownGridLayout?): Float? {
            return readAlpha(`object`)
        }

        public override operator fun set(`object`: BreakdownGridLayout?, value: Float?) {
            writeAlpha(`object`, value)
        }

        fun readAlpha(view: BreakdownGridLayout?): Float {
            // A null view reads as fully opaque (1f).
            return if (view != null) view.dividerAlpha else 1f
        }

        fun writeAlpha(view: BreakdownGridLayout?, alpha: Float?) {
            if (view == null) {
                return
            }
            // A null alpha leaves the current value as it is.
            if (alpha != null) {
                view.dividerAlpha = alpha
            }
        }
    }
}
