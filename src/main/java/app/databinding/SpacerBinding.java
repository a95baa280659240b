package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of the spacer row (layout spacer), written from its caller (the reminder time list's SpacerItem). */
public final class SpacerBinding implements ViewBinding {
  @NonNull private final View rootView;

  private SpacerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SpacerBinding bind(@NonNull View rootView) {
    return new SpacerBinding(rootView);
  }
}
