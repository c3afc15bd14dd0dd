/*
 * Drives the email and password login screen as the passive view of LoginPresenter. Text changes,
 * focus changes and taps are forwarded to the presenter with the current field values. The
 * presenter answers through the LoginView methods: error icons, the error message, whether login
 * and the inputs are enabled, and progress. The lock view starts locked in setupViews, and
 * lockClicks hands the presenter the unlock Completable it waits on before navigating. A nested
 * adapter and model describe test accounts, with a colour for each account type.
 */
package nz.co.quanelin.twodegrees.ui.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.welveza.android.util2.KeyboardUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.Button;
import com.welveza.android.widget.EditText;
import com.welveza.android.widget.TextView;
import com.welveza.android.widget.helper.TextChangeListener;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import io.reactivex.Completable;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.services.Feature;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.ui.common.BaseController;
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView;
import nz.co.quanelin.twodegrees.ui.widget.LockView;
import nz.co.quanelin.twodegrees.ui.widget.Toolbar;

public class LoginController extends BaseController implements LoginView, View.OnClickListener, View.OnFocusChangeListener {
    private LockView lockView;
    private EditText emailInput;
    private EditText passwordInput;
    private TextView errorView;
    private Button loginButton;
    private View loginIssuesView;
    private View registerNowView;
    private LargeLoadingView loadingView;
    private TextChangeListener watcher;

    public LoginController(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected LoginPresenter createPresenter(Bundle args) {
        // The login provider comes from the application instance rather than from the args.
        return new LoginPresenter(App.getInstance().getLoginProvider());
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        lockView = (LockView) findView(R.id.login_lockView);
        errorView = (TextView) findView(R.id.login_errorView);
        emailInput = (EditText) findView(R.id.login_input_email);
        passwordInput = (EditText) findView(R.id.login_input_password);
        loginButton = (Button) findView(R.id.login_button);
        loginIssuesView = findView(R.id.login_loginIssues);
        registerNowView = findView(R.id.login_registerNow);
        // The loading overlay is made in code and appended as the last child of the root, which
        // must be a ViewGroup for the cast to hold.
        loadingView = LargeLoadingView.create(view.getContext());
        ((ViewGroup) view).addView(loadingView);

        loginButton.setOnClickListener(this);
        // Stays disabled until the presenter's onCredentialsChanged sees a valid email and a
        // non-empty password.
        loginButton.setEnabled(false);

        loginIssuesView.setOnClickListener(this);

        registerNowView.setOnClickListener(this);

        emailInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);

        // Starts locked. lockClicks() returns the Completable from unlock(), and the presenter chains
        // navigation on it.
        lockView.lock();
    }

