/*
 * Static helpers for views: applying background, padding, minimum size and maximum width from
 * styles, running code once a view has a size, throttling clicks, editing compound drawables, and
 * reading or writing margins and padding through the mutable Spacing holder. The per-side setters
 * read all four current values into a Spacing, change one or two sides and write all four back, so
 * the untouched sides keep their values. setMaxWidth is built on whenMeasured, and
 * ThrottledClickListener is built on canClick, so throttled listeners and direct canClick callers
 * all share one static timestamp.
 */
package com.welveza.android.util2;

import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.welveza.AppResources;
import com.welveza.android.callback.ResultCallback;

import java.util.Locale;

public class ViewUtils {

    private static final String TAG = ViewUtils.class.getSimpleName();
    /**
     * Time of the last accepted click on the elapsedRealtime clock. It starts at 0, so the first
     * check passes once the device has been up longer than the threshold.
     */
    private static long lastClickTime;

    private ViewUtils() {}

    /**
     * Reads View attributes only from the default style attribute and resource, because no
     * AttributeSet is passed, so layout XML values are ignored here. It does nothing in the layout
     * editor.
     */
    public static void applyViewStyle(View view, int defStyleAttr, int defStyleRes) {
        if (view.isInEditMode()) return;

        TypedArray a = view.getContext().obtainStyledAttributes(null, AppResources.Styleables.View, defStyleAttr, defStyleRes);

        // The view's existing background is kept when the style defines none.
        Drawable background = a.getDrawable(AppResources.Styleables.View_android_background);
        if (background != null) {
            setBackgroundCompat(view, background);
        }
        // -1 marks an attribute missing from the style. A uniform padding takes priority, and the
        // per-side values are read only when it is absent.
        int padding = a.getDimensionPixelSize(AppResources.Styleables.View_android_padding, -1);
        if (padding != -1) {
            view.setPadding(padding, padding, padding, padding);
        } else {
            int paddingLeft = a.getDimensionPixelSize(AppResources.Styleables.View_android_paddingLeft, -1);
            int paddingTop = a.getDimensionPixelSize(AppResources.Styleables.View_android_paddingTop, -1);
            int paddingRight = a.getDimensionPixelSize(AppResources.Styleables.View_android_paddingRight, -1);
            int paddingBottom = a.getDimensionPixelSize(AppResources.Styleables.View_android_paddingBottom, -1);
            // Each side keeps its current padding when its attribute is missing. For example, a
            // style with only paddingTop 8 changes the top to 8 and leaves left, right and bottom
            // as they were.
            view.setPadding(paddingLeft < 0 ? view.getPaddingLeft() : paddingLeft,
                            paddingTop < 0 ? view.getPaddingTop() : paddingTop,
                            paddingRight < 0 ? view.getPaddingRight() : paddingRight,
                            paddingBottom < 0 ? view.getPaddingBottom() : paddingBottom);
        }

        // Both minimums are always written, falling back to 0, so a style without them resets any
        // minimum set earlier.
        view.setMinimumHeight(a.getDimensionPixelSize(AppResources.Styleables.View_android_minHeight, 0));
        view.setMinimumWidth(a.getDimensionPixelSize(AppResources.Styleables.View_android_minWidth, 0));

        a.recycle();
    }

    /**
     * Unlike applyViewStyle, this passes attrs, so a maxWidth set in layout XML is honoured. The
     * array is recycled before setMaxWidth because the value has already been copied out.
     */
    public static void applyMaxWidthStyle(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (view.isInEditMode()) return;

        TypedArray a = view.getContext().obtainStyledAttributes(attrs, AppResources.Styleables.View, defStyleAttr, defStyleRes);

        int maxWidth = a.getDimensionPixelSize(AppResources.Styleables.View_maxWidth, 0);

        a.recycle();

        setMaxWidth(view, maxWidth);
    }

