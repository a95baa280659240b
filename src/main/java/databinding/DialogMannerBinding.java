/*
 * Inflates the manner notice layout and finds its confirm button by id once; getRoot gives the
 * view to place in a dialog.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import link.prirovex.mikanandroid.R;

/** View binding of dialog_manner, written from its caller (the four-choice test's manner-mode notice). */
public final class DialogMannerBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final View confirmButton;

  private DialogMannerBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.confirmButton = rootView.findViewById(R.id.confirm_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMannerBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated without a parent and left unattached, so the root has no layout
    // params until the dialog or caller adds it to a container.
    return new DialogMannerBinding(inflater.inflate(R.layout.dialog_manner, null, false));
  }
}