    @Override
    protected void attachView(View view) {
        super.attachView(view);

        // attachView can run more than once for the same views, so the previous watcher is removed
        // first. Otherwise each attach would add another listener, and the presenter would be
        // called once per listener on every keystroke.
        if (watcher != null) {
            emailInput.removeTextChangedListener(watcher);
            passwordInput.removeTextChangedListener(watcher);
        }
        // One watcher serves both fields and always sends both current values, so editing either
        // field rechecks the pair.
        watcher = new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                ((LoginPresenter) LoginController.this.presenter)
                        .onCredentialsChanged(emailInput.getString(), passwordInput.getString());
            }
        };
        emailInput.addTextChangedListener(watcher);
        passwordInput.addTextChangedListener(watcher);

        // Setting each field to its own text fires the watcher, so the login button state is
        // recomputed at attach for any text already present.
        emailInput.setText(emailInput.getString());
        passwordInput.setText(passwordInput.getString());
    }

    @Override
    protected AnalyticsTracker.Screen getScreen() {
        return AnalyticsTracker.Screen.LOGIN;
    }

    @Override
    protected void onToolbarReady(Toolbar toolbar) {
        toolbar.setTitle(toolbar.getContext().getString(R.string.login_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_login;
    }

    // region OnFocusChangeListener
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Routed by view id. The presenter shows the invalid email message and the error icons
        // only when a field loses focus.
        switch (v.getId()) {
            case R.id.login_input_email:
                ((LoginPresenter) presenter).onEmailFocusChanged(emailInput.getString(), hasFocus);
                break;
            case R.id.login_input_password:
                ((LoginPresenter) presenter).onPasswordFocusChanged(passwordInput.getString(), hasFocus);
                break;
        }
    }
    // endregion

    // region OnClickListener
    @Override
    public void onClick(View view) {
        // Taps are dropped when ViewUtils.canClick() refuses them. For login, the keyboard is
        // hidden before the presenter is called.
        if (!ViewUtils.canClick()) return;
        switch (view.getId()) {
            case R.id.login_button:
                KeyboardUtils.hideKeyboard(view);
                ((LoginPresenter) presenter).login(emailInput.getString(), passwordInput.getString());
                break;
            case R.id.login_loginIssues:
                ((LoginPresenter) presenter).onLoginIssuesClicked();
                break;
            case R.id.login_registerNow:
                ((LoginPresenter) presenter).onRegisterNowClicked();
                break;
        }
    }
    // endregion

    @Override
    public void showError(nz.co.quanelin.twodegrees.error.Error error) {
        // Only err_unauthorised is handled here: progress is hidden, the invalid account message
        // replaces the error text, and both fields get the error icon. Any other code goes to
        // BaseController's handling.
        switch (error.getCode()) {
            case "err_unauthorised":
                setProgressVisible(false);
                errorView.setText(errorView.getResources().getString(R.string.login_error_invalidAccount));
                setEmailError(true);
                setPasswordError(true);
                break;

            default:
                super.showError(error);
                break;
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // The base progress is used only when the RN_BIG_BOY feature is on and hasInterceptor() is
        // true. In every other case, for example with the feature on but no interceptor, the
        // screen's own loading view is toggled.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && hasInterceptor()) {
            super.setProgressVisible(visible);
        } else {
            loadingView.setLoading(visible);
        }
    }

    @Override
    public Completable lockClicks() {
        return lockView.unlock();
    }

    @Override
    public void setErrorMessage(String message) {
        errorView.setText(message);
    }

    @Override
    public void setEmailError(boolean visible) {
        // A null drawable clears the icon. The icon sits in the left slot at its intrinsic size.
        final Drawable icon = visible
                ? ContextCompat.getDrawable(emailInput.getContext(), R.drawable.ic_loginerror)
                : null;
        emailInput.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    @Override
    public void setPasswordError(boolean visible) {
        final Drawable icon = visible
                ? ContextCompat.getDrawable(passwordInput.getContext(), R.drawable.ic_loginerror)
                : null;
        passwordInput.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
    }

    // Swallows every touch so disabled inputs can't be focused.
    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void setInputsEnabled(boolean enabled) {
        // Disabled inputs lose focusability and get a listener that consumes every touch. Enabled
        // inputs get null, which removes that listener. The presenter calls this with false while
        // a login is in progress.
        View.OnTouchListener touchListener = enabled ? null : LoginController::consumeTouch;
        emailInput.setFocusable(enabled);
        emailInput.setFocusableInTouchMode(enabled);
        emailInput.setOnTouchListener(touchListener);

        passwordInput.setFocusable(enabled);
        passwordInput.setFocusableInTouchMode(enabled);
        passwordInput.setOnTouchListener(touchListener);

        // Clickability is switched here instead of setEnabled, so the login button's enabled state
        // from setLoginEnabled survives a round of disabling and re-enabling the inputs.
        loginButton.setClickable(enabled);
        loginIssuesView.setClickable(enabled);
        registerNowView.setClickable(enabled);
    }

    /**
     * Lists test accounts: each row shows the username, type and description, with the type
     * coloured by its kind.
     */
    private static class TestUserAdapter extends BaseAdapter {

        private List<TestUser> users;

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int i) {
            return getUser(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id, so an item's id changes whenever the list
            // changes.
            return i;
        }

        public TestUser getUser(int i) {
            return users.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused, and only a null one is inflated. Every field is rebound
            // either way, so no text or colour carries over from a previous user.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                view = inflater.inflate(R.layout.view_test_user, viewGroup, false);
            }

            TestUser testUser = getUser(i);

            TextView nameView = view.findViewById(R.id.testUser_name);
            nameView.setText(testUser.username);

            TextView typeView = view.findViewById(R.id.testUser_type);
            typeView.setText(testUser.type);
            // A slash is checked first, so Prepay/Postpay is azure even though it starts with pre.
            // Otherwise a type starting with pre in any case is green (PREPAY) and any other is
            // orange (Postpay).
            if (testUser.isCombinedType()) {
                typeView.setTextColorResource(R.color.azure);
            } else {
                typeView.setTextColorResource(testUser.isPreRelease() ? R.color.bean_green : R.color.sunset_orange);
            }

            TextView descriptionView = view.findViewById(R.id.testUser_description);
            descriptionView.setText(testUser.description);
            descriptionView.hideWhenEmpty();

            return view;
        }
    }

    private static class TestUser {
        final String username;
        final String password;
        final String type;
        final String description;

        /**
         * Jackson builds instances through this constructor, matching each JSON property name to a
         * parameter; the fields are final and have no setters.
         */
        @JsonCreator
        private TestUser(
                @JsonProperty("username") String username,
                @JsonProperty("password") String password,
                @JsonProperty("type") String type,
                @JsonProperty("description") String description) {

            this.username = username;
            this.password = password;
            this.type = type;
            this.description = description;
        }

        /**
         * type must be non-null for both checks. isPreRelease compares in lower case, while
         * isCombinedType looks for a slash anywhere.
         */
        boolean isPreRelease() {
            return type.toLowerCase().startsWith("pre");
        }

        boolean isCombinedType() {
            return type.contains("/");
        }
    }

}