    /**
     * A maxWidth of zero or less does nothing. Otherwise, once the view has a size, its layout
     * width is set to the smaller of the measured width and the maximum: a measured width of 600
     * with a max of 400 gives 400, and 300 stays 300.
     */
    public static void setMaxWidth(final View view, int maxWidth) {
        if (maxWidth > 0) {
            // Handle max width
            final int max = maxWidth;
            whenMeasured(view, new ResultCallback<Point>() {
                @Override
                public void onResult(Point result) {
                    applyWidth(result);
                }

                public void applyWidth(Point point) {
                    // This replaces a width such as MATCH_PARENT with a fixed pixel value, and it
                    // needs the view to have layout params when the callback runs.
                    view.getLayoutParams().width = Math.min(point.x, max);
                    view.requestLayout();
                }
            });
        }
    }

    /**
     * Uses a 300 ms threshold, the same default as ThrottledClickListener.
     */
    public static boolean canClick() {
        return canClick(300);
    }

    /**
     * A click is accepted only when more than thresholdMillis has passed since the last accepted
     * one, and rejected clicks do not move the timestamp. With 300 ms and an accepted click at
     * 1000, a call at 1200 returns false and one at 1301 returns true.
     */
    public static boolean canClick(long thresholdMillis) {
        long now = SystemClock.elapsedRealtime();
        long diff = now - lastClickTime;

        if (diff > thresholdMillis) {
            lastClickTime = now;
            return true;
        }

        return false;
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int viewId) {
        return (T) view.findViewById(viewId);
    }

    /**
     * Sums the left and top of the view and of each ancestor up to the given parent, with the
     * parent itself excluded. A view at (10,5) inside a group at (20,30) that sits directly in the
     * parent gives (30,35). Scroll offsets and translations are not included, and a parent that is
     * not an ancestor makes the walk run to the root.
     */
    public static Point getOffsetFromParent(View view, ViewParent parent) {
        ViewParent current = view.getParent();
        Point offset = new Point(view.getLeft(), view.getTop());

        while (current != null && current != parent) {
            // Parents that are not ViewGroups have no left or top and add nothing.
            if (current instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) current;
                int left = group.getLeft();
                int top = group.getTop();
                offset.x += left;
                offset.y += top;
            }
            current = current.getParent();
        }

