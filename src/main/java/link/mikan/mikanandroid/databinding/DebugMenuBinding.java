/*
 * Binds the debug menu's one button and wires it to a view model: bind checks that the button
 * exists, and setData stores the model and installs the click handler. Until setData runs, the
 * button has no handler from this class.
 */
package link.mikan.mikanandroid.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.ui.home.menus.setting.DebugMenuViewModel;

/**
 * Data binding of activity_debug_menu: its button asks the bound view model for the activity list.
 */
public final class DebugMenuBinding extends ViewDataBinding {
  @NonNull
  public final Button startActivityButton;

  private DebugMenuViewModel data;

  private DebugMenuBinding(@NonNull View root, @NonNull Button startActivityButton) {
    super(null, root, 0);
    this.startActivityButton = startActivityButton;
  }

  public DebugMenuViewModel getData() {
    return data;
  }

  public void setData(DebugMenuViewModel data) {
    this.data = data;
    // The lambda captures the argument, so each call replaces the listener and clicks reach the
    // model given most recently.
    startActivityButton.setOnClickListener(v -> data.onStartActivityClick());
  }

  @NonNull
  public static DebugMenuBinding bind(@NonNull View rootView) {
    Button startActivityButton = ViewBindings.findChildViewById(rootView, R.id.startActivityButton);
    if (startActivityButton == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.startActivityButton)));
    }
    return new DebugMenuBinding(rootView, startActivityButton);
  }
}
