package nz.co.quanelin.twodegrees.ui.splash;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welveza.android.util2.ViewUtils;
import com.facebook.drawee.a.a.e;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.k.f;

import io.a.b_2;
import io.a.c_2;
import io.a.e_2;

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
    public b_2 buildSplashCompletable() {
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            return b_2.a();
        }

        return b_2.a((e_2) this::loadSplashAnimation)
                .b(500, TimeUnit.MILLISECONDS, io.a.a.b.a_2.a())
                .c(3, TimeUnit.SECONDS, io.a.a.b.a_2.a())
                .c();
    }

    private void loadSplashAnimation(final c_2 emitter) {
        logoView.setController(
                ((e) com.facebook.drawee.a.a.c_2.a()
                        .a("asset:///animation/splash_xxhdpi.webp")
                        .a(true))
                        .a(new com.facebook.drawee.c.c_2<f>() {
                            @Override
                            public void a(String id, @Nullable f imageInfo, @Nullable Animatable animatable) {
                                super.a(id, imageInfo, animatable);

                                if (animatable instanceof com.facebook.fresco.animation.c.a_2) {
                                    ((com.facebook.fresco.animation.c.a_2) animatable).a(new com.facebook.fresco.animation.c.c_2() {
                                        @Override
                                        public void b(com.facebook.fresco.animation.c.a_2 drawable) {
                                            emitter.a();
                                        }
                                    });
                                } else {
                                    emitter.a();
                                }
                            }

                            @Override
                            public void a(String id, @Nullable Throwable throwable) {
                                super.a(id, throwable);
                                emitter.a(throwable);
                            }
                        }).j());
    }
}
