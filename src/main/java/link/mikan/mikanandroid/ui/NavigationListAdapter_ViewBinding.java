/*
 * Wires the three view fields of a NavigationListAdapter to views found by id in a row, and clears
 * them on unbind. Each construction overwrites the fields, so the adapter's fields follow the
 * latest source view.
 */
package link.mikan.mikanandroid.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class NavigationListAdapter_ViewBinding implements Unbinder {
  private NavigationListAdapter target;

  @UiThread
  public NavigationListAdapter_ViewBinding(NavigationListAdapter target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted string names the
    // field in the error raised when it is missing.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.title, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationListAdapter target = this.target;
    // The first call nulls target, so any further unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.image = null;
    target.text = null;
  }
}
