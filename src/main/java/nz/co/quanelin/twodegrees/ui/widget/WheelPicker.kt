package nz.co.quanelin.twodegrees.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import androidx.dynamicanimation.animation.FlingAnimation
import androidx.dynamicanimation.animation.FloatPropertyCompat
import com.welveza.android.Logger
import com.welveza.android.text.font.FontManager
import nz.co.quanelin.twodegrees.R
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Provides a simple Android View-based wheel to select a value within the range provided.
 *
 * The Wheel Picker defaults to showing the values themselves. To provide a custom format, provide
 * a value formatter. The size of the wheel picker should be defined through the
 * `android:minHeight' and `android:layout_width' properties.
 *
 * Use the `android:gravity` property to set the alignment of the wheel picker's text.
 *
 * @property [minValue] The minimum allowed value of the wheel picker. Defaults to 0.
 *           Use [setRange] to set this property.
 * @property [maxValue] The maximum allowed value of the wheel picker. Defaults to 9.
 *           Use [setRange] to set this property.
 * @property [value] The current value of the wheel picker. Defaults to 1.
 *           Use [setCurrentValue] or [smoothScrollTo] to change this property.
 * @property [formatter] The formatter used to safely create the text for the values. You must
 *                       provide a valid formatter here. Note: using a string formatter using
 *                       `String.format(...)` is not recommended as it will create new strings for
 *                       each display.
 * @property [valueChangeListener] Provide this as a listener to notify when the wheel picker's
 *                                 value changes.
 *
 */
