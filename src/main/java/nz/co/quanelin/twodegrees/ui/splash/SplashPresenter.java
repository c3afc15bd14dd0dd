/*
 * On attach, waits for both the splash Completable and a profile refresh, then identifies the user
 * to analytics and picks the next route from app state. Errors with the unauthorised code are
 * shown through the view. Other errors go to the shared ErrorHandler, whose callback reports them
 * as not handled here.
 */
package nz.co.quanelin.twodegrees.ui.splash;

import android.os.Bundle;

import com.welveza.android.disposable.DisposableRegistry;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.AppState;
import nz.co.quanelin.twodegrees.error.Error;
import nz.co.quanelin.twodegrees.error.ErrorHandler;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;

class SplashPresenter extends BasePresenter<SplashView> {
    @Override
    protected void onAttach() {
        super.onAttach();
        subscribeToSplash();
    }

    private void subscribeToSplash() {
        DisposableRegistry.attach(
                this,
                Completable
                        .mergeArray(view.buildSplashCompletable(), App.getInstance().getCustomerBroker().refreshProfile(true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::navigateNext,
                                this::handleError));
    }

    private void navigateNext() {
        final AppState state = App.getInstance().getAppState();
        if (state.getEmailCredential() != null) {
            // The stored email is used as the user id, and the decrypted email is passed alongside
            // it.
            final String username = state.getEmailCredential().getEmail();
            final String email = state.getEmailCredential().getDecryptedEmail(App.getInstance(), state.getPreferences());
            App.getInstance().getAnalyticsTracker().identifyUser(username, email);
        }

        // Routing order: a due walkthrough wins over everything. Then, with a credential but no
        // account id, the account selector opens with isLoginFlow set. With a credential and an
        // account id, the dashboard opens. Without a credential, login opens.
        if (state.isWalkthroughDue() == true) {
            view.navigateWithArgs(NavRoute.Walkthrough, createPostpayBundle());
        } else if (state.getEmailCredential() != null) {
            if (state.getCustomer().getAccountId() == null) {
                final Bundle args = createPostpayBundle();
                args.putBoolean("isLoginFlow", true);
                view.navigateWithArgs(NavRoute.AccountSelector, args);
            } else {
                view.navigateWithArgs(NavRoute.Dashboard, createPostpayBundle());
            }
        } else {
            view.navigateWithArgs(NavRoute.Login, createPostpayBundle());
        }
    }

    private void handleError(Throwable error) {
        ErrorHandler.INSTANCE.handle(error, view, e -> {
            return handleErrorCode(e);
        });
    }

    private Boolean handleErrorCode(final Error error) {
        if ("err_unauthorised".equals(error.getCode())) {
            this.view.showError(error);
            return true;
        }
        return false;
    }

    @Override
    protected boolean isViewVisible() {
        return false;
    }
}
