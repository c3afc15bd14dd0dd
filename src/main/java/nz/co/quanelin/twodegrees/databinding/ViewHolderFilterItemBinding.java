/*
 * Holds the check box, info button and name view of a filter item layout, looked up by the static
 * bind method in that order. The private constructor runs only after all three are found. A
 * missing view stops the lookup and throws a NullPointerException carrying that id's resource
 * name.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.welveza.android.widget.TextView;
import nz.co.quanelin.twodegrees.R;

import androidx.viewbinding.ViewBindings;

public final class ViewHolderFilterItemBinding {
  private final View rootView;

  public final CheckBox checkBox;

  public final ImageButton infoButton;

  public final TextView nameView;

  private ViewHolderFilterItemBinding(View rootView, CheckBox checkBox,
      ImageButton infoButton, TextView nameView) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.infoButton = infoButton;
    this.nameView = nameView;
  }

  public static ViewHolderFilterItemBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // If the check box is present but the info button is not, the break leaves id as
    // R.id.filterItem_infoButton, and the name view is never looked up.
    missingId: {
      id = R.id.filterItem_checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.filterItem_infoButton;
      ImageButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.filterItem_nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      return new ViewHolderFilterItemBinding(rootView, checkBox, infoButton, nameView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
