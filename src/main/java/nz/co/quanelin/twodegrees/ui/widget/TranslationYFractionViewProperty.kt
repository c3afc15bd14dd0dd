/*
 * Exposes a view's vertical translation as a fraction of its own height, so animators can move
 * views by proportion; e.g. height 200 and fraction 0.5 set translationY to 100.
 */
package nz.co.quanelin.twodegrees.ui.widget

import android.util.Property
import android.view.View

object TranslationYFractionViewProperty
    : Property<View, Float>(Float::class.java, "transYFraction") {

    override fun get(view: View?): Float {
        return getTranslationYFraction(view)
    }

    override fun set(view: View?, value: Float?) {
        setTranslationYFraction(view, value)
    }

    fun getTranslationYFraction(view: View?): Float {
        if (view == null) return 0f
        val height = view.height
        // A view not yet measured reports 0 rather than dividing by zero.
        return if (height <= 0) 0f else view.translationY / height
    }

    fun setTranslationYFraction(view: View?, fraction: Float?) {
        if (view == null) return
        fraction?.let {
            view.translationY = it * view.height
        }
    }
}
