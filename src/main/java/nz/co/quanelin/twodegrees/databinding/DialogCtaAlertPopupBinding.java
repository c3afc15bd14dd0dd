/*
 * Binds a popup whose FrameLayout root wraps a call-to-action alert view. The root itself doubles
 * as the popup layout field, so bind needs only one child lookup.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;
import android.widget.FrameLayout;

import nz.co.quanelin.twodegrees.R;

import nz.co.quanelin.twodegrees.ui.ctaAlert.CtaAlertView;

import androidx.viewbinding.ViewBindings;

public final class DialogCtaAlertPopupBinding {
  private final FrameLayout rootView;

  public final CtaAlertView ctaAlertView;

  public final FrameLayout popupLayout;

  private DialogCtaAlertPopupBinding(FrameLayout rootView, FrameLayout popupLayout,
      CtaAlertView ctaAlertView) {
    this.rootView = rootView;
    this.ctaAlertView = ctaAlertView;
    this.popupLayout = popupLayout;
  }

  public static DialogCtaAlertPopupBinding bind(View rootView) {
    // The cast happens before the lookup, so a root that is not a FrameLayout fails with
    // ClassCastException even when the alert view exists.
    FrameLayout popupLayout = (FrameLayout) rootView;

    int id = R.id.ctaAlertPopup_ctaAlertView;
    CtaAlertView ctaAlertView = (CtaAlertView) ViewBindings.findChildViewById(rootView, id);
    if (ctaAlertView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The same FrameLayout is passed twice, filling both the private root and the public
    // popupLayout field.
    return new DialogCtaAlertPopupBinding(popupLayout, popupLayout, ctaAlertView);
  }
}
