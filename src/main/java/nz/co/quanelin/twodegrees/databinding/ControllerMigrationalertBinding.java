/*
 * Binds a ScrollView root holding a single call-to-action alert view. bind throws
 * NullPointerException with the resource name when that alert view is missing.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;
import android.widget.ScrollView;

import nz.co.quanelin.twodegrees.R;

import nz.co.quanelin.twodegrees.ui.ctaAlert.CtaAlertView;

import androidx.viewbinding.ViewBindings;

public final class ControllerMigrationalertBinding {
  private final ScrollView rootView;

  public final CtaAlertView ctaAlert;

  private ControllerMigrationalertBinding(ScrollView rootView, CtaAlertView ctaAlert) {
    this.rootView = rootView;
    this.ctaAlert = ctaAlert;
  }

  public static ControllerMigrationalertBinding bind(View rootView) {
    int id = R.id.migrationCtaAlert;
    CtaAlertView ctaAlert = (CtaAlertView) ViewBindings.findChildViewById(rootView, id);
    if (ctaAlert == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a ScrollView throws ClassCastException here, after the child lookup has
    // already succeeded.
    return new ControllerMigrationalertBinding((ScrollView) rootView, ctaAlert);
  }
}
