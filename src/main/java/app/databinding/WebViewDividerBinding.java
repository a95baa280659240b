/*
 * Binds a ConstraintLayout with back and close image buttons, a Material divider, a content
 * container and a WebView. inflate builds the tree and passes its root to bind, which finds the
 * five children by id in order. The binding is built only when all five are present; the first
 * missing one stops the search and is named in the thrown NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

public final class WebViewDividerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final MaterialDivider divider;

  /**
   * Found through the web_view_layout id, so that name, not contentLayout, appears in a
   * missing-view error.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final WebView webView;

  private WebViewDividerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ImageButton closeButton,
      @NonNull MaterialDivider divider, @NonNull ConstraintLayout contentLayout,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.divider = divider;
    this.contentLayout = contentLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root unattached.
   */
  @NonNull
  public static WebViewDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only contributes layout params; attachToParent true needs a non-null parent for
   * addView.
   */
  @NonNull
  public static WebViewDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutResources.web_view_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewDividerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order is back_button, close_button, divider, web_view_layout, webView; with divider
      // and webView both absent, the error names divider.
      id = IdResources.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = IdResources.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = IdResources.divider;
      // The result is cast to MaterialDivider on assignment, so a view with this id of any other
      // class throws ClassCastException.
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = IdResources.web_view_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = IdResources.webView;
      // Lookups search the root's whole subtree, so the WebView is found whether or not it sits
      // inside contentLayout.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, after all lookups, so a root of another class
      // throws ClassCastException.
      return new WebViewDividerBinding((ConstraintLayout) rootView, backButton, closeButton,
          divider, contentLayout, webView);
    }
    // Converts the failing id to its resource name; an id with no name throws
    // Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