@Suppress("MemberVisibilityCanBePrivate")
class WheelPicker @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private companion object {
        private const val MIN_ALPHA = 0.2f
        private const val MAX_ALPHA = 0.85f
        private const val DEFAULT_GRAVITY = Gravity.CENTER
    }

    /**
     * Called for every drawn item on every frame, so it should append without allocating.
     * Assigning a different lambda redraws.
     */
    var formatter: (value: Int, appendTo: StringBuffer) -> Unit = { value, sb ->
        sb.append(value)
    }
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var minTextAlpha: Float = MIN_ALPHA
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var maxTextAlpha: Float = MAX_ALPHA
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var valueChangeListener: ((WheelPicker, Int) -> Unit)? = null

    /**
     * The pixel distance between adjacent items, and the unit that converts translation into value
     * steps.
     */
    private val itemSpacing: Float = resources.getDimension(R.dimen.padding_40)

    @Suppress("PropertyName")
    private var textPaint: TextPaint = TextPaint()
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    private val textBuffer = StringBuffer()
    private val fontMetrics = Paint.FontMetrics()
    private val scratchTranslation = ValueAndTranslation(0, 0f)

    private var gravity: Int = Gravity.CENTER
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    private var touchDownY: Float = 0f
    private var lastTouchY: Float = 0f

    // touch events
    private var velocityTracker: VelocityTracker? = null
    private val touchSlop: Int

    private var flingAnimation: FlingAnimation? = null
    private var animator: Animator? = null

    private var currentValueTranslationY: Float = 0f
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * The minimum allowed value of the wheel picker.
     *
     * Use [setRange] to change this.
     */
    var minValue: Int = 0
        private set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * The maximum allowed value of the wheel picker.
     *
     * Use [setRange] to change this.
     */
    var maxValue: Int = 0
        private set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * The current value of the wheel picker.
     *
     * Use [setCurrentValue] to change this.
     */
    var value: Int = 0
        /**
         * The listener fires only on an actual change. textBuffer is shared with drawing, so it is
         * cleared before every format.
         */
        private set(value) {
            if (field != value) {
                field = value
                textBuffer.delete(0, textBuffer.length)
                formatter(value, textBuffer)
                contentDescription = textBuffer.toString()
                valueChangeListener?.invoke(this, value)
                invalidate()
            }
        }

    init {
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop

        // loading template attributes
        val ta = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker, defStyleAttr, 0)
        minValue = ta.getInt(R.styleable.WheelPicker_minValue, 0)
        maxValue = ta.getInt(R.styleable.WheelPicker_maxValue, 9)
        value = ta.getInt(R.styleable.WheelPicker_value, 1)
        currentValueTranslationY = ta.getFloat(5, 0f)

        if (isInEditMode) {
            textPaint.textSize = 80f
            textPaint.color =  Color.WHITE
        } else {
            FontManager.getInstance().applyToPaint(context, textPaint, ta.getResourceId(
                    R.styleable.WheelPicker_textAppearance, R.style.Text_Heading4_Light))
        }

        gravity = ta.getInt(R.styleable.WheelPicker_android_gravity, DEFAULT_GRAVITY)

        ta.recycle()

        // Focus is needed for D-pad key events to reach dispatchKeyEvent.
        isFocusable = true
    }

    /**
     * Sets the value range for this wheel picker.
     *
     * This sets updates the properties [minValue] and [maxValue].
     *
     * If the range is unacceptable, this call is ignored.
     *
     * @param min The minimum allowed value.
     * @param max The maximum allowed value.
     */
    fun setRange(min: Int, max: Int) {
        // Equal bounds are allowed and give a single-value wheel.
        if (min > max) return
        minValue = min
        maxValue = max
    }

    /**
     * Intercept touch events to support dragging to change the selected value and flinging.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A tracker exists only once movement has passed the touch slop. Without one, an
                // UP is a tap and a CANCEL does nothing.
                val tracker = velocityTracker
                if (tracker != null) {
                    // Units of 1000 give pixels per second, the unit FlingAnimation expects. A
                    // positive (downward) velocity raises the translation and moves toward smaller
                    // values.
                    tracker.computeCurrentVelocity(1000)
                    cancelAnimations()
                    fling(tracker.yVelocity)
                    tracker.recycle()
                    velocityTracker = null
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    // This was a tap
                    snapToY(touchDownY)
                }
                parent.requestDisallowInterceptTouchEvent(false)
            }

            MotionEvent.ACTION_MOVE -> {
                val tracker = velocityTracker
                if (tracker != null) {
                    tracker.addMovement(event)
                    // Dragging down by one spacing brings the previous value to the centre.
                    currentValueTranslationY += y - lastTouchY
                    lastTouchY = y
                } else if (abs(y - touchDownY) >= touchSlop) {
                    // Start drag!
                    cancelAnimations()
                    velocityTracker = VelocityTracker.obtain()
                            .also {
                                it.addMovement(event)
                            }
                    lastTouchY = y
                }
            }

            MotionEvent.ACTION_DOWN -> {
                cancelAnimations()
                touchDownY = y
                velocityTracker?.recycle()
                velocityTracker = null
                // Stops a scrolling parent from taking vertical drags away from the wheel. This is
                // released again on UP or CANCEL.
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return true
    }

    private fun cancelAnimations() {
        flingAnimation?.cancel()
        flingAnimation = null
        animator?.cancel()
        animator = null
    }

    private fun snapToY(y: Float) {
        playSoundEffect(SoundEffectConstants.CLICK)
        val (v, ty) = computeTranslation(ValueAndTranslation(0, 0f), isTouchEvent = false)
        // Converts the tap's distance from the centre into whole item steps. With spacing 100 and
        // no leftover translation, a tap 100px below centre selects v + 1.
        val dv = Math.round(((y - height / 2f) - ty) / itemSpacing)
        smoothScrollTo((v + dv).coerceIn(minValue, maxValue))
    }

    /**
     * Works out the value shown nearest the centre and the translation left over for it.
     */
    private fun computeTranslation(
            value: ValueAndTranslation,
            isTouchEvent: Boolean) : ValueAndTranslation {
        val v = clampValue(this.value)
        val t = clampTranslation(v, currentValueTranslationY)

        // Drawing uses floor, so the centre item's offset stays in [0, spacing) unless clamped.
        // Settling and tapping use round, so the nearest item wins.
        if (isTouchEvent) {
            value.value =
                    (v - floor(t.toDouble() / itemSpacing).toInt()).coerceIn(minValue, maxValue)
        } else {
            value.value =
                    (v - Math.round(t.toDouble() / itemSpacing).toInt()).coerceIn(minValue, maxValue)
        }

        // The leftover translation is measured from the chosen value. For example, with spacing
        // 100, value 5 and translation 170, rounding picks 3 with -30 left over, while floor picks
        // 4 with 70 left over.
        value.translationY = t - (v - value.value) * itemSpacing

        return value
    }

    private fun fling(velocityY: Float) {
        val value = clampValue(this.value)
        val minTy = (value - maxValue) * itemSpacing
        val maxTy = (value - minValue) * itemSpacing

        Logger.debug(javaClass.name, "Starting fling with value = %d, minTy = %.2f, maxTy = %.2f, velocityY = %.2f",
                value, minTy, maxTy, velocityY)

        // Translation is bounded so the wheel cannot fling past either end: with spacing 100,
        // range 0..9 and value 5, it stays within [-400, 500]. The start value is clamped into the
        // same bounds because the animation requires it to lie between its min and max.
        flingAnimation = FlingAnimation(this, WheelPicker.CURRENT_VALUE_TRANSLATION_Y).apply {
            setMinValue(minTy)
            setMaxValue(maxTy)
            setStartVelocity(velocityY)
            setFriction(3f)
            setStartValue(currentValueTranslationY.coerceIn(minTy, maxTy))
            setMinimumVisibleChange(1f)
            addEndListener { _, _, _, _ -> settle() }
            start()
        }
    }

    /**
     * Runs when a fling ends. It picks the nearest item and animates the remaining offset to zero.
     */
    private fun settle() {
        val (v, ty) = computeTranslation(ValueAndTranslation(0, 0f), isTouchEvent = false)
        animateTo(v, ty)
    }

    private fun clampValue(value: Int) = min(maxValue, max(minValue, value))

    private fun clampTranslation(v: Int, currentTranslationY: Float) : Float {
        val minTy = (v - maxValue) * itemSpacing
        val maxTy = (v - minValue) * itemSpacing
        return currentTranslationY.coerceIn(minTy, maxTy)
    }

    /**
     * @see [value]
     */
    fun setCurrentValue(value: Int) {
        // Jumps without animation and drops any leftover offset. The value is stored unclamped,
        // and drawing and scrolling clamp it with clampValue.
        cancelAnimations()
        this.value = value
        currentValueTranslationY = 0f
    }

    /**
     * Will smoothly scroll the view to the selected value.
     *
     * @see [value]
     */
    fun smoothScrollTo(value: Int) {
        Logger.debug(javaClass.name, "smoothScrollTo value = %d", value)
        cancelAnimations()
        val v = clampValue(this.value)
        val ty = clampTranslation(v, currentValueTranslationY)

        val newValue = value.coerceIn(minValue, maxValue)
        val newTy = ty - (v - newValue) * itemSpacing
        animateTo(newValue, newTy)
    }

    private fun animateTo(value: Int, ty: Float) {
        // The value, and therefore the listener, changes to the target at once. Only the remaining
        // pixel offset is animated back to zero.
        this.value = value
        this.currentValueTranslationY = ty

        if (currentValueTranslationY.toInt() != 0) {
            // The 0..100 ints are never read. Only animatedFraction is used, to ease ty linearly
            // to 0.
            animator = ValueAnimator.ofInt(0, 100).apply {
                addUpdateListener {
                    currentValueTranslationY = ty * (1f - it.animatedFraction)
                }
                start()
            }
        } else {
            // Here the translation is under one pixel in magnitude, so truncating always gives 0.
            currentValueTranslationY = ty.toInt().toFloat()
        }
    }

    /**
     * Draws the value nearest the centre with the neighbouring values above and below it, fading with distance.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Attributes read in init can give min > max, which setRange itself refuses.
        if (minValue > maxValue) return

        val halfHeight = height / 2f

        // Reuses a single scratch holder so drawing allocates no objects per frame.
        val (v, translationY) = computeTranslation(scratchTranslation, isTouchEvent = true)
        val x: Float
        when (gravity) {
            Gravity.LEFT -> {
                textPaint.textAlign = Paint.Align.LEFT
                x = 0f
            }
            Gravity.RIGHT -> {
                textPaint.textAlign = Paint.Align.RIGHT
                x = width.toFloat()
            }
            else -> {
                textPaint.textAlign = Paint.Align.CENTER
                x = width / 2f
            }
        }

        if (isInEditMode) {
            canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                strokeWidth = 2f
            })
        }

        textPaint.getFontMetrics(fontMetrics)

        canvas.save()
        // Shifts the baseline so the text is vertically centred. ascent is negative, so the offset
        // is half the glyph height below the middle, then the scroll offset is added.
        canvas.translate(0f, (height / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2f) + translationY)

        // The fraction is 1 at the centre and 0 at the edge. textAlpha clamps it, so items beyond
        // the edge get minTextAlpha.
        drawItem(canvas, x, 0f, (halfHeight - abs(translationY)) / halfHeight, v, true)

        // Draws enough neighbours on each side to fill half the height. With height 500 and
        // spacing 100, that is 3.
        val count = ceil(height / 2.0 / itemSpacing).toInt()
        for (item in 1..count) {
            val y = item * itemSpacing
            val iv = v - item
            if (iv >= minValue) {
                drawItem(canvas, x, -y, (halfHeight - abs(translationY - y)) / halfHeight, iv, false)
            }

            val iv2 = v + item
            if (iv2 <= maxValue) {
                drawItem(canvas, x, y, (halfHeight - (translationY + y)) / halfHeight, iv2, false)
            }
        }

        canvas.restore()
    }

    private fun drawItem(canvas: Canvas, x: Float, y: Float, deltaFraction: Float, value: Int, isFocused: Boolean) {
        textBuffer.delete(0, textBuffer.length)
        formatter(value, textBuffer)
        setPaintAlpha(textPaint, textAlpha(deltaFraction, isFocused))
        canvas.drawText(textBuffer, 0, textBuffer.length, x, y, textPaint)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val r = super.dispatchKeyEvent(event)
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                // Returns false at either end so the key can move focus elsewhere. Inside the
                // range, the key is consumed whatever super returned.
                KeyEvent.KEYCODE_DPAD_UP -> if (value - 1 >= minValue) {
                    smoothScrollTo(value - 1)
                    return true
                } else {
                    return false
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> if (value + 1 <= maxValue) {
                    smoothScrollTo(value + 1)
                    return true
                } else {
                    return false
                }
            }
        }
        return r
    }

    private fun textAlpha(deltaFraction: Float, isFocused: Boolean): Float {
        // Neighbouring items peak at 60% of maxTextAlpha. With defaults, the centre reaches 0.85
        // (paint alpha 217) and neighbours reach 0.51.
        val max = if (isFocused) { maxTextAlpha } else { (maxTextAlpha * 0.6f) }
        return (minTextAlpha + deltaFraction.coerceIn(0f, 1f) * (max - minTextAlpha))
    }

    private fun setPaintAlpha(paint: Paint, alpha: Float) {
        paint.alpha = (alpha * 255).roundToInt()
    }

    @Suppress("unused")
    private object CURRENT_VALUE_TRANSLATION_Y : FloatPropertyCompat<WheelPicker>("currentValueTranslationY") {
        override fun getValue(obj: WheelPicker): Float = obj.currentValueTranslationY
        override fun setValue(obj: WheelPicker, value: Float) {
            obj.currentValueTranslationY = value
        }
    }

    private data class ValueAndTranslation(var value: Int, var translationY: Float)
}
