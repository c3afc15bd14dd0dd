/*
 * Lets the splash presenter get the Completable that holds navigation until the splash animation
 * has run.
 */
package nz.co.quanelin.twodegrees.ui.splash;

import io.reactivex.Completable;

import nz.co.quanelin.twodegrees.ui.common.BaseView;

interface SplashView extends BaseView {
    Completable buildSplashCompletable();
}
