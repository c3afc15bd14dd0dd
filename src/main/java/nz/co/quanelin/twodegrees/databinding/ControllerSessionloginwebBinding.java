/*
 * Binds a ConstraintLayout root containing a loading indicator, a web view from the app's own web
 * package, and a toolbar. bind looks them up in that order and returns a binding only if all three
 * exist. Otherwise it throws NullPointerException carrying the resource name of the first missing
 * id.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import nz.co.quanelin.twodegrees.R;

import nz.co.quanelin.twodegrees.ui.web.WebView;
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView;
import nz.co.quanelin.twodegrees.ui.widget.Toolbar;

import androidx.viewbinding.ViewBindings;

public final class ControllerSessionloginwebBinding {
  private final ConstraintLayout rootView;

  public final LargeLoadingView loadingView;

  public final Toolbar toolbar;

  public final WebView webView;

  /**
   * Parameters take the web view before the toolbar, unlike the field order, so bind must pass its
   * arguments positionally in that sequence.
   */
  private ControllerSessionloginwebBinding(ConstraintLayout rootView, LargeLoadingView loadingView,
      WebView webView, Toolbar toolbar) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  public static ControllerSessionloginwebBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.sessionLoginWeb_loadingView;
      LargeLoadingView loadingView = (LargeLoadingView) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.sessionLoginWeb_webView;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The toolbar id carries no screen prefix; it is the same id that other bindings here use
      // for their toolbar.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ControllerSessionloginwebBinding((ConstraintLayout) rootView, loadingView, webView,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
