/*
 * Holds direct references to the nine child views of a drawer layout, resolved once by the static
 * bind method. bind looks up each id under the given root in a fixed order. It calls the private
 * constructor only when all nine lookups succeed, so every public field of a returned instance is
 * non-null. When a lookup returns null, control jumps out of the labelled block and the last id
 * tried becomes an exception.
 */
package nz.co.quanelin.twodegrees.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.widget.CheckedTextView;
import com.welveza.android.widget.LinearLayout;
import com.welveza.android.widget.TextView;
import nz.co.quanelin.twodegrees.R;

import androidx.viewbinding.ViewBindings;

public final class ViewDrawerBinding {
  /**
   * The root passed to bind; every child below was found under it.
   */
  private final View rootView;

  public final RecyclerView connectionsList;

  public final LinearLayout contentRoot;

  public final ImageView exitButton;

  public final TextView footer;

  public final LinearLayout headerHolder;

  public final FrameLayout menuHolder;

  public final TextView nameView;

  /**
   * Typed as the library CheckedTextView, unlike nameView, which is a plain library TextView.
   */
  public final CheckedTextView numberView;

  public final ScrollView scroller;

  /**
   * Private, so bind is the only way to build an instance and its null checks cannot be skipped.
   */
  private ViewDrawerBinding(View rootView, RecyclerView connectionsList,
      LinearLayout contentRoot, ImageView exitButton,
      TextView footer, LinearLayout headerHolder,
      FrameLayout menuHolder, TextView nameView,
      CheckedTextView numberView, ScrollView scroller) {
    this.rootView = rootView;
    this.connectionsList = connectionsList;
    this.contentRoot = contentRoot;
    this.exitButton = exitButton;
    this.footer = footer;
    this.headerHolder = headerHolder;
    this.menuHolder = menuHolder;
    this.nameView = nameView;
    this.numberView = numberView;
    this.scroller = scroller;
  }

  public static ViewDrawerBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The id is assigned before each lookup, so after a break it still names the view that was not
    // found. For example, if the list and the content root are present but the exit button is not,
    // id holds R.id.drawer_exitBtn when control leaves the block.
    missingId: {
      id = R.id.drawer_connectionsList;
      // The generic lookup takes its type from this assignment, so a view of another class under
      // this id fails with a ClassCastException rather than returning null.
      RecyclerView connectionsList = ViewBindings.findChildViewById(rootView, id);
      if (connectionsList == null) {
        break missingId;
      }

      id = R.id.drawer_contentRoot;
      LinearLayout contentRoot = ViewBindings.findChildViewById(rootView, id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.drawer_exitBtn;
      ImageView exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.drawer_footer;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.drawer_headerHolder;
      LinearLayout headerHolder = ViewBindings.findChildViewById(rootView, id);
      if (headerHolder == null) {
        break missingId;
      }

      id = R.id.drawer_menuHolder;
      FrameLayout menuHolder = ViewBindings.findChildViewById(rootView, id);
      if (menuHolder == null) {
        break missingId;
      }

      id = R.id.drawer_nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.drawer_numberView;
      CheckedTextView numberView = ViewBindings.findChildViewById(rootView, id);
      if (numberView == null) {
        break missingId;
      }

      id = R.id.drawer_scroller;
      ScrollView scroller = ViewBindings.findChildViewById(rootView, id);
      if (scroller == null) {
        break missingId;
      }

      return new ViewDrawerBinding(rootView, connectionsList, contentRoot, exitButton, footer,
          headerHolder, menuHolder, nameView, numberView, scroller);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
