/*
 * Runs a password login and publishes each step as a LoginState on a replaying stream. login
 * clears the stored customer, authenticates and refreshes the profile. It then either asks for a
 * connection choice, when the customer has several, or loads the connection and billing profile
 * directly. After a choice, continueLogin does the same loading, and cancelLogin disposes the
 * running request and resets to idle. All paths share one subscription field, which each new
 * request overwrites.
 */
package nz.co.quanelin.twodegrees.providers;

import com.welveza.android.util2.StringUtils;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.AppState;
import nz.co.quanelin.twodegrees.brokers.AuthBroker;
import nz.co.quanelin.twodegrees.brokers.CustomerBroker;
import nz.co.quanelin.twodegrees.models.Customer;

public class LoginProvider {

    private final AuthBroker authBroker;
    private final CustomerBroker customerBroker;
    private final AppState appState;

    /**
     * Replays its latest state to each new subscriber, so a screen that subscribes late still sees
     * the current step; it starts at NONE.
     */
    private BehaviorSubject<LoginState> stateSubject = BehaviorSubject.createDefault(LoginState.idle());
    private Disposable subscription;

    public LoginProvider(AuthBroker authBroker, CustomerBroker customerBroker, AppState appState) {
        this.authBroker = authBroker;
        this.customerBroker = customerBroker;
        this.appState = appState;
    }

    public Observable<LoginState> getState() {
        return this.stateSubject;
    }

    public void login(String username, String password) {
        this.stateSubject.onNext(LoginState.inProgress());

        // Clear the current customer
        App.getInstance().getAppState().getCustomer().clear();

        // Authenticate and get customer profile
        this.subscription = authBroker.loginWithPassword(username, password)
                .andThen(customerBroker.refreshProfile(false))
                .subscribe(this::checkConnectionSelection, this::emitError);
    }

    /**
     * Runs once the profile refresh completes. The refreshed customer's connection count decides
     * whether the caller must pick a connection first.
     */
    private void checkConnectionSelection() {
        if (App.getInstance().getAppState().getCustomer().hasMultipleConnections()) {
            this.stateSubject.onNext(LoginState.needsSelectedConnection());
        } else {
            performCustomerLogin();
        }
    }

    public void continueLogin() {
        // Expects the caller to have stored a connection id on the customer after
        // NEEDS_SELECTED_CONNECTION. An empty id throws instead of emitting ERROR.
        if (StringUtils.isEmpty(appState.getCustomer().getConnectionId())) {
            throw new IllegalStateException("Cannot continue login without a selected connection.");
        }
        this.stateSubject.onNext(LoginState.inProgress());
        performCustomerLogin();
    }

    public void cancelLogin() {
        // Guarded because subscription is null before any login and after an earlier cancel.
        if (this.subscription != null && !this.subscription.isDisposed()) {
            this.subscription.dispose();
            this.subscription = null;
        }
        this.stateSubject.onNext(LoginState.idle());
    }

    private void performCustomerLogin() {
        Customer customer = App.getInstance().getAppState().getCustomer();
        // Uses the connection and billing profile ids now held by the customer and refreshes them
        // in sequence; a failure in either ends in ERROR.
        this.subscription = customerBroker.refreshConnection(customer.getConnectionId())
                .andThen(customerBroker.refreshBillingProfile(customer.getBillingProfileId()))
                .subscribe(this::emitComplete, this::emitError);
    }

    private void emitComplete() {
        stateSubject.onNext(LoginState.complete());
    }

    private void emitError(Throwable throwable) {
        stateSubject.onNext(LoginState.error(throwable));
    }

    public enum StateType {
        NONE,
        IN_PROGRESS,
        NEEDS_SELECTED_CONNECTION,
        COMPLETE,
        ERROR
    }

    /**
     * Immutable snapshot of one step; only the error factory fills in error.
     */
    public static class LoginState {

        public final StateType state;
        public final Throwable error;

        private LoginState(StateType state, Throwable error) {
            this.state = state;
            this.error = error;
        }

        static LoginState idle() { return new LoginState(StateType.NONE, null); }
        static LoginState inProgress() { return new LoginState(StateType.IN_PROGRESS, null); }
        static LoginState needsSelectedConnection() { return new LoginState(StateType.NEEDS_SELECTED_CONNECTION, null); }
        static LoginState complete() { return new LoginState(StateType.COMPLETE, null); }
        static LoginState error(Throwable error) { return new LoginState(StateType.ERROR, error); }

    }

}
