package com.welveza.android.text.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.welveza.android.Logger;
import com.welveza.android.span.FontSpan;
import com.welveza.android.util2.StringUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The whole purpose of this class is to apply Custom font files (.ttf or .oft) to various areas of
 * UI i.e. view from layouts, programmatic view, paint.
 *
 */
public class FontManager {
    private static final String TAG = FontManager.class.getSimpleName();

    private static FontManager instance;

    /**
     * Keyed by FontEntry instance, since FontEntry keeps Object equality; each registry entry's
     * file is loaded once.
     */
    private final Map<FontEntry, Typeface> cache = new HashMap<>();
    private final FontRegistry registry;
    private final boolean fakeBold;
    private final boolean debug;

    /**
     * Not final: init() swaps it when called again with another context.
     */
    private AssetManager assets;

    private FontManager(Context ctx, FontRegistry registry, boolean fakeBold, boolean debug) {
        this.assets = ctx.getAssets();
        this.registry = registry;
        this.fakeBold = fakeBold;
        this.debug = debug;
    }

    /**
     * Initialise {@link FontManager}; later calls only replace the asset manager with the one of the given context.
     *
     * @param ctx  Context where you are resided, please change this if you start off Activity's (or Fragment)
     *             lifecycle with different Context, e.g. if you apply dynamic theme at onCreate(Bundle), you
     *             should pass in the modified base context.
     * @param registry The font registry instance.
     */
    public static FontManager init(Context ctx, FontRegistry registry, boolean fakeBold, boolean debug) {
        // Only the first call uses registry, fakeBold and debug; later calls keep them and only
        // replace assets. Typefaces already cached stay as they were loaded.
        if (instance == null) {
            instance = new FontManager(ctx, registry, fakeBold, debug);
        } else {
            instance.assets = ctx.getAssets();
        }
        return instance;
    }

