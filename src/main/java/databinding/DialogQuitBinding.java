/*
 * Inflates the pause layout and finds its three buttons by id once, so the caller can set the
 * continue, restart and quit actions on them before showing getRoot in a dialog.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import link.prirovex.mikanandroid.R;

/** View binding of dialog_quit, written from its caller (the online test's pause: continue, restart or quit). */
public final class DialogQuitBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final View continueButton;
  @NonNull public final View restartButton;
  @NonNull public final View quitButton;

  private DialogQuitBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.continueButton = rootView.findViewById(R.id.continue_button);
    this.restartButton = rootView.findViewById(R.id.restart_button);
    // Each lookup searches the whole tree under rootView; a missing id leaves the field null
    // despite its annotation.
    this.quitButton = rootView.findViewById(R.id.quit_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuitBinding inflate(@NonNull LayoutInflater inflater) {
    return new DialogQuitBinding(inflater.inflate(R.layout.dialog_quit, null, false));
  }
}
