/*
 * Full-screen overlay that shows an auto-playing animated spinner centered on a colored
 * background. It starts hidden and clickable, so once setLoading(true) makes it visible it takes
 * the taps that would otherwise reach the views beneath it. The create method builds one in code,
 * sized to match its parent, while the attribute constructor serves XML layouts.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welveza.android.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import nz.co.quanelin.twodegrees.R;

/**
 * Loading view that just shows a spinner in the center of your screen.
 */
public class LargeLoadingView extends RelativeLayout {

    public static LargeLoadingView create(Context context) {
        LargeLoadingView loadingView = new LargeLoadingView(context);
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingView;
    }

    private LargeLoadingView(Context context) {
        super(context);

        init(context, null, 0);
    }

    public LargeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.LargeLoadingView,
                defStyle, 0);

        // transparent background
        boolean transparentBg = attrArray.getBoolean(0, true);

        attrArray.recycle();

        setTransparentBackground(transparentBg);

        setVisibility(GONE);
        // Being clickable lets the overlay consume touches while it is shown instead of passing
        // them through.
        setClickable(true);

        SimpleDraweeView spinner = new SimpleDraweeView(context);

        spinner.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri("asset:///animation/loader_xxhdpi.webp")
                .build());

        // scaledDensity includes the user's font scale, so at 3.0 the spinner is 480 px square,
        // and it grows with larger font settings.
        float spinnerSize = 160 * getResources().getDisplayMetrics().scaledDensity;
        int spinnerSizeAsInt = Math.round(spinnerSize);

        LayoutParams layoutParams = new LayoutParams(spinnerSizeAsInt, spinnerSizeAsInt);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(spinner, layoutParams);
    }

    public void setTransparentBackground(boolean transparentBackground) {
        if (transparentBackground) {
            setBackgroundResource(R.color.deep_sea_blue70);
        } else {
            setBackgroundResource(R.color.deep_sea_blue);
        }
    }

    public void setLoading(boolean loading) {
        Logger.debug(getClass().getSimpleName(), "setLoading(%s)", loading);
        setVisibility(loading ? VISIBLE : GONE);
    }
}
