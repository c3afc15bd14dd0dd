package nz.co.quanelin.twodegrees.ui.login;

import android.os.Bundle;
import android.util.Patterns;

import com.welveza.android.disposable.DisposableRegistry;
import com.welveza.android.util2.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.error.ErrorHandler;
import nz.co.quanelin.twodegrees.providers.LoginProvider;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.web.WebContainerController;
import nz.co.quanelin.twodegrees.utils.StringKt;

class LoginPresenter extends BasePresenter<LoginView> {
    private Disposable loginSubscription = null;

    private final LoginProvider loginProvider;

    public LoginPresenter(LoginProvider loginProvider) {
        this.loginProvider = loginProvider;
        // The provider outlives login screens: a new one starts from idle rather than act on an
        // earlier login's last state (a completed login would open the dashboard again after a
        // log out or a restart).
        loginProvider.cancelLogin();
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        // Subscribed on every attach and disposed in onDetach(), so states are handled only
        // while a view is attached.
        loginSubscription = DisposableRegistry.attach(this, loginProvider.getState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleState));
    }

    private void handleState(LoginProvider.LoginState state) {
        // Every state update resets these two, so inputs are locked and progress is shown exactly
        // while IN_PROGRESS.
        view.setInputsEnabled(state.state != LoginProvider.StateType.IN_PROGRESS);
        view.setProgressVisible(state.state == LoginProvider.StateType.IN_PROGRESS);
        switch (state.state) {
            case NEEDS_SELECTED_CONNECTION:
                // Navigation waits for lockClicks() via subscribe(). The view may detach meanwhile, so the
                // navigate methods re-check hasView().
                view.lockClicks().subscribe(this::navigateToAccountSelector);
                break;
            case COMPLETE:
                // Success is tracked as soon as COMPLETE arrives, before navigation.
                App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.LOGIN_SUCCESS, null);
                view.lockClicks().subscribe(this::navigateToDashboard);
                break;
            case ERROR:
                handleError(state.error);
                break;
        }
    }

    private void navigateToAccountSelector() {
        if (!hasView()) return;
        Bundle data = createPostpayBundle();
        // Tells the account selector that it was reached from login.
        data.putBoolean("isLoginFlow", true);
        view.navigateWithArgs(NavRoute.AccountSelector, data);
        // The provider goes back to idle so that coming back to login does not reopen the selector.
        loginProvider.cancelLogin();
    }

    private void navigateToDashboard() {
        if (!hasView()) return;
        // The session is marked logged in only if the view is still attached when navigation runs.
        App.getInstance().getAppState().onLoginSuccess();
        view.navigateWithArgs(NavRoute.Dashboard, createPostpayBundle());
    }

    @Override
    protected void onDetach(LoginView view) {
        if (loginSubscription != null) {
            loginSubscription.dispose();
            loginSubscription = null;
        }
        super.onDetach(view);
    }


    public void login(String username, String password) {
        if (!hasView()) return;
        // Earlier error text and field markers are cleared before each attempt.
        view.setErrorMessage("");
        view.setEmailError(false);
        view.setPasswordError(false);

        loginProvider.login(username, password);
    }

    private void handleError(Throwable error) {
        // Only unauthorised failures are tracked as LOGIN_FAILED, but onLoginFailure() runs for
        // every error.
        ErrorHandler.INSTANCE.handle(error, view, LoginPresenter::trackLoginFailure);
        App.getInstance().getAppState().onLoginFailure();
        // Once shown, the error is done with: the provider goes back to idle so a later attach
        // (back from another screen) does not show it again.
        loginProvider.cancelLogin();
    }

    private static Boolean trackLoginFailure(nz.co.quanelin.twodegrees.error.Error error) {
        if ("err_unauthorised".equals(error.getCode())) {
            App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.LOGIN_FAILED, null);
        }

        return false;
    }

    void onLoginIssuesClicked() {
        if (!hasView()) return;
        Bundle data = createPostpayBundle();
        view.navigateWithArgs(NavRoute.LoginIssue, data);
    }

    void onRegisterNowClicked() {
        if (!hasView()) return;
        view.navigateWithArgs(
                NavRoute.RegisterNow,
                WebContainerController.createArguments(
                        getResources().getString(R.string.web_pageTitle_registerNow),
                        "https://www.carrier.example/portal/common/login/migrateCheck.jsp",
                        1)
        );
    }

    void onEmailFocusChanged(String email, boolean focused) {
        if (!hasView()) return;
        boolean invalid = !isValidEmail(email);
        // The message appears only when leaving an invalid email. For example, blurring on "abc"
        // shows it, and focusing the field again clears it.
        view.setErrorMessage(focused || !invalid ? "" : getResources().getString(R.string.login_error_invalidEmail));
        view.setEmailError(!focused && invalid);
    }

    void onPasswordFocusChanged(String password, boolean focused) {
        if (!hasView()) return;
        // The password is checked only for being non-empty, with no other rules.
        boolean invalid = !StringKt.isNotEmpty(password);
        view.setPasswordError(!focused && invalid);
    }

    private boolean isValidEmail(String email) {
        // Empty input is rejected before the pattern runs.
        return !StringUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    void onCredentialsChanged(String email, String password) {
        if (!hasView()) return;
        // Both conditions must hold. A valid email alone keeps login disabled.
        boolean enabled = isValidEmail(email) && StringKt.isNotEmpty(password);
        view.setLoginEnabled(enabled);
    }
}
