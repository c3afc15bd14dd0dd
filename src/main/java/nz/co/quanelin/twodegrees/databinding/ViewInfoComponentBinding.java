/*
 * Holds the body text, button and header of an info component layout, where the header is the
 * app's own HeaderView widget. bind finds the three children in that order and builds an instance
 * only if none is null. Otherwise it throws a NullPointerException naming the first id that was
 * not found.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;

import com.welveza.android.widget.Button;
import com.welveza.android.widget.TextView;
import nz.co.quanelin.twodegrees.R;

import nz.co.quanelin.twodegrees.ui.widget.HeaderView;

import androidx.viewbinding.ViewBindings;

public final class ViewInfoComponentBinding {
  private final View rootView;

  public final TextView bodyView;

  public final Button button;

  public final HeaderView headerView;

  private ViewInfoComponentBinding(View rootView, TextView bodyView,
      Button button, HeaderView headerView) {
    this.rootView = rootView;
    this.bodyView = bodyView;
    this.button = button;
    this.headerView = headerView;
  }

  public static ViewInfoComponentBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.infoComponent_bodyView;
      TextView bodyView = ViewBindings.findChildViewById(rootView, id);
      if (bodyView == null) {
        break missingId;
      }

      id = R.id.infoComponent_button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.infoComponent_headerView;
      // The lookup returns HeaderView typed by this assignment, so a view of any other class under
      // this id fails with a ClassCastException.
      HeaderView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      return new ViewInfoComponentBinding(rootView, bodyView, button, headerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
