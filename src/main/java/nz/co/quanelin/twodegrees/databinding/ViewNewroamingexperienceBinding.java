/*
 * Holds the eight child views of the roaming layout: four body text views, a header text, an
 * image, a button and a HeaderView title. bind resolves them in field order and calls the private
 * constructor only once all are non-null. Callers therefore get either a fully bound instance or a
 * NullPointerException naming the first id not found.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;
import android.widget.ImageView;

import com.welveza.android.widget.Button;
import com.welveza.android.widget.TextView;
import nz.co.quanelin.twodegrees.R;

import nz.co.quanelin.twodegrees.ui.widget.HeaderView;

import androidx.viewbinding.ViewBindings;

public final class ViewNewroamingexperienceBinding {
  private final View rootView;

  public final TextView bodyAView;

  public final TextView bodyBView;

  public final TextView bodyCView;

  public final TextView bodyExtendedView;

  /**
   * A text view despite its name; the child typed as HeaderView is titleView.
   */
  public final TextView headerView;

  public final ImageView imageView;

  public final Button spendControlButton;

  /**
   * The app's HeaderView widget, distinct from the library TextView used by headerView.
   */
  public final HeaderView titleView;

  private ViewNewroamingexperienceBinding(View rootView, TextView bodyAView,
      TextView bodyBView, TextView bodyCView,
      TextView bodyExtendedView, TextView headerView,
      ImageView imageView, Button spendControlButton,
      HeaderView titleView) {
    this.rootView = rootView;
    this.bodyAView = bodyAView;
    this.bodyBView = bodyBView;
    this.bodyCView = bodyCView;
    this.bodyExtendedView = bodyExtendedView;
    this.headerView = headerView;
    this.imageView = imageView;
    this.spendControlButton = spendControlButton;
    this.titleView = titleView;
  }

  public static ViewNewroamingexperienceBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each id is written before its lookup, so the message after a break always matches the failed
    // step. For example, if the three body views are present but bodyExtendedView is not, id holds
    // R.id.newRoamingExperience_bodyExtendedView.
    missingId: {
      id = R.id.newRoamingExperience_bodyAView;
      TextView bodyAView = ViewBindings.findChildViewById(rootView, id);
      if (bodyAView == null) {
        break missingId;
      }

      id = R.id.newRoamingExperience_bodyBView;
      TextView bodyBView = ViewBindings.findChildViewById(rootView, id);
      if (bodyBView == null) {
        break missingId;
      }

      id = R.id.newRoamingExperience_bodyCView;
      TextView bodyCView = ViewBindings.findChildViewById(rootView, id);
      if (bodyCView == null) {
        break missingId;
      }

      id = R.id.newRoamingExperience_bodyExtendedView;
      TextView bodyExtendedView = ViewBindings.findChildViewById(rootView, id);
      if (bodyExtendedView == null) {
        break missingId;
      }

      id = R.id.newRoamingExperience_headerView;
      TextView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.newRoamingExperience_imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.newRoamingExperience_spendControlButton;
      // The button comes from the library widget package, not the platform's.
      Button spendControlButton = ViewBindings.findChildViewById(rootView, id);
      if (spendControlButton == null) {
        break missingId;
      }

      id = R.id.newRoamingExperience_titleView;
      HeaderView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ViewNewroamingexperienceBinding(rootView, bodyAView, bodyBView, bodyCView,
          bodyExtendedView, headerView, imageView, spendControlButton, titleView);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
