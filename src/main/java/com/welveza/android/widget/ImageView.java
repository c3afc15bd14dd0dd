/*
 * An image view that applies a default style and maximum width outside edit mode and reports size
 * changes to an optional listener. For FIT_XY it re-measures so the view takes the drawable's
 * aspect ratio within the given measure constraints.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.welveza.android.util2.ViewUtils;

public class ImageView extends BaseImageView {
    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    protected void init(AttributeSet attrs, int defStyle, int rootStyle) {
        if (isInEditMode()) { return; }

        if (attrs == null) { ViewUtils.applyViewStyle(this, defStyle, rootStyle); }

        ViewUtils.applyMaxWidthStyle(this, attrs, defStyle, rootStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // FIT_XY stretches the image to the view's bounds, so the view itself is resized to the
        // image's ratio and the stretch does not distort it.
        if (getScaleType() == ScaleType.FIT_XY) {
            // The drawable's intrinsic size must be positive on both sides; drawables reporting -1
            // keep the superclass measurement.
            Drawable d = getDrawable();
            //Only for a drawable with a valid intrinsic size
            if (d != null
                    && d.getIntrinsicWidth() > 0
                    && d.getIntrinsicHeight() > 0) {
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);

                // An AT_MOST bound of 0 becomes the intrinsic size. Any other mode makes the bound
                // Integer.MAX_VALUE, so the Math.min caps below never clip by it.
                if (widthMode == MeasureSpec.AT_MOST) {
                    widthSize = widthSize == 0 ? d.getIntrinsicWidth() : widthSize;
                } else {
                    widthSize = Integer.MAX_VALUE;
                }

                if (heightMode == MeasureSpec.AT_MOST) {
                    heightSize = heightSize == 0 ? d.getIntrinsicHeight() : heightSize;
                } else {
                    heightSize = Integer.MAX_VALUE;
                }

                //If both are UNSPECIFIED or both are EXACTLY, nothing we can do
                if ((widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED)
                        || (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY)) {
                    return;
                }

                //Scale by width or height based on which dimension is defined
                //If both are defined, pick the dimension that limites growing only
                if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
                    //Both Defined
                    if (widthSize > 0 && heightSize > 0) {
                        // Both sides are AT_MOST, so the image is fitted inside the box. Example:
                        // a 200x100 image in 300x300 has ratio 2.0 against 1.0, so width wins and
                        // the view measures 300x150. A 100x200 image has ratio 0.5, so height wins
                        // and the view measures 150x300.
                        float imageAspectRatio = (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight();
                        float viewAspectRatio = (float) widthSize / (float) heightSize;
                        if (imageAspectRatio >= viewAspectRatio) {
                            setMeasuredDimension(widthSize, (int) ((float)widthSize / imageAspectRatio));
                        } else {
                            setMeasuredDimension((int) ((float)heightSize * imageAspectRatio), heightSize);
                        }
                    }
                } else if (widthMode == MeasureSpec.EXACTLY) {
                    // Width is fixed and height follows the ratio, capped by any AT_MOST height.
                    // Example: a width of 300 for a 200x100 image gives 300*100/200 = 150,
                    // computed in int. When one side is AT_MOST and the other UNSPECIFIED, no
                    // branch applies and the superclass measurement stands.
                    setMeasuredDimension(getMeasuredWidth(),
                            Math.min(heightSize, (int) (getMeasuredWidth() * d.getIntrinsicHeight() / d.getIntrinsicWidth())));
                } else if (heightMode == MeasureSpec.EXACTLY) {
                    // Height is fixed, so width = height * intrinsic width / intrinsic height,
                    // capped by an AT_MOST width.
                    setMeasuredDimension(
                            Math.min(widthSize, (int) (getMeasuredHeight() * d.getIntrinsicWidth() / d.getIntrinsicHeight())),
                            getMeasuredHeight());
                }
            }
        }
    }


    public interface OnSizeChangeListener {
        void onSizeChanged(View v, int w, int h, int ow, int oh);
    }
    private OnSizeChangeListener sizeChangeListener;
    public void setOnSizeChangeListener(OnSizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after the superclass, so the listener sees the new size; on the first layout the
        // old sizes are 0.
        if (this.sizeChangeListener != null) {
            this.sizeChangeListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }
}
