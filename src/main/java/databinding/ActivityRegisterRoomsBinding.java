/*
 * Wraps the room registration layout's root and exposes its form fields, register button and their
 * container, each found once by id in the constructor. It extends the data binding base with no
 * component and no observed fields, so reading the fields and handling the button is left to the
 * caller.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import link.prirovex.mikanandroid.R;

/**
 * Data binding of activity_register_rooms: the room form's four fields, its button and the layout
 * that holds them.
 */
public final class ActivityRegisterRoomsBinding extends ViewDataBinding {
  @NonNull public final LinearLayout contentLayout;
  @NonNull public final EditText roomNameEditText;
  @NonNull public final EditText roomCodeEditText;
  @NonNull public final EditText roomDescriptionEditText;
  @NonNull public final EditText roomNoteEditText;
  @NonNull public final Button registerButton;

  private ActivityRegisterRoomsBinding(@NonNull View root) {
    super(null, root, 0);
    contentLayout = root.findViewById(R.id.content_layout);
    roomNameEditText = root.findViewById(R.id.room_name_edit_text);
    roomCodeEditText = root.findViewById(R.id.room_code_edit_text);
    roomDescriptionEditText = root.findViewById(R.id.room_description_edit_text);
    roomNoteEditText = root.findViewById(R.id.room_note_edit_text);
    registerButton = root.findViewById(R.id.register_button);
  }

  @NonNull
  public static ActivityRegisterRoomsBinding bind(@NonNull View rootView) {
    // Takes an already inflated root; no views are created here.
    return new ActivityRegisterRoomsBinding(rootView);
  }
}
