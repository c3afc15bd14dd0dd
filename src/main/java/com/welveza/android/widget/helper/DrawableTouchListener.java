/*
 * Touch listener for TextViews that reports taps on compound drawables. On ACTION_DOWN it finds
 * the first slot, checked in the order 0 to 3, whose hit area contains the touch, stores that
 * index, and consumes the event only on a match. On ACTION_UP it fires the slot's callback only if
 * the touch is still inside that same area. Areas are computed from padding, view size and the
 * drawable's bounds, with each drawable centred along its edge, then grown by touchInset.
 * activeDrawableIndex carries the chosen slot from the down event to the up event of one gesture.
 */
package com.welveza.android.widget.helper;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welveza.android.util2.ViewUtils;

public class DrawableTouchListener implements View.OnTouchListener {

    /**
     * One method per slot; each receives the touched view.
     */
    public interface DrawableCallbacks {

        void onLeftDrawableTouched(View textView);
        void onRightDrawableTouched(View textView);
        void onBottomDrawableTouched(View textView);
        void onTopDrawableTouched(View textView);

    }

    private final DrawableCallbacks callbacks;

    /**
     * Slot 0 to 3 chosen on down, or -1 when none; ACTION_DOWN and ACTION_CANCEL reset it.
     */
    private int activeDrawableIndex = -1;
    /**
     * Pixels added to every side of a hit area; a positive value enlarges it and a negative one
     * shrinks it.
     */
    private int touchInset = 0;

    public DrawableTouchListener(DrawableCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setDrawableTouchInset(int inset) {
        this.touchInset = inset;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Views that are not TextViews are ignored and the event is not consumed.
        if (!(v instanceof TextView)) {
            return false;
        }

        TextView textView = (TextView) v;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset first so a slot from an earlier gesture cannot carry over; where areas
                // overlap, the first slot that matches wins.
                activeDrawableIndex = -1;

                //Touched left drawable
                if (isTouchInside(event, getDrawableBounds(textView, 0))) {
                    activeDrawableIndex = 0;
                }
                //Touched top drawable
                else if (isTouchInside(event, getDrawableBounds(textView, 1))) {
                    activeDrawableIndex = 1;
                }
                //Touched right drawable
                else if (isTouchInside(event, getDrawableBounds(textView, 2))) {
                    activeDrawableIndex = 2;
                }
                //Touched bottom drawable
                else if (isTouchInside(event, getDrawableBounds(textView, 3))) {
                    activeDrawableIndex = 3;
                }

                // Consuming the down event only on a drawable hit leaves other touches to the
                // view's own handling.
                return activeDrawableIndex != -1;
            case MotionEvent.ACTION_UP:
                // The area is recomputed at release, so moving off the drawable before lifting
                // cancels the tap.
                if (activeDrawableIndex != -1 && isTouchInside(event, getDrawableBounds(textView, activeDrawableIndex))) {
                    switch (activeDrawableIndex) {
                        case 0:
                            callbacks.onLeftDrawableTouched(v);
                            break;
                        case 1:
                            callbacks.onTopDrawableTouched(v);
                            break;
                        case 2:
                            callbacks.onRightDrawableTouched(v);
                            break;
                        case 3:
                            callbacks.onBottomDrawableTouched(v);
                            break;
                    }

                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                activeDrawableIndex = -1;
                return false;
            default:
                return false;
        }
    }

    /**
     * Coordinates are truncated to whole pixels; null bounds, meaning an empty slot, never match.
     */
    public boolean isTouchInside(MotionEvent event, Rect bounds) {
        if (bounds == null) {
            return false;
        }

        final int touchLeft = (int) event.getX();
        final int touchTop = (int) event.getY();

        return bounds.contains(touchLeft, touchTop);
    }

    /**
     * Example for slot 0: view 100 tall, padding top 10 and bottom 10, drawable bounds 24 tall
     * gives top = (100-10-10)/2 + 10 - 12 = 38 and bottom 62. Left is paddingLeft and right is
     * paddingLeft plus the bounds width. The size comes from getBounds, not the intrinsic size.
     */
    private Rect getDrawableBounds(TextView textView, int drawableIndex) {
        Drawable drawable = getDrawable(textView, drawableIndex);

        if (drawable == null) {
            return null;
        }

        Rect targetRect;
        Rect bounds = drawable.getBounds();

        switch (drawableIndex) {
            case 0:
                targetRect = new Rect(
                        textView.getPaddingLeft(),
                        (textView.getHeight() - textView.getPaddingBottom() - textView.getPaddingTop()) / 2 + textView.getPaddingTop() - bounds.height() / 2,
                        textView.getPaddingLeft() + bounds.width(),
                        (textView.getHeight() - textView.getPaddingBottom() - textView.getPaddingTop()) / 2 + textView.getPaddingTop() - bounds.height() / 2 + bounds.height()
                );
                break;
            case 1:
                targetRect = new Rect(
                        (textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight()) / 2 + textView.getPaddingLeft() - bounds.width() / 2,
                        textView.getPaddingTop(),
                        (textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight()) / 2 + textView.getPaddingLeft() - bounds.width() / 2 + bounds.width(),
                        textView.getPaddingTop() + bounds.height()
                );
                break;
            case 2:
                targetRect = new Rect(
                        textView.getWidth() - textView.getPaddingRight() - bounds.width(),
                        (textView.getHeight() - textView.getPaddingBottom() - textView.getPaddingTop()) / 2 + textView.getPaddingTop() - bounds.height() / 2,
                        textView.getWidth() - textView.getPaddingRight(),
                        (textView.getHeight() - textView.getPaddingBottom() - textView.getPaddingTop()) / 2 + textView.getPaddingTop() - bounds.height() / 2 + bounds.height()
                );
                break;
            case 3:
                targetRect = new Rect(
                        (textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight()) / 2 + textView.getPaddingLeft() - bounds.width() / 2,
                        textView.getHeight() - textView.getPaddingBottom() - bounds.height(),
                        (textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight()) / 2 + textView.getPaddingLeft() - bounds.width() / 2 + bounds.width(),
                        textView.getHeight() - textView.getPaddingBottom()
                );
                break;
            default:
                return null;
        }

        // Negating the inset grows the rectangle: with an inset of 8, a 24 by 24 area becomes 40
        // by 40.
        if (touchInset != 0) {
            targetRect.inset(-touchInset, -touchInset);
        }

        return targetRect;
    }

    /**
     * Slot numbers follow onTouch: 0 start, 1 top, 2 end, 3 bottom, each read through ViewUtils;
     * any other index gives null.
     */
    private final Drawable getDrawable(TextView textView, int drawableIndex) {
        switch (drawableIndex) {
            case 3:
                return ViewUtils.getDrawableBottom(textView);
            case 2:
                return ViewUtils.getDrawableEnd(textView);
            case 1:
                return ViewUtils.getDrawableTop(textView);
            case 0:
                return ViewUtils.getDrawableStart(textView);
            default:
                return null;
        }
    }

}
