/*
 * Exposes login-and-security settings views under a LinearLayout root: a broadband section made of
 * header text, body text, a button and a divider, plus a remember-me switch. bind resolves them in
 * declaration order. It either returns a binding holding all five views or throws a
 * NullPointerException naming the first id that could not be found.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.welveza.android.widget.Button;
import com.welveza.android.widget.TextView;
import nz.co.quanelin.twodegrees.R;

import androidx.viewbinding.ViewBindings;

public final class ControllerLoginandsecurityBinding {
  private final LinearLayout rootView;

  public final TextView broadbandBodyView;

  public final Button broadbandButton;

  /**
   * A plain View with no cast in bind, so any widget type in the layout is accepted for this id.
   */
  public final View broadbandDivider;

  public final TextView broadbandHeaderView;

  /**
   * An AndroidX SwitchCompat, unlike the library widgets used for the text and button fields.
   */
  public final SwitchCompat rememberMeSwitch;

  private ControllerLoginandsecurityBinding(LinearLayout rootView, TextView broadbandBodyView,
      Button broadbandButton, View broadbandDivider, TextView broadbandHeaderView,
      SwitchCompat rememberMeSwitch) {
    this.rootView = rootView;
    this.broadbandBodyView = broadbandBodyView;
    this.broadbandButton = broadbandButton;
    this.broadbandDivider = broadbandDivider;
    this.broadbandHeaderView = broadbandHeaderView;
    this.rememberMeSwitch = rememberMeSwitch;
  }

  public static ControllerLoginandsecurityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.loginAndSecurity_broadbandBodyView;
      TextView broadbandBodyView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (broadbandBodyView == null) {
        break missingId;
      }

      id = R.id.loginAndSecurity_broadbandButton;
      Button broadbandButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (broadbandButton == null) {
        break missingId;
      }

      id = R.id.loginAndSecurity_broadbandDivider;
      // There is no cast here, so unlike the other lookups this one cannot fail with
      // ClassCastException; only a null result aborts.
      View broadbandDivider = ViewBindings.findChildViewById(rootView, id);
      if (broadbandDivider == null) {
        break missingId;
      }

      id = R.id.loginAndSecurity_broadbandHeaderView;
      TextView broadbandHeaderView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (broadbandHeaderView == null) {
        break missingId;
      }

      id = R.id.loginAndSecurity_rememberMe_switch;
      SwitchCompat rememberMeSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (rememberMeSwitch == null) {
        break missingId;
      }

      return new ControllerLoginandsecurityBinding((LinearLayout) rootView, broadbandBodyView,
          broadbandButton, broadbandDivider, broadbandHeaderView, rememberMeSwitch);
    }
    // Reached only through a break, so id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
