/*
 * Inflates the sign-in layout and finds its back and login buttons, the three text inputs and the
 * password visibility toggle, each by id once in the constructor. The caller reaches the inputs
 * and buttons through these fields. getRoot is the inflated view or, when the layout is attached
 * to a parent, the parent itself.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import link.prirovex.mikanandroid.R;

/** View binding of fragment_for_school_login, written from its caller (the older school sign-in page). */
public final class FragmentForSchoolLoginBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final View backButton;
  @NonNull public final Button loginButton;
  @NonNull public final EditText idInputText;
  @NonNull public final EditText classCodeInputText;
  @NonNull public final EditText passwordInputText;
  @NonNull public final ImageView passwordVisibilityButton;

  private FragmentForSchoolLoginBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.backButton = rootView.findViewById(R.id.back_button);
    this.loginButton = rootView.findViewById(R.id.login_button);
    this.idInputText = rootView.findViewById(R.id.id_input_text);
    this.classCodeInputText = rootView.findViewById(R.id.class_code_input_text);
    this.passwordInputText = rootView.findViewById(R.id.password_input_text);
    // The toggle is typed as ImageView, so the view under this id must be an ImageView or a
    // subclass, or the assignment throws ClassCastException.
    this.passwordVisibilityButton = rootView.findViewById(R.id.password_visibility_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForSchoolLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return new FragmentForSchoolLoginBinding(inflater.inflate(R.layout.fragment_for_school_login, parent, attachToParent));
  }
}
