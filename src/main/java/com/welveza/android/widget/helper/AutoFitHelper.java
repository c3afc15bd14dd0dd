/*
 * Resizes a TextView's text to fit its available width and height when the autoFitText attribute
 * enables it. The owning view forwards text changes, size changes and single-line changes, and
 * each path ends in fitText. fitText measures the text with the view's paint, compares it with the
 * space left after padding, and sets a pixel size clamped to minTextSize at the bottom.
 * lastTextWidth and lastText remember the last fit, so repeated calls with the same width, or the
 * same text, skip the work unless forced.
 */
package com.welveza.android.widget.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welveza.AppResources;

/**
 * Applies autofit text to a {@link android.widget.TextView}. See {@link
 * AppResources.Styleables#AutoFitText}
 */
public class AutoFitHelper {

    private final TextView textView;

    /**
     * Read from the autoFitText attribute; while false, fitText never changes the size.
     */
    private boolean autoFitEnabled = false;
    private int minTextSize;
    /**
     * Integer.MAX_VALUE by default, so only the available height caps the size.
     */
    private int maxTextSize;

    /**
     * Selects the measurement: on a single line only measureText's width is used and the height
     * stays 0; otherwise getTextBounds supplies both width and height.
     */
    private boolean singleLine;

    /**
     * -1 so that the first call with a positive width always goes ahead.
     */
    private int lastTextWidth = -1;
    private String lastText = "";

    public AutoFitHelper(TextView textView, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.textView = textView;

        TypedArray typedArray = textView.getContext().obtainStyledAttributes(attrs, AppResources.Styleables.AutoFitText, defStyleAttr, defStyleRes);
        minTextSize = typedArray.getDimensionPixelSize(AppResources.Styleables.AutoFitText_minTextSize, getContext().getResources().getDimensionPixelSize(AppResources.Dimens.autoFit_defaultMinTextSize));
        maxTextSize = typedArray.getDimensionPixelSize(AppResources.Styleables.AutoFitText_maxTextSize, Integer.MAX_VALUE);
        autoFitEnabled = typedArray.getBoolean(AppResources.Styleables.AutoFitText_autoFitText, false);

        // True for android:singleLine or for android:lines equal to 1; the MAX_VALUE default keeps
        // a missing lines attribute from matching.
        singleLine = typedArray.getBoolean(AppResources.Styleables.AutoFitText_android_singleLine, false) ||
                typedArray.getInt(AppResources.Styleables.AutoFitText_android_lines, Integer.MAX_VALUE) == 1;
        typedArray.recycle();
    }

    public void setSingleLine(boolean singleLine) {
        if (singleLine != this.singleLine) {
            this.singleLine = singleLine;
            // Forced, because the width may be unchanged while the measuring mode is different.
            refitText(true);
        }
    }

    public boolean onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Skipped when the text equals the last fitted text; otherwise it fits forcibly at the
        // view's current size.
        if (autoFitEnabled && !text.equals(lastText)) {
            return fitText(text.toString(), textView.getWidth(), textView.getHeight(), true);
        }
        return false;
    }

    public boolean onSizeChanged(int w, int h, int oldw, int oldh) {
        // Not forced, so it refits only when the width differs from the last fit.
        return fitText(textView.getText().toString(), w, h, false);
    }

    private boolean refitText(boolean force) {
        return fitText(
                textView.getText().toString(),
                textView.getWidth(),
                textView.getHeight(),
                force);
    }

    /**
     * Performs the text size reduction algorithm, if necessary.
     *
     * @param force if true, scaling will be done regardless of a change in size
     * @return true if text size changed
     */
    private boolean fitText(String text, int width, int height, boolean force) {
        // A zero width, as before layout, skips fitting. Width and text are recorded before
        // measuring, so a fit that changes nothing still counts as done.
        if (autoFitEnabled && width > 0 && (force || width != lastTextWidth)) {
            lastTextWidth = width;
            lastText = text;

            final int textMeasureWidth = measureAvailableSize(true, textView, width);
            final int textMeasureHeight = measureAvailableSize(false, textView, height);

            if (textMeasureHeight > 0) {
                Rect textSize = new Rect();
                if (singleLine) {
                    textSize.right = (int) Math.ceil(textView.getPaint().measureText(text));
                }
                else {
                    TextPaint paint = textView.getPaint();
                    paint.getTextBounds(text, 0, text.length(), textSize);
                }

                // Example: 200 px available, text 400 px wide at size 40. computeTextSize gives
                // 200/400*40 = 20. With 50 px height, no max and min 12, the result is
                // max(min(min(50, MAX), 20), 12) = 20.
                if (textSize.width() > textMeasureWidth || textSize.height() > textMeasureHeight) {
                    float nextWidthPixels = computeTextSize(textView, textSize.width(), textMeasureWidth);
                    int nextTextSize = Math.max(
                            Math.min(Math.min(textMeasureHeight, maxTextSize), (int) Math.floor(nextWidthPixels)),
                            minTextSize);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nextTextSize);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A positive layout-param size wins. MATCH_PARENT (-1) and WRAP_CONTENT (-2) fall back to the
     * given size, and if that is also non-positive the view is measured unconstrained. The result
     * is then reduced by padding and kept at 0 or more.
     */
    private static int measureAvailableSize(boolean isWidth, TextView textView, int size) {
        int measureSize;

        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        if (lp != null) {
            measureSize = isWidth ? lp.width : lp.height;
        }
        else {
            measureSize = -1;
        }

        // No lp or a measure-able size was not provided, fallback to a manual measurement
        if (measureSize <= 0) {
            if (size <= 0) {
                textView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                );
                size = isWidth ? textView.getMeasuredWidth() : textView.getMeasuredHeight();
            }
        }
        else {
            size = measureSize;
        }

        size -= isWidth ?
                textView.getPaddingLeft() + textView.getPaddingRight() :
                textView.getPaddingTop() + textView.getPaddingBottom();

        size = Math.max(0, size);

        return size;
    }

    /**
     * Scales the current size by the ratio of available to measured width.
     */
    private static float computeTextSize(TextView textView, int width, int measuredWidth) {
        return (measuredWidth/(float)width)*textView.getTextSize();
    }

    private Context getContext() {
        return textView.getContext();
    }
}
