package nz.co.quanelin.twodegrees.ui.accountselector;

import com.welveza.android.disposable.DisposableRegistry;

import io.reactivex.android.schedulers.AndroidSchedulers;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.error.ErrorHandler;
import nz.co.quanelin.twodegrees.providers.LoginProvider;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;

/**
 * Lets the customer pick one of their connections. Continuing stores it as the selected
 * connection and finishes the login through LoginProvider.continueLogin(), then opens the
 * dashboard.
 */
class AccountSelectorPresenter extends BasePresenter<AccountSelectorView> {

    private final LoginProvider loginProvider;
    /**
     * True when reached from the login (or a stored login without a selected account); false when
     * the selected connection went away while logged in.
     */
    private final boolean isLoginFlow;

    private String selectedConnectionId;
    /**
     * Set once continueLogin() has been asked for. Only states after that are acted on, because the
     * provider replays its last state, which may be an earlier login's COMPLETE or ERROR.
     */
    private boolean continuing = false;

    AccountSelectorPresenter(LoginProvider loginProvider, boolean isLoginFlow) {
        this.loginProvider = loginProvider;
        this.isLoginFlow = isLoginFlow;
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        view.showAccounts(getAppState().getCustomer().getAccounts());

        DisposableRegistry.attach(this, loginProvider.getState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleState));
    }

    private void handleState(LoginProvider.LoginState state) {
        if (!continuing || !hasView()) return;
        view.setProgressVisible(state.state == LoginProvider.StateType.IN_PROGRESS);
        switch (state.state) {
            case COMPLETE:
                continuing = false;
                if (isLoginFlow) {
                    App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.LOGIN_SUCCESS, null);
                }
                view.navigateWithArgs(NavRoute.Dashboard, createPostpayBundle());
                break;
            case ERROR:
                continuing = false;
                ErrorHandler.INSTANCE.handle(state.error, view);
                break;
        }
    }

    /**
     * Returns whether a connection is now selected, which enables the continue button.
     */
    boolean onConnectionSelected(String connectionId) {
        selectedConnectionId = connectionId;
        return selectedConnectionId != null;
    }

    void onContinueClicked() {
        if (!hasView() || selectedConnectionId == null || continuing) return;
        getAppState().getCustomer().setConnectionId(selectedConnectionId);
        continuing = true;
        loginProvider.continueLogin();
    }

    /**
     * Leaving the selector during the login flow abandons the login: the pending login is
     * cancelled and the user logged out, back to the login screen. Returns whether it was handled.
     */
    boolean onBackPressed() {
        if (!isLoginFlow) return false;
        loginProvider.cancelLogin();
        logout();
        return true;
    }
}
