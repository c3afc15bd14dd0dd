/*
 * Shows a looping AnimationDrawable in an image centred inside a RelativeLayout. It serves both as
 * a standalone loader and as a pull-to-refresh header. Standalone use calls setLoading, which
 * toggles visibility together with the animation. As a PtrUIHandler it rotates the image as the
 * pull grows, runs the animation while a refresh is in progress, and clears the rotation on reset.
 * The animation field is shared by all these paths. It must be set, through the drawable attribute
 * or setLoaderDrawable, before any of them runs.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import nz.co.quanelin.twodegrees.R;

public class LoadingView extends RelativeLayout implements PtrUIHandler {

    private AnimationDrawable animation;
    private AppCompatImageView imageView;

    @NonNull
    public static LoadingView createSmall(@NonNull final Context context) {
        final LoadingView view = new LoadingView(context);
        view.setLoaderDrawable(context, R.drawable.small_loader);
        return view;
    }

    /**
     * Makes an overlay that fills its parent on a translucent background. It starts hidden until
     * setLoading(true) is called.
     */
    @NonNull
    public static LoadingView createFullscreen(@NonNull final Context context) {
        final LoadingView view = new LoadingView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundResource(R.color.deep_sea_blue70);
        view.setLoaderDrawable(context, R.drawable.loader);
        view.setVisibility(View.GONE);
        return view;
    }

    private LoadingView(@NonNull Context context) {
        super(context);

        init(context, null, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        // The first LoadingView attribute holds the drawable. It must be an animation-list,
        // because the cast below would otherwise throw.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, defStyle, 0);

        final Drawable drawable = array.getDrawable(0);

        array.recycle();

        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        // A clickable view consumes the touches it receives, so the overlay keeps taps from
        // reaching the views beneath it.
        this.setClickable(true);

        imageView = new AppCompatImageView(context);
        imageView.setLayoutParams(params);
        addView(imageView);

        if (drawable != null) {
            animation = (AnimationDrawable) drawable;
            imageView.setImageDrawable(animation);
        }
    }

    /**
     * Unlike playLoading, this calls start without checking isRunning.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            setHidden(false);
            animation.start();
        } else {
            setHidden(true);
            animation.stop();
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        imageView.setRotation(0);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // don't need to do anything here
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        playLoading();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        stopLoading();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Rotation is getCurrentPercent() times 180 degrees, so 0.5 gives 90 and 1 gives 180.
        imageView.setRotation(ptrIndicator.getCurrentPercent() * 180);
    }

    /**
     * Replaces the image with a new animation. Later start and stop calls act on this new
     * instance.
     */
    public void setLoaderDrawable(Context context, @DrawableRes int loaderDrawable) {
        animation = (AnimationDrawable) ContextCompat.getDrawable(context, loaderDrawable);
        imageView.setImageDrawable(animation);
    }

    /**
     * The isRunning guard keeps a refresh that is already animating from being restarted.
     */
    private void playLoading() {
        if (!animation.isRunning()) {
            animation.start();
        }
    }

    private void stopLoading() {
        if (animation.isRunning()) {
            animation.stop();
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden loader takes no layout space.
     */
    private void setHidden(final boolean hidden) {
        if (hidden) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

}
