/*
 * Holds the eight child views of a drawer item layout. The static bind method finds them in a
 * fixed order before the private constructor runs. Every public field of an instance returned by
 * bind is non-null, because any failed lookup leaves the labelled block and throws a
 * NullPointerException naming that id.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welveza.android.widget.TextView;
import nz.co.quanelin.twodegrees.R;

import androidx.viewbinding.ViewBindings;

public final class ViewDrawerItemBinding {
  private final View rootView;

  public final TextView boldNameView;

  public final ImageView chevronView;

  /**
   * Plain View fields: divider and dividerSpace are looked up without a narrower type, so a view
   * of any class under those ids is accepted.
   */
  public final View divider;

  public final View dividerSpace;

  public final ConstraintLayout headerView;

  public final ImageView iconView;

  public final TextView nameView;

  /**
   * This is the platform LinearLayout, not the library LinearLayout used by the drawer binding.
   */
  public final LinearLayout subItemsRoot;

  private ViewDrawerItemBinding(View rootView, TextView boldNameView,
      ImageView chevronView, View divider, View dividerSpace,
      ConstraintLayout headerView, ImageView iconView,
      TextView nameView, LinearLayout subItemsRoot) {
    this.rootView = rootView;
    this.boldNameView = boldNameView;
    this.chevronView = chevronView;
    this.divider = divider;
    this.dividerSpace = dividerSpace;
    this.headerView = headerView;
    this.iconView = iconView;
    this.nameView = nameView;
    this.subItemsRoot = subItemsRoot;
  }

  public static ViewDrawerItemBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // When several ids are absent, only the first in this order is reported, because the first
    // break ends the block. For example, if both chevronView and iconView are absent, the message
    // names drawerItem_chevronView.
    missingId: {
      id = R.id.drawerItem_boldNameView;
      TextView boldNameView = ViewBindings.findChildViewById(rootView, id);
      if (boldNameView == null) {
        break missingId;
      }

      id = R.id.drawerItem_chevronView;
      ImageView chevronView = ViewBindings.findChildViewById(rootView, id);
      if (chevronView == null) {
        break missingId;
      }

      id = R.id.drawerItem_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.drawerItem_dividerSpace;
      View dividerSpace = ViewBindings.findChildViewById(rootView, id);
      if (dividerSpace == null) {
        break missingId;
      }

      id = R.id.drawerItem_headerView;
      // The cast to ConstraintLayout happens at this assignment, so a view of a different class
      // under this id throws a ClassCastException.
      ConstraintLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.drawerItem_iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.drawerItem_nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.drawerItem_subItemsRoot;
      LinearLayout subItemsRoot = ViewBindings.findChildViewById(rootView, id);
      if (subItemsRoot == null) {
        break missingId;
      }

      return new ViewDrawerItemBinding(rootView, boldNameView, chevronView, divider, dividerSpace,
          headerView, iconView, nameView, subItemsRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
