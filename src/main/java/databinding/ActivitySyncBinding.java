/*
 * Inflates the sync screen's layout and keeps the inquiry answer text, the contact id text and the
 * copy button, found by id, plus the root for the caller's content view. It holds no logic:
 * filling the texts and handling the copy tap happen in the caller.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import link.prirovex.mikanandroid.R;

/** View binding of activity_sync, written from its caller (the sync screen): the inquiry text, the contact id and its copy button. */
public final class ActivitySyncBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final TextView inquiryAnswer;
  @NonNull public final TextView contactIdText;
  @NonNull public final View copyContactIdButton;

  private ActivitySyncBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.inquiryAnswer = rootView.findViewById(R.id.inquiry_answer);
    this.contactIdText = rootView.findViewById(R.id.contact_id_text);
    this.copyContactIdButton = rootView.findViewById(R.id.copy_contact_id_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySyncBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is returned detached.
    return new ActivitySyncBinding(inflater.inflate(R.layout.activity_sync, null, false));
  }
}
