/*
 * Binds a dashboard screen whose root is a DrawerLayout holding a footer container, a RecyclerView
 * of components, a navigation drawer view and a pull-to-refresh frame from the cube ptr library.
 * bind checks each required child in turn and throws on the first one that is absent. The drawer
 * layout itself is not looked up; it is taken from the root.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import nz.co.quanelin.twodegrees.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import nz.co.quanelin.twodegrees.ui.dashboard.drawer.DrawerView;
import nz.co.quanelin.twodegrees.ui.widget.FooterContainer;

import androidx.viewbinding.ViewBindings;

public final class ControllerDashboardBinding {
  private final DrawerLayout rootView;

  public final FooterContainer containerWithFooter;

  public final RecyclerView componentsList;

  public final DrawerView drawer;

  /**
   * Always the same object as the private root, exposed publicly so callers can reach DrawerLayout
   * methods.
   */
  public final DrawerLayout drawerLayout;

  public final PtrFrameLayout refreshLayout;

  private ControllerDashboardBinding(DrawerLayout rootView, FooterContainer containerWithFooter,
      RecyclerView componentsList, DrawerView drawer, DrawerLayout drawerLayout,
      PtrFrameLayout refreshLayout) {
    this.rootView = rootView;
    this.containerWithFooter = containerWithFooter;
    this.componentsList = componentsList;
    this.drawer = drawer;
    this.drawerLayout = drawerLayout;
    this.refreshLayout = refreshLayout;
  }

  public static ControllerDashboardBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.containerWithFooter;
      FooterContainer containerWithFooter = (FooterContainer) ViewBindings.findChildViewById(rootView, id);
      if (containerWithFooter == null) {
        break missingId;
      }

      id = R.id.dashboard_componentsList;
      RecyclerView componentsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (componentsList == null) {
        break missingId;
      }

      id = R.id.dashboard_drawer;
      DrawerView drawer = (DrawerView) ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }

      // Cast rather than searched for, because ViewBindings.findChildViewById only inspects
      // descendants and could never return the root itself. A root of another type fails here with
      // ClassCastException, before the refresh layout is looked up.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.dashboard_refreshLayout;
      PtrFrameLayout refreshLayout = (PtrFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new ControllerDashboardBinding((DrawerLayout) rootView, containerWithFooter,
          componentsList, drawer, drawerLayout, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
