package nz.co.quanelin.twodegrees.ui.splash;

import io.a.b_2;

import nz.co.quanelin.twodegrees.ui.common.BaseView;

interface SplashView extends BaseView {
    b_2 buildSplashCompletable();
}
