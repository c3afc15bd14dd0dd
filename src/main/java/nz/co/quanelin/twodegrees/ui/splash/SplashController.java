/*
 * Hosts the splash screen and gives its presenter a Completable that signals when the splash may
 * end. A feature toggle picks either a headless layout, where the Completable completes at once
 * and no logo view is looked up, or the splash layout, whose logo view plays an animated WebP. The
 * animation completes the emitter when it stops, or at once for a still image, and signals an
 * error if loading fails. The result is delayed, capped by a timeout, and errors are turned into
 * completion, so a slow or failed animation still lets the splash flow continue.
 */
package nz.co.quanelin.twodegrees.ui.splash;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welveza.android.util2.ViewUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.services.Feature;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.ui.common.BaseController;

public class SplashController extends BaseController implements SplashView {

    private SimpleDraweeView logoView;

    @Override
    protected SplashPresenter createPresenter(@Nullable Bundle args) {
        return new SplashPresenter();
    }

    public SplashController(@Nullable Bundle args) {
        super(args);
    }

    @LayoutRes
    @Override
    protected int getLayoutId() {
        // This check must agree with setupViews and buildSplashCompletable, because logoView is
        // only assigned when the toggle is disabled.
        return FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) ?
                R.layout.controller_headless :
                R.layout.controller_splash;
    }

    @Override
    protected void setupViews(@NonNull View view) {
        super.setupViews(view);
        if (FeatureToggleService.isDisabled(Feature.RN_BIG_BOY)) {
            logoView = ViewUtils.findView(view, R.id.image_splashLogo);
        }
    }

    @Override
    protected void detachView(@NonNull View view) {
        super.detachView(view);
    }

    @Override
    public Completable buildSplashCompletable() {
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            return Completable.complete();
        }

        // Completion is delayed 500 ms, and the 3 s timeout covers the load, the animation and
        // that delay. For example, if the animation stops at 2.8 s, completion would arrive at 3.3
        // s, but the timeout fires at 3 s and onErrorComplete turns it into completion.
        return Completable.create(this::loadSplashAnimation)
                .delay(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .timeout(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .onErrorComplete();
    }

    private void loadSplashAnimation(final CompletableEmitter emitter) {
        logoView.setController(
                Fresco.newDraweeControllerBuilder()
                        .setUri("asset:///animation/splash_xxhdpi.webp")
                        .setAutoPlayAnimations(true)
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                super.onFinalImageSet(id, imageInfo, animatable);

                                // Only an AnimatedDrawable2 can report its stop; any other result,
                                // such as a still image, completes at once.
                                if (animatable instanceof AnimatedDrawable2) {
                                    ((AnimatedDrawable2) animatable).setAnimationListener(new BaseAnimationListener() {
                                        @Override
                                        public void onAnimationStop(Drawable drawable) {
                                            emitter.onComplete();
                                        }
                                    });
                                } else {
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(String id, @Nullable Throwable throwable) {
                                super.onFailure(id, throwable);
                                // The load failure becomes an error, which onErrorComplete turns
                                // into completion.
                                emitter.onError(throwable);
                            }
                        }).build());
    }
}
