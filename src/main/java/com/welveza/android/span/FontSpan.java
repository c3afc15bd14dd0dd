package com.welveza.android.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that restyles text through a FontStyleDelegate. The int-style constructor never underlines,
 * and the resource constructor reads the underline flag from the style.
 */
public class FontSpan extends MetricAffectingSpan {

    private final FontStyleDelegate delegate;

    /**
     * Creates a span that changes the font style of the span style.
     * @param typefaceStyle A valid typeface style (see {@link FontStyleDelegate})
     */
    public FontSpan(int typefaceStyle) {
        this.delegate = new FontStyleDelegate(typefaceStyle, false);
    }

    /**
     * Creates a span that applies a complete style from a style resource id.
     * @param context Context used to load font styles.
     * @param textStyle A valid style resource id.
     */
    public FontSpan(Context context, int textStyle) {
        this.delegate = new FontStyleDelegate(context, textStyle, false);
    }

    /**
     * Measure and draw apply the same paint changes, so text is measured with the typeface it is
     * drawn with.
     */
    @Override
    public void updateMeasureState(TextPaint p) {
        delegate.applyToPaint(p);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        delegate.applyToPaint(tp);
    }
}
