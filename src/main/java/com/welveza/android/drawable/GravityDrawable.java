/*
 * Wraps a drawable and draws it shifted toward an edge of the canvas chosen by a Gravity value,
 * inset by a margin. Nearly every Drawable call is forwarded to the wrapped drawable, and bounds
 * are kept identical on both. draw() translates the canvas by offsets that updateOffsets()
 * recomputes only when the canvas size changes. The inner callback relays invalidation and
 * scheduling to whatever hosts the wrapper.
 */
package com.welveza.android.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class GravityDrawable extends Drawable {
    /**
     * Public so callers can reach the wrapped drawable directly; all forwarded state lives here.
     */
    public final Drawable drawable;
    private int gravity;
    private int margin;
    /**
     * Canvas size at the last offset computation; both start at 0, so a 0x0 canvas never triggers
     * a computation and the offsets stay 0.
     */
    private int lastHeight;
    private int lastWidth;
    /**
     * Translation applied in draw(); it stays 0 for centred gravity.
     */
    private float offsetX;
    private float offsetY;

    public GravityDrawable(Drawable drawable, int gravity, int margin) {
        this.drawable = drawable;
        this.gravity = gravity;
        this.margin = margin;

        // Passes GravityDrawable.this rather than who, so the host sees the drawable it actually
        // holds and redraws or schedules for it.
        drawable.setCallback(new Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                final Callback callback = getCallback();
                if (callback != null) {
                    callback.invalidateDrawable(GravityDrawable.this);
                }
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
                final Callback callback = getCallback();
                if (callback != null) {
                    callback.scheduleDrawable(GravityDrawable.this, what, when);
                }
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
                final Callback callback = getCallback();
                if (callback != null) {
                    callback.unscheduleDrawable(GravityDrawable.this, what);
                }
            }
        });

        // Copies the wrapped drawable's current bounds onto the wrapper; the override below also
        // writes them back to the wrapped drawable.
        setBounds(drawable.getBounds());
    }



    /**
     * Both setBounds overloads update the wrapper and the wrapped drawable, so the two sets of
     * bounds never diverge through this class.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        drawable.setBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        drawable.setBounds(bounds);
    }

    /**
     * These overrides, down to getOutline, only forward. Alpha, tint, filters, state, theme,
     * padding and intrinsic size all come from the wrapped drawable, and the wrapper keeps none of
     * its own.
     */
    @Override
    public Rect getDirtyBounds() {
        return drawable.getDirtyBounds();
    }

    @Override
    public int getChangingConfigurations() {
        return drawable.getChangingConfigurations();
    }

    @Override
    public void setChangingConfigurations(int configs) {
        drawable.setChangingConfigurations(configs);
    }

    @Override
    public boolean isFilterBitmap() {
        return drawable.isFilterBitmap();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        drawable.setFilterBitmap(filter);
    }

    @Override
    public int getLayoutDirection() {
        return drawable.getLayoutDirection();
    }

    @Override
    public boolean onLayoutDirectionChanged(int layoutDirection) {
        return drawable.onLayoutDirectionChanged(layoutDirection);
    }

    @Override
    public int getAlpha() {
        return drawable.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        drawable.setColorFilter(color, mode);
    }

    @Override
    public void setTint(int tintColor) {
        drawable.setTint(tintColor);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        drawable.setTintList(tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        drawable.setTintMode(tintMode);
    }

    @Override
    public ColorFilter getColorFilter() {
        return drawable.getColorFilter();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public void setHotspot(float x, float y) {
        drawable.setHotspot(x, y);
    }

    @Override
    public void clearColorFilter() {
        drawable.clearColorFilter();
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        drawable.setHotspotBounds(left, top, right, bottom);
    }

    @Override
    public void getHotspotBounds(Rect outRect) {
        drawable.getHotspotBounds(outRect);
    }

    @Override
    public boolean isStateful() {
        return drawable.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        return drawable.setState(stateSet);
    }

    @Override
    public int[] getState() {
        return drawable.getState();
    }

    @Override
    public void jumpToCurrentState() {
        drawable.jumpToCurrentState();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return drawable.setVisible(visible, restart);
    }

    @Override
    public Drawable getCurrent() {
        return drawable.getCurrent();
    }

    @Override
    public boolean isAutoMirrored() {
        return drawable.isAutoMirrored();
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        drawable.setAutoMirrored(mirrored);
    }



    @Override
    public void applyTheme(Resources.Theme t) {
        drawable.applyTheme(t);
    }

    @Override
    public boolean canApplyTheme() {
        return drawable.canApplyTheme();
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public Region getTransparentRegion() {
        return drawable.getTransparentRegion();
    }

    /**
     * Intrinsic size is the wrapped drawable's, which updateOffsets also uses as the size being
     * positioned.
     */
    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }





    @Override
    public boolean getPadding(Rect padding) {
        return drawable.getPadding(padding);
    }

    @Override
    public void getOutline(Outline outline) {
        drawable.getOutline(outline);
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the translation from leaking into the caller's later drawing on
        // the same canvas.
        canvas.save();

        // Offsets depend on canvas size, intrinsic size, gravity and margin, but only a change in
        // canvas size refreshes them.
        if (canvas.getHeight() != lastHeight || canvas.getWidth() != lastWidth) {
            lastHeight = canvas.getHeight();
            lastWidth = canvas.getWidth();
            updateOffsets();
        }

        canvas.translate(offsetX, offsetY);

        drawable.draw(canvas);

        canvas.restore();
    }

    /**
     * Computes how far to move a drawable of intrinsic size, centred on the canvas, so that its
     * edge sits margin pixels from the canvas edge. Example: canvas height 100, intrinsic height
     * 20, margin 8 give middle 50 and half-size 10; TOP gives -(50 - 10) + 8 = -32, and BOTTOM
     * gives 40 - 8 = 32.
     */
    private void updateOffsets(){
        int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // HORIZONTAL_GRAVITY_MASK drops the relative-direction flag, so START is handled like LEFT
        // and END like RIGHT, whatever the layout direction.
        int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

        float verticalMiddle = lastHeight / 2.0f;
        float horizontalMiddle = lastWidth / 2.0f;
        float startVertical = drawable.getIntrinsicHeight() / 2.0f;
        float startHorizontal = drawable.getIntrinsicWidth() / 2.0f;



        if (verticalGravity == Gravity.TOP) {
            offsetY = -(verticalMiddle - startVertical) + margin;
        } else if (verticalGravity == Gravity.BOTTOM) {
            offsetY = (verticalMiddle - startVertical) - margin;
        } else {
            // CENTER_VERTICAL, FILL_VERTICAL or no vertical gravity leave the drawable where its
            // bounds put it.
            offsetY = 0;
        }



        // Works as in the vertical case: width 200, intrinsic width 40 and margin 10 give LEFT
        // -(100 - 20) + 10 = -70 and RIGHT 80 - 10 = 70.
        if (horizontalGravity == Gravity.LEFT) {
            offsetX = -(horizontalMiddle - startHorizontal) + margin;
        } else if (horizontalGravity == Gravity.RIGHT) {
            offsetX = (horizontalMiddle - startHorizontal) - margin;
        } else {
            offsetX = 0;
        }
    }
}
