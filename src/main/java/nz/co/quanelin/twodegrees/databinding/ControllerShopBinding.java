/*
 * Binds a shop screen: a ConstraintLayout root holding a RecyclerView of tiles and a toolbar. bind
 * finds the tile list first, then the toolbar, and throws NullPointerException naming whichever id
 * is missing first.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import nz.co.quanelin.twodegrees.R;

import nz.co.quanelin.twodegrees.ui.widget.Toolbar;

import androidx.viewbinding.ViewBindings;

public final class ControllerShopBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView tilesView;

  public final Toolbar toolbar;

  private ControllerShopBinding(ConstraintLayout rootView, RecyclerView tilesView,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.tilesView = tilesView;
    this.toolbar = toolbar;
  }

  public static ControllerShopBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.shop_tilesView;
      RecyclerView tilesView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (tilesView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after both lookups succeed; a different root
      // type raises ClassCastException instead of the missing-view error.
      return new ControllerShopBinding((ConstraintLayout) rootView, tilesView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