        return offset;
    }

    /**
     * Returns the top-left corner in absolute screen coordinates.
     */
    public static Point getLocationOnScreen(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return new Point(pos[0], pos[1]);
    }

    /**
     * A view whose width and height are both 0 is treated as not yet laid out, and the callback
     * waits for the next global layout, even if the size is still zero then. Otherwise the
     * callback is posted to the view's queue, so it always runs asynchronously and reads the size
     * at that moment.
     */
    public static void whenMeasured(final View view, final ResultCallback<Point> callback) {
        if (view.getWidth() == 0 && view.getHeight() == 0) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so it fires only once, even if the
                    // callback triggers another layout.
                    ViewUtils.removeLayoutListener(view, this);
                    callback.onResult(new Point(view.getWidth(), view.getHeight()));
                }
            });
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(new Point(view.getWidth(), view.getHeight()));
                }
            });
        }
    }

    /**
     * The removal method was renamed in API 16, and this picks the name that exists on the running
     * version.
     */
    public static void removeLayoutListener(final View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        else
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    }

    /**
     * Applies an alpha of 0 to 255, for example from toAlpha, to every state of the colour list. A
     * null view is ignored.
     */
    public static void setTextAlpha(int alpha, TextView textView) {
        if (textView != null)
            textView.setTextColor(textView.getTextColors().withAlpha(alpha));
    }

    /**
     * setBackground exists only from API 16, and older versions use setBackgroundDrawable.
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The order of the loop does not matter; a null element throws.
     */
    public static void setEnabled(boolean enabled, View... views) {
        for (int i = views.length-1; i >= 0; i--) {
            views[i].setEnabled(enabled);
        }
    }

    /**
     * Hiding uses GONE, not INVISIBLE, so hidden views take no layout space.
     */
    public static void setVisible(boolean visible, View... views) {
        setVisibility(visible ? View.VISIBLE : View.GONE, views);
    }

    public static void setVisibility(int visibility, View... views) {
        for (int i = views.length-1; i >= 0; i--) {
            views[i].setVisibility(visibility);
        }
    }

    //region Drawable setting

    public static Drawable getDrawableStart(TextView textView) {
        // getCompoundDrawables returns left, top, right, bottom, so "start" here is always the
        // left slot and "end" the right, whatever the layout direction.
        return textView.getCompoundDrawables()[0];
    }

    public static Drawable getDrawableEnd(TextView textView) {
        return textView.getCompoundDrawables()[2];
    }

    public static Drawable getDrawableTop(TextView textView) {
        return textView.getCompoundDrawables()[1];
    }

    public static Drawable getDrawableBottom(TextView textView) {
        return textView.getCompoundDrawables()[3];
    }

    /**
     * A resId of 0 or less clears the slot; a positive id loads the drawable and sizes it to its
     * intrinsic bounds.
     */
    public static void setDrawableStart(TextView textView, int resId) {
        setDrawableStart(textView, resId > 0 ? ResourceUtils.getDrawable(textView.getContext(), resId) : null, true);
    }

    /**
     * setCompoundDrawables needs each drawable to have bounds, which setBounds supplies. The other
     * three slots are read back and passed again so they survive.
     */
    public static void setDrawableStart(TextView textView, Drawable drawable, boolean setBounds) {
        if (setBounds && drawable != null) DrawableUtils.setIntrinsicBounds(drawable);
        textView.setCompoundDrawables(drawable, getDrawableTop(textView), getDrawableEnd(textView), getDrawableBottom(textView));
    }

    public static void setDrawableEnd(TextView textView, int resId) {
        setDrawableEnd(textView, resId > 0 ? ResourceUtils.getDrawable(textView.getContext(), resId) : null, true);
    }

    public static void setDrawableEnd(TextView textView, Drawable drawable, boolean setBounds) {
        if (setBounds && drawable != null) DrawableUtils.setIntrinsicBounds(drawable);
        textView.setCompoundDrawables(getDrawableStart(textView), getDrawableTop(textView), drawable, getDrawableBottom(textView));
    }

    /**
     * Passes null without touching bounds.
     */
    public static void clearDrawableStart(TextView textView) {
        setDrawableStart(textView, null, false);
    }

    public static void clearDrawableEnd(TextView textView) {
        setDrawableEnd(textView, null, false);
    }

    //endregion

    //region Margins setup

    public static Spacing getMargins(View view) {
        // Returns an all-zero Spacing when the view has no layout params or its params have no
        // margins.
        if (view.getLayoutParams() == null || view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams == false)
            return new Spacing();

        return new Spacing((ViewGroup.MarginLayoutParams) view.getLayoutParams());
    }

    /**
     * Throws when the params do not support margins. The per-side setters therefore read zeros
     * from getMargins and then fail here for such views.
     */
    public static void setMargins(View view, Spacing margins) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            applyMargins(layoutParams, margins);
            view.requestLayout();
        } else {
            throw new UnsupportedOperationException(view.getLayoutParams() == null ?
                            "View has no layout params" : view.getLayoutParams() + " does not support margins");
        }
    }

    /**
     * Overwrites all four margins but does not request a layout, so a caller using this directly
     * must do that.
     */
    public static void applyMargins(ViewGroup.MarginLayoutParams layoutParams, Spacing margins) {
        layoutParams.topMargin = margins.top;
        layoutParams.leftMargin = margins.left;
        layoutParams.bottomMargin = margins.bottom;
        layoutParams.rightMargin = margins.right;
    }

    /**
     * Reads all four current margins, changes only the left, and writes all four back.
     */
    public static void setMarginLeft(View view, int left) {
        setMargins(view, getMargins(view).setLeft(left));
    }

    public static void setMarginRight(View view, int right) {
        setMargins(view, getMargins(view).setRight(right));
    }

    public static void setMarginTop(View view, int top) {
        setMargins(view, getMargins(view).setTop(top));
    }

    public static void setMarginBottom(View view, int bottom) {
        setMargins(view, getMargins(view).setBottom(bottom));
    }

    public static void setHorizontalMargin(View view, int horizontal) {
        setMargins(view, getMargins(view).setLeft(horizontal).setRight(horizontal));
    }

    public static void setVerticalMargin(View view, int vertical) {
        setMargins(view, getMargins(view).setTop(vertical).setBottom(vertical));
    }

    /**
     * Returns a snapshot copy; changing it has no effect on the view until it is passed to
     * setPadding.
     */
    public static Spacing getPadding(View view) {
        return new Spacing(view);
    }

    public static void setPadding(View view, Spacing padding) {
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    public static void setPadding(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
    }

    public static void setPaddingLeft(View view, int left) {
        setPadding(view, getPadding(view).setLeft(left));
    }

    public static void setPaddingRight(View view, int right) {
        setPadding(view, getPadding(view).setRight(right));
    }

    public static void setPaddingTop(View view, int top) {
        setPadding(view, getPadding(view).setTop(top));
    }

    public static void setPaddingBottom(View view, int bottom) {
        setPadding(view, getPadding(view).setBottom(bottom));
    }

    public static void setHorizontalPadding(View view, int horizontal) {
        setPadding(view, getPadding(view).setLeft(horizontal).setRight(horizontal));
    }

    public static void setVerticalPadding(View view, int vertical) {
        setPadding(view, getPadding(view).setTop(vertical).setBottom(vertical));
    }

    /**
     * Replaces all four sides: (8, 4) gives left and right 8, top and bottom 4.
     */
    public static void setSymmetricPadding(View view, int horizontal, int vertical) {
        setPadding(view, new Spacing(horizontal, vertical));
    }

    /**
     * Maps 0 to 1 onto 0 to 255 by truncating, so 0.5 gives 127; values outside 0 to 1 give
     * results outside that range.
     */
    public static int toAlpha(float alpha) {
        return (int)(alpha * 255);
    }

    //endregion

    /**
     * Convenience class to hold separate values for each side of a view margins or paddings.
     */
    public static class Spacing {

        /**
         * The fields are public and the setters return this, so a Spacing is mutable and can be
         * changed in a chain.
         */
        public int left;
        public int top;
        public int right;
        public int bottom;

        public Spacing() {}

        /**
         * Copies the rectangle's coordinates directly as per-side amounts.
         */
        public Spacing(Rect rect) {
            this.left   = rect.left;
            this.right  = rect.right;
            this.top    = rect.top;
            this.bottom = rect.bottom;
        }

        /**
         * horizontal goes to left and right, vertical to top and bottom.
         */
        public Spacing(int horizontal, int vertical) {
            this.right  = this.left = horizontal;
            this.bottom = this.top  = vertical;
        }

        public Spacing(int all) {
            this.right  = this.left = this.bottom = this.top = all;
        }

        public Spacing(ViewGroup.MarginLayoutParams layoutParams) {
            this.left   = layoutParams.leftMargin;
            this.right  = layoutParams.rightMargin;
            this.top    = layoutParams.topMargin;
            this.bottom = layoutParams.bottomMargin;
        }

        public Spacing(View view) {
            this.left   = view.getPaddingLeft();
            this.right  = view.getPaddingRight();
            this.top    = view.getPaddingTop();
            this.bottom = view.getPaddingBottom();
        }

        public Spacing setLeft(int left) {
            this.left = left;
            return this;
        }

        public Spacing setRight(int right) {
            this.right = right;
            return this;
        }

        public Spacing setTop(int top) {
            this.top = top;
            return this;
        }

        public Spacing setBottom(int bottom) {
            this.bottom = bottom;
            return this;
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "l: %d, t: %d, r: %d, b: %d", left, top, right, bottom);
        }
    }

    /**
     * onClick is final and forwards to onThrottledClick only when canClick passes. Because
     * canClick keeps one static timestamp, a click on any throttled listener blocks clicks on all
     * others for the threshold.
     */
    public static abstract class ThrottledClickListener implements View.OnClickListener {

        private final long thresholdMillis;

        /**
         * Defaults to 300 ms.
         */
        protected ThrottledClickListener() {
            this(300);
        }

        public ThrottledClickListener(long thresholdMillis) {
            this.thresholdMillis = thresholdMillis;
        }

        @Override
        public final void onClick(View v) {
            if (ViewUtils.canClick(thresholdMillis)) {
                onThrottledClick(v);
            }
        }

        protected abstract void onThrottledClick(View v);
    }
}
