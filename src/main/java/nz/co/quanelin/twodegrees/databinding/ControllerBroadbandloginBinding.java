/*
 * Gives typed access to a broadband login form under a ConstraintLayout root: error text,
 * forgot-password control, loading indicator, login button, username and password fields, a scroll
 * container and the toolbar. bind resolves these eight ids one by one. The labeled block lets any
 * failed lookup jump straight to the shared error path, where id still holds the id that failed. A
 * binding is produced only when all eight views are present.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welveza.android.widget.Button;
import com.welveza.android.widget.EditText;
import com.welveza.android.widget.TextView;
import nz.co.quanelin.twodegrees.R;

import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView;
import nz.co.quanelin.twodegrees.ui.widget.Toolbar;

import androidx.viewbinding.ViewBindings;

public final class ControllerBroadbandloginBinding {
  private final ConstraintLayout rootView;

  public final TextView errorView;

  /**
   * Declared as the library TextView even though it is named as a button, so only TextView members
   * are reachable through this field.
   */
  public final TextView forgotPasswordButton;

  public final LargeLoadingView loadingView;

  public final Button loginButton;

  public final EditText passwordInput;

  public final EditText usernameInput;

  public final ScrollView scrollView;

  public final Toolbar toolbar;

  private ControllerBroadbandloginBinding(ConstraintLayout rootView, TextView errorView,
      TextView forgotPasswordButton, LargeLoadingView loadingView, Button loginButton,
      EditText passwordInput, EditText usernameInput, ScrollView scrollView, Toolbar toolbar) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.forgotPasswordButton = forgotPasswordButton;
    this.loadingView = loadingView;
    this.loginButton = loginButton;
    this.passwordInput = passwordInput;
    this.usernameInput = usernameInput;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  /**
   * Breaking out of the labeled block skips the constructor call and leaves id set to the lookup
   * that returned null. The root is cast to ConstraintLayout only after every child is found, and
   * that cast throws ClassCastException if the layout has another root type.
   */
  public static ControllerBroadbandloginBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.broadbandLogin_errorView;
      TextView errorView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.broadbandLogin_forgotPasswordButton;
      TextView forgotPasswordButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.broadbandLogin_loadingView;
      LargeLoadingView loadingView = (LargeLoadingView) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.broadbandLogin_loginButton;
      Button loginButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.broadbandLogin_passwordInput;
      EditText passwordInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.broadbandLogin_usernameInput;
      EditText usernameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      // This id follows a different naming pattern from the field it fills. If the layout renames
      // it without this line changing, the lookup returns null and bind throws.
      id = R.id.broadbandLogin_View;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ControllerBroadbandloginBinding((ConstraintLayout) rootView, errorView,
          forgotPasswordButton, loadingView, loginButton, passwordInput, usernameInput, scrollView,
          toolbar);
    }
    // getResourceName turns the numeric id into its package-qualified name, so the exception text
    // is readable rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
