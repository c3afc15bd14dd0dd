/*
 * Binds a plan summary screen under a LinearLayout root: a scrolling content area, a loading
 * indicator, plan text views, a view-plans button, and a no-automatic-payment notice with its
 * divider. bind looks up the seven children in a fixed order and jumps out of the labeled block on
 * the first null, so the shared error path reports that id. Only when all seven are present does
 * it cast the root and build the binding.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welveza.android.widget.Button;
import com.welveza.android.widget.TextView;
import nz.co.quanelin.twodegrees.R;

import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView;

import androidx.viewbinding.ViewBindings;

public final class ControllerPlansummaryBinding {
  private final LinearLayout rootView;

  /**
   * Typed as ScrollView, so the layout must use that class or a subclass for this id, or bind
   * throws ClassCastException.
   */
  public final ScrollView contentView;

  public final LargeLoadingView loadingView;

  /**
   * A plain View: bind applies no cast, so any view type with this id satisfies it.
   */
  public final View noAutomaticPaymentDivider;

  public final TextView noAutomaticPaymentView;

  public final TextView planDetailsView;

  public final Button viewPlansButton;

  public final TextView yourPlanView;

  private ControllerPlansummaryBinding(LinearLayout rootView, ScrollView contentView,
      LargeLoadingView loadingView, View noAutomaticPaymentDivider, TextView noAutomaticPaymentView,
      TextView planDetailsView, Button viewPlansButton, TextView yourPlanView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.loadingView = loadingView;
    this.noAutomaticPaymentDivider = noAutomaticPaymentDivider;
    this.noAutomaticPaymentView = noAutomaticPaymentView;
    this.planDetailsView = planDetailsView;
    this.viewPlansButton = viewPlansButton;
    this.yourPlanView = yourPlanView;
  }

  /**
   * For example, if the layout lacks only the divider, the first two lookups succeed and the third
   * returns null. The exception then names the divider id, and the later views are never looked
   * up.
   */
  public static ControllerPlansummaryBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.planSummary_contentView;
      ScrollView contentView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.planSummary_loadingView;
      LargeLoadingView loadingView = (LargeLoadingView) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.planSummary_noAutomaticPayment_divider;
      View noAutomaticPaymentDivider = ViewBindings.findChildViewById(rootView, id);
      if (noAutomaticPaymentDivider == null) {
        break missingId;
      }

      id = R.id.planSummary_noAutomaticPaymentView;
      TextView noAutomaticPaymentView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noAutomaticPaymentView == null) {
        break missingId;
      }

      id = R.id.planSummary_planDetailsView;
      TextView planDetailsView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (planDetailsView == null) {
        break missingId;
      }

      id = R.id.planSummary_viewPlansButton;
      Button viewPlansButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (viewPlansButton == null) {
        break missingId;
      }

      id = R.id.planSummary_yourPlanView;
      TextView yourPlanView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yourPlanView == null) {
        break missingId;
      }

      // The root is cast last, so a wrong root type shows up only after every child has been
      // found.
      return new ControllerPlansummaryBinding((LinearLayout) rootView, contentView, loadingView,
          noAutomaticPaymentDivider, noAutomaticPaymentView, planDetailsView, viewPlansButton,
          yourPlanView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
