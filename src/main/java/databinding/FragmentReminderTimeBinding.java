/*
 * Inflates the reminder time layout and finds its list, tutorial view, next and add buttons, empty
 * view and list view by id once. Only nextButton is typed as Button; the others are plain View, so
 * their ids may name any view type. getRoot returns whatever inflate returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import link.prirovex.mikanandroid.R;

/** View binding of fragment_reminder_time, written from its caller (the reminder time page). */
public final class FragmentReminderTimeBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final RecyclerView recyclerView;
  @NonNull public final View tutorialView;
  @NonNull public final Button nextButton;
  @NonNull public final View addButton;
  @NonNull public final View emptyView;
  @NonNull public final View listView;

  private FragmentReminderTimeBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
    this.tutorialView = rootView.findViewById(R.id.tutorial_view);
    this.nextButton = rootView.findViewById(R.id.next_button);
    this.addButton = rootView.findViewById(R.id.add_button);
    this.emptyView = rootView.findViewById(R.id.empty_view);
    // listView is a plain View under its own id, separate from recyclerView, so the two fields can
    // refer to different views of the layout.
    this.listView = rootView.findViewById(R.id.list_view);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReminderTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return new FragmentReminderTimeBinding(inflater.inflate(R.layout.fragment_reminder_time, parent, attachToParent));
  }
}