    /**
     * Get singleton instance of {@link FontManager}, unless it hasn't been initialised with {@link #init(Context, FontRegistry, boolean, boolean)}}
     * ,then {@link IllegalStateException} will be thrown.
     *
     * @return FontManager instance.
     */
    public static FontManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Font manager not initialised");
        }
        return instance;
    }

    /**
     * Get {@link android.graphics.Typeface} instance for given {@link com.welveza.android.text.font.FontEntry} as defined in the {@link com.welveza.android.text.font.FontRegistry}
     * during the initialisation.
     *
     * @param entry The font entry indicating which typeface needs to be retrieved.
     * @return The typeface instance.
     */
    public Typeface getTypeface(FontEntry entry) {
        if (entry == null) {
            return null;
        }

        Typeface typeface = cache.get(entry);
        if (typeface == null) {
            // A fileName of "Regular.ttf" loads the asset "fonts/Regular.ttf".
            typeface = Typeface.createFromAsset(assets, "fonts/" + entry.fileName);
            cache.put(entry, typeface);
        }

        return typeface;
    }

    /**
     * Retrieve the appropriate {@link android.graphics.Typeface} (font file) for given font-family or style,
     * falling back to the registry's entry for the style.
     *
     * @param family The font family or name.
     * @param style The style as defined in {@link android.graphics.Typeface}.
     * @return The Typeface instance appropriate for given font-family.
     */
    public Typeface getTypefaceForFamily(String family, int style) {
        FontEntry defaultFont = registry.entryForStyle(style);
        return findTypeface(family, style, defaultFont);
    }

    /**
     * Walks the registry entries in order and returns the first match. A non-null family is
     * compared case-insensitively and style is then ignored; style is compared only when family is
     * null. With no family and style -1, or with no match, defaultFont is used, and a null
     * defaultFont yields null.
     */
    public Typeface findTypeface(String family, int style, FontEntry defaultFont) {
        // -1 means no text style was given.
        if (StringUtils.isNotEmpty(family) || style != -1) {

            Collection<FontEntry> entries = registry.entries();
            if (entries != null) {
                for (FontEntry entry : entries) {
                    if (family != null && entry.family.equalsIgnoreCase(family)) {
                        return getTypeface(entry);
                    }
                    if (family == null && entry.style == style) {
                        return getTypeface(entry);
                    }
                }

                // Logged only in debug mode; a null entries() skips both the search and the
                // warning.
                if (debug) {
                    Logger.warn(TAG, "Unable to find matching font for font-family: %s, style: %d", family, style);
                }
            }
        }
        return getTypeface(defaultFont);
    }

    /**
     * Override applying given style to Paint's typeface, color, textSize
     *
     * @param ctx       Context to provide text-appearance with
     * @param paint     The paint to patch style to.
     * @param styleRes  The style resource, commonly TextAppearance style.
     */
    public void applyToPaint(Context ctx, Paint paint, int styleRes) {
        TextAppearance appearance = TextAppearance.obtainFromStyle(ctx, styleRes);
        applyAppearance(new PaintTarget(paint), appearance);
    }

    /**
     * Applying custom typeface to TextView from given text-appearance style.
     *
     * @param textView The TextView to alter with.
     * @param styleRes The style resource, commont TextAppearance style.
     */
    public void applyToView(TextView textView, int styleRes) {
        TextAppearance appearance = TextAppearance.obtainFromStyle(textView.getContext(), styleRes);
        applyAppearance(new TextViewTarget(textView, false), appearance);
    }

    /**
     * Applying custom typeface to TextView from given theme attributes (e.g. from layout properties) and resources
     *
     * @param textView The TextView to alter with.
     * @param attrs The attribute set provided to the TextView.
     * @param defStyleAttr The default style attribute provided to the TextView.
     * @param defStyleRes The default style resource provided to the TextView.
     */
    public void applyAttributesToView(TextView textView, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TextAppearance appearance = TextAppearance.obtain(textView.getContext(), attrs, defStyleAttr, defStyleRes);
        applyAppearance(new TextViewTarget(textView, attrs != null), appearance);
    }

    /**
     * Applies the given appearance, or the registry's default font when there is none, to the target.
     *
     * @param target     The target to alter
     * @param appearance The appearance to apply
     */
    public void applyAppearance(FontTarget target, TextAppearance appearance) {
        Typeface typeface;

        if (appearance != null) {
            typeface = getTypefaceForFamily(appearance.family, appearance.style);
            // Colors, size and shadow go through only when the target allows it; a TextViewTarget
            // built from attributes refuses, since inflation has already applied them.
            if (target.canSetFlags()) {
                applyAttributes(target, appearance);
            }
            // Always called; each target decides what it applies.
            target.applyTextAppearance(appearance);
        } else {
            // -1 asks the registry for its default entry; with none, the target's typeface is left
            // unchanged.
            FontEntry defaultEntry = registry.entryForStyle(-1);
            if (defaultEntry != null) {
                if (debug) {
                    Logger.verbose(TAG, "No attributes for %s, using default font %s", target, defaultEntry);
                }
                typeface = getTypeface(defaultEntry);
            } else {
                typeface = null;
            }
        }

        if (typeface != null) {
            // The subpixel flag is added only with fakeBold on and a paint present, and before the
            // typeface is set.
            if (fakeBold) {
                Paint paint = target.getPaint();
                if (paint != null && (paint.getFlags() & Paint.SUBPIXEL_TEXT_FLAG) == 0) {
                    paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                }
            }
            target.setTypeface(typeface);
        }
    }

    private void applyAttributes(FontTarget target, TextAppearance appearance) {
        if (appearance.textColor != null) {
            target.setTextColor(appearance.textColor);
        }

        if (appearance.linkColor != null) {
            target.setLinkTextColor(appearance.linkColor);
        }

        // -1 means the appearance gave no size.
        if (appearance.textSize != -1) {
            // textSize is already in pixels from getDimensionPixelSize, so PX keeps it from being
            // scaled a second time.
            target.setTextSize(TypedValue.COMPLEX_UNIT_PX, appearance.textSize);
        }

        // A shadow is set only when shadowColor was given; radius and offsets default to 0.
        if (appearance.shadowColor != -1) {
            target.setShadow(appearance.shadowRadius, appearance.shadowDx, appearance.shadowDy, appearance.shadowColor);
        }
    }

    /**
     * Replaces each {@link StyleSpan} of the given text with a {@link FontSpan} of the same style.
     *
     * @param text The text to process
     */
    public void applyStyleSpans(CharSequence text) {
        // Needs a SpannableStringBuilder, which is also Spannable; any other text is logged and
        // left unchanged.
        if (!(text instanceof Spannable) || !(text instanceof SpannableStringBuilder)) {
            Logger.error(TextView.class.getSimpleName(), "Unexpected type (%s) - unable to apply custom fonts to html", text.getClass());
            return;
        }

        Spannable spannedText = (Spannable) text;
        SpannableStringBuilder ssb = (SpannableStringBuilder) text;
        StyleSpan spans[] = spannedText.getSpans(0, text.length(), StyleSpan.class);

        // Walks the spans from last to first. Each FontSpan takes the StyleSpan's range and style,
        // and the StyleSpan is removed when a registry font has that style.
        for (int i = spans.length - 1; i >= 0; --i) {
            StyleSpan oldSpan = spans[i];
            int start = spannedText.getSpanStart(oldSpan);
            int end = spannedText.getSpanEnd(oldSpan);
            // EXCLUSIVE_INCLUSIVE: text inserted at the span's end takes the font, while text
            // inserted at its start does not.
            ssb.setSpan(new FontSpan(oldSpan.getStyle()), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            if (findTypeface(null, oldSpan.getStyle(), null) != null) {
                ssb.removeSpan(oldSpan);
            }
        }
    }

    /**
     * Common surface over a TextView or a bare Paint, so applyAppearance treats both alike.
     */
    public interface FontTarget {
        void setTypeface(Typeface typeface);
        void setTextSize(int unit, float value);
        void setTextColor(ColorStateList color);
        void setLinkTextColor(ColorStateList colorStateList);
        void setShadow(float radius, float dx, float dy, int color);
        void applyTextAppearance(TextAppearance appearance);
        Paint getPaint();
        boolean canSetFlags();
    }

    public static class TextViewTarget implements FontTarget {
        private final TextView view;
        // TextAppearance attributes are already applied during inflation as we provide
        // Attribute Set passed in to TextView's Constructor
        private final boolean fromAttributes;

        public TextViewTarget(TextView view, boolean fromAttributes) {
            this.view = view;
            this.fromAttributes = fromAttributes;
        }

        /**
         * Line spacing and highlight are set only when the appearance came from a style rather
         * than from inflation attributes.
         */
        public void applyTextAppearance(TextAppearance appearance) {
            if (!fromAttributes) {
                view.setLineSpacing(appearance.lineSpacingExtra, appearance.lineSpacingMultiplier);
                if (appearance.highlightColor != -1) {
                    view.setHighlightColor(appearance.highlightColor);
                }
            }
        }

        @Override
        public void setTypeface(Typeface typeface) {
            view.setTypeface(typeface);
        }

        @Override
        public void setTextSize(int unit, float value) {
            view.setTextSize(unit, value);
        }

        @Override
        public void setTextColor(ColorStateList color) {
            view.setTextColor(color);
        }

        @Override
        public void setLinkTextColor(ColorStateList colorStateList) {
            view.setLinkTextColor(colorStateList);
        }

        @Override
        public void setShadow(float radius, float dx, float dy, int color) {
            view.setShadowLayer(radius, dx, dy, color);
        }

        @Override
        public boolean canSetFlags() {
            return !fromAttributes;
        }

        @Override
        public Paint getPaint() {
            return view.getPaint();
        }
    }

    public static class PaintTarget implements FontTarget {

        private final Paint paint;

        public PaintTarget(Paint paint) {
            this.paint = paint;
        }

        @Override
        public void setShadow(float radius, float dx, float dy, int color) {
            paint.setShadowLayer(radius, dx, dy, color);
        }

        @Override
        public void setTypeface(Typeface typeface) {
            paint.setTypeface(typeface);
        }

        @Override
        public void setTextSize(int unit, float value) {
            // unit is ignored; value is taken as pixels, which is how applyAttributes passes it.
            paint.setTextSize(value);
        }

        @Override
        public void setTextColor(ColorStateList color) {
            // A TextPaint picks the color for its drawableState, falling back to 0 when no state
            // matches; a plain Paint takes the default color.
            if (paint instanceof TextPaint) {
                paint.setColor(color.getColorForState(((TextPaint) paint).drawableState, 0));
            } else {
                paint.setColor(color.getDefaultColor());
            }
        }

        @Override
        public void setLinkTextColor(ColorStateList colorStateList) {
            // A plain Paint has no link color, so nothing is set for it.
            if (paint instanceof TextPaint) {
                ((TextPaint) paint).linkColor = colorStateList.getDefaultColor();
            }
        }

        @Override
        public void applyTextAppearance(TextAppearance appearance) {
            // nop
        }

        @Override
        public boolean canSetFlags() {
            // A Paint is never styled by inflation, so attributes always apply.
            return true;
        }

        @Override
        public Paint getPaint() {
            return paint;
        }
    }
}
