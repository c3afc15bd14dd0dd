package com.welveza.android.span;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.welveza.AppResources;
import com.welveza.android.text.font.FontManager;
import com.welveza.android.text.font.TextAppearance;

/**
 * Contains the font styling behavior for the FontSpan.
 */
class FontStyleDelegate {
    /**
     * Typeface style used by this span (exclusive with typefaceSource, -1 when unused)
     */
    private final int style;
    /**
     * Typeface source used by this span (exclusive with style)
     */
    private final TextAppearance typefaceSource;
    /**
     * Whether the span also toggles an underline for the text
     */
    private final boolean underlineText;

    /**
     * Creates a span that changes the font style of the span style.
     * @param typefaceStyle One of {@link Typeface#NORMAL},... etc values.
     */
    public FontStyleDelegate(int typefaceStyle, boolean underline) {
        this.style = typefaceStyle;
        this.typefaceSource = null;
        this.underlineText = underline;

        // Only values from Typeface.NORMAL to Typeface.BOLD_ITALIC are accepted. Anything else
        // throws.
        if (typefaceStyle < Typeface.NORMAL || typefaceStyle > Typeface.BOLD_ITALIC) throw new IllegalArgumentException("typeface style out of range: " + typefaceStyle);
    }

    /**
     * Creates a span that applies a complete font style from a style resource id.
     * @param context Context used to load font styles.
     * @param textStyle A valid style resource id.
     */
    public FontStyleDelegate(Context context, int textStyle, boolean defaultUnderline) {
        // -1 marks resource-style mode, so applyToPaint takes the appearance branch.
        this.style = -1;
        this.typefaceSource = TextAppearance.obtainFromStyle(context, textStyle);

        if (textStyle < 0) throw new IllegalArgumentException("Not a valid style resource id: " + textStyle);

        // Reads the underline flag from the style's own attributes. defaultUnderline applies when
        // the style does not set it, and the array is recycled straight after.
        TypedArray a = context.obtainStyledAttributes(null, AppResources.Styleables.CustomFontSpan, 0, textStyle);
        this.underlineText = a.getBoolean(AppResources.Styleables.CustomFontSpan_underlineText, defaultUnderline);
        a.recycle();
    }

    void applyToPaint(TextPaint paint) {

        // If no typeface is found, the paint keeps its current typeface.
        if (style != -1) {
            Typeface tf = FontManager.getInstance().findTypeface(null, style, null);
            if (tf != null) paint.setTypeface(tf);
        } else {
            if (typefaceSource != null)
                FontManager.getInstance().applyAppearance(new FontManager.PaintTarget(paint), typefaceSource);
        }

        // Set on every call, so an underline already on the paint is cleared when underlineText is
        // false.
        paint.setUnderlineText(underlineText);
    }
}
