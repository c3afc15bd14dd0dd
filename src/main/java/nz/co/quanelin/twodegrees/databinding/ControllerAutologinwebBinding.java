/*
 * Holds typed references to the loading indicator, the web view and the toolbar found under a
 * ConstraintLayout root. Callers pass an already inflated root to bind. It looks up each child by
 * resource id and stops at the first one that is absent. It then either returns a binding whose
 * public fields point at those views or throws an exception naming the missing id.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import nz.co.quanelin.twodegrees.R;

import nz.co.quanelin.twodegrees.ui.web.WebView;
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView;
import nz.co.quanelin.twodegrees.ui.widget.Toolbar;

import androidx.viewbinding.ViewBindings;

public final class ControllerAutologinwebBinding {
  private final ConstraintLayout rootView;

  public final LargeLoadingView loadingView;

  public final Toolbar toolbar;

  public final WebView webView;

  /**
   * Parameters take the web view before the toolbar, unlike the field order, so bind must pass its
   * arguments in that sequence.
   */
  private ControllerAutologinwebBinding(ConstraintLayout rootView, LargeLoadingView loadingView,
      WebView webView, Toolbar toolbar) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  /**
   * Lookups run in a fixed order, so if several views are missing, the error names whichever comes
   * first: loading view, then web view, then toolbar.
   */
  public static ControllerAutologinwebBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.autoLoginWeb_loadingView;
      LargeLoadingView loadingView = (LargeLoadingView) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.autoLoginWeb_webView;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ControllerAutologinwebBinding((ConstraintLayout) rootView, loadingView, webView,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
