/*
 * Draws a rounded card background made of a coloured accent strip on the left, a body behind it
 * and an outline. onStateChange reads focus and press from the drawable state. Callers set
 * fillColor for the strip. Each setter redraws only when its value actually changes. draw paints
 * its three layers in order with clipping and reuses one Paint and one RectF, so every layer sets
 * its own style and colour before drawing.
 */
package nz.co.quanelin.twodegrees.ui.sharing

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import nz.co.quanelin.twodegrees.R

class ShareeBackgroundDrawable(context: Context) : Drawable() {

    /**
     * Converts dp to pixels; at density 2, the 5 dp radius becomes 10 px.
     */
    private val cornerRadius = 5 * context.resources.displayMetrics.density
    /**
     * Rounded to whole pixels because it offsets the clip edges; at density 3 the strip is 36 px
     * wide.
     */
    private val accentWidth = Math.round(12 * context.resources.displayMetrics.density)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val strokeColor = ContextCompat.getColor(context, R.color.dark_grey)
    private val focusedStrokeColor = ContextCompat.getColor(context, R.color.sunrise_yellow)
    private val noColor = Color.WHITE
    private val pressedColor = ContextCompat.getColor(context, R.color.grey)
    private val normalStrokeWidth = 1 * context.resources.displayMetrics.density
    private val focusedStrokeWidth = 2 * context.resources.displayMetrics.density

    private val rect = RectF()

    private var focused = false

    private var pressed = false

    /**
     * The default 0 is a fully transparent ARGB colour, so the strip draws nothing until a caller
     * sets fillColor.
     */
    var fillColor = 0
        set(value) {

            if (field != value) {

                field = value
                invalidateSelf()
            }
        }

    private fun setFocused(focused: Boolean) {
        if (this.focused != focused) {
            this.focused = focused
            invalidateSelf()
        }
    }

    private fun setPressed(pressed: Boolean) {
        if (this.pressed != pressed) {
            this.pressed = pressed
            invalidateSelf()
        }
    }

    override fun onStateChange(state: IntArray): Boolean {

        // Returns true on every call, even when neither flag changed.
        setFocused(state != null && state.contains(android.R.attr.state_focused))
        setPressed(state != null && state.contains(android.R.attr.state_pressed))
        return true
    }

    /**
     * draw reads bounds on every call, so a resize only needs a redraw.
     */
    override fun onBoundsChange(bounds: Rect) = invalidateSelf()

    override fun draw(canvas: Canvas) {

        val bounds = bounds
        val strokeWidth = if (focused) focusedStrokeWidth else normalStrokeWidth

        // Background to the right of the accent strip
        canvas.save()
        // The clip excludes the strip, so the body's rounded left corners are cut off and the
        // strip takes their place.
        canvas.clipRect(
            bounds.left + accentWidth,
            bounds.top,
            bounds.right,
            bounds.bottom
        )
        paint.style = Paint.Style.FILL
        paint.color = if (pressed) pressedColor else noColor
        rect.set(bounds)
        // Insetting by half the stroke keeps the outline inside the bounds. For example, a focused
        // stroke at density 2 is 4 px wide, so each side is inset by 2 px.
        rect.inset(strokeWidth / 2, strokeWidth / 2)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        canvas.restore()

        // Accent strip on the left edge
        canvas.save()
        canvas.clipRect(
            bounds.left,
            bounds.top,
            bounds.left + accentWidth,
            bounds.bottom
        )
        paint.style = Paint.Style.FILL
        paint.color = fillColor
        rect.set(bounds)
        // The strip uses the full bounds without an inset and is clipped to accentWidth. Its left
        // corners are therefore rounded and its right edge is square.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        canvas.restore()

        // Outline
        canvas.save()
        // Stroke width matters only for this STROKE pass, since both earlier layers are fills.
        paint.strokeWidth = strokeWidth
        paint.color = if (focused) focusedStrokeColor else strokeColor
        paint.style = Paint.Style.STROKE
        rect.set(bounds)
        rect.inset(strokeWidth / 2, strokeWidth / 2)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {

        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    override fun getOpacity() = PixelFormat.OPAQUE

    /**
     * Marking the drawable stateful is what makes the framework deliver focus and press changes to
     * onStateChange.
     */
    override fun isStateful() = true
}
