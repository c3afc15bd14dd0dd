/*
 * A pull-to-refresh header showing an auto-playing animated image, centered and loaded through
 * Fresco from an app asset. As the user pulls, the image rotates in proportion to the pull, and it
 * returns upright when the header resets. setLoading shows or hides the whole view.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.PtrUIHandler;

public class SmallLoadingView extends RelativeLayout implements PtrUIHandler {

    private SimpleDraweeView imageView;

    public SmallLoadingView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SmallLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Because the view is clickable, it takes touches on its area so they don't reach the
        // views behind it.
        setClickable(true);
        imageView = new SimpleDraweeView(context);
        // The size is 35 scaled pixels, so it follows the font-scale setting; at a scaledDensity
        // of 3.0 the image is 105 px square.
        final int size = Math.round(35f * getResources().getDisplayMetrics().scaledDensity);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_IN_PARENT);
        addView(imageView, params);

        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri("asset:///animation/small_loader_xxxhdpi.webp")
                .build());

    }

    /**
     * true makes the view VISIBLE and false makes it GONE, so a hidden loader takes no layout
     * space.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            setHidden(false);
        } else {
            setHidden(true);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Clears the pull rotation before the next pull.
        imageView.setRotation(0f);
    }

    /**
     * Nothing happens when a refresh is prepared, begins or completes; only position changes and
     * reset move the image.
     */
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Half a turn at the full pull percentage; for example, 0.5 gives 90 degrees.
        imageView.setRotation(180f * ptrIndicator.getCurrentPercent());

    }

    private void setHidden(boolean hidden) {
        if(hidden) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
