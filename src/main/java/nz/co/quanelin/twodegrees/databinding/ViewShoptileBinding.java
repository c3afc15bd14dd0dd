/*
 * Wraps a shop tile layout by holding its root view plus typed references to a body text, an
 * image, a label container, a see-more button and a title text. bind looks up each child by id
 * under the given root in a fixed order. It calls the private constructor only after all five are
 * found. If any lookup returns null, it stops at that view and throws a NullPointerException
 * naming its resource, so a layout lacking one of these ids fails at bind time instead of later.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welveza.android.widget.Button;
import com.welveza.android.widget.TextView;
import nz.co.quanelin.twodegrees.R;

import androidx.viewbinding.ViewBindings;

public final class ViewShoptileBinding {
  /**
   * Holds the root passed to bind; every public field below is a view found beneath it.
   */
  private final View rootView;

  public final TextView bodyView;

  public final ImageView imageView;

  public final LinearLayout labelContainer;

  public final Button seeMoreButton;

  public final TextView titleView;

  private ViewShoptileBinding(View rootView, TextView bodyView,
      ImageView imageView, LinearLayout labelContainer,
      Button seeMoreButton, TextView titleView) {
    this.rootView = rootView;
    this.bodyView = bodyView;
    this.imageView = imageView;
    this.labelContainer = labelContainer;
    this.seeMoreButton = seeMoreButton;
    this.titleView = titleView;
  }

  public static ViewShoptileBinding bind(View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // Each break skips the return and drops to the error path with id still holding the failed
    // lookup. For example, if the image view is absent, id is R.id.shopTile_imageView and the
    // label, button and title are never searched.
    missingId: {
      id = R.id.shopTile_bodyView;
      TextView bodyView = ViewBindings.findChildViewById(rootView, id);
      if (bodyView == null) {
        break missingId;
      }

      id = R.id.shopTile_imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.shopTile_labelContainer;
      LinearLayout labelContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelContainer == null) {
        break missingId;
      }

      id = R.id.shopTile_seeMoreButton;
      Button seeMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreButton == null) {
        break missingId;
      }

      id = R.id.shopTile_titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ViewShoptileBinding(rootView, bodyView, imageView, labelContainer, seeMoreButton,
          titleView);
    }
    // Converts the numeric id into its full resource name so the exception message shows a
    // readable name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
