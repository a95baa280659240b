/*
 * Binds the license screen's single WebView from an inflated root and checks it inline: an absent
 * webView id throws NullPointerException naming the resource before any binding is built.
 */
package link.mikan.mikanandroid.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import link.mikan.mikanandroid.R;

/**
 * Data binding of activity_license: the web view that shows the licences.
 */
public final class LicenseBinding extends ViewDataBinding {
  @NonNull
  public final WebView webView;

  private LicenseBinding(@NonNull View root, @NonNull WebView webView) {
    // Zero observed fields and no binding component; the base keeps the root for getRoot.
    super(null, root, 0);
    this.webView = webView;
  }

  @NonNull
  public static LicenseBinding bind(@NonNull View rootView) {
    WebView webView = ViewBindings.findChildViewById(rootView, R.id.webView);
    if (webView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.webView)));
    }
    return new LicenseBinding(rootView, webView);
  }
}
