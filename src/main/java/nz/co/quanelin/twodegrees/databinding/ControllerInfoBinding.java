/*
 * Wraps a LinearLayout root that contains one RecyclerView for content. bind finds that list by id
 * and throws NullPointerException naming the id if it is absent.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.quanelin.twodegrees.R;

import androidx.viewbinding.ViewBindings;

public final class ControllerInfoBinding {
  private final LinearLayout rootView;

  public final RecyclerView contentRecycler;

  private ControllerInfoBinding(LinearLayout rootView, RecyclerView contentRecycler) {
    this.rootView = rootView;
    this.contentRecycler = contentRecycler;
  }

  public static ControllerInfoBinding bind(View rootView) {
    int id = R.id.info_contentRecycler;
    RecyclerView contentRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
    if (contentRecycler == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast after the lookup, so a missing list is reported before a wrong root type
    // would be.
    return new ControllerInfoBinding((LinearLayout) rootView, contentRecycler);
  }
}
