/*
 * Inflates the class room layout, optionally into a parent, and finds its close button, list and
 * click blocking view by id once; getRoot returns whatever inflate returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import link.prirovex.mikanandroid.R;

/** View binding of fragment_for_school_class_room, written from its caller (the older class room page). */
public final class FragmentForSchoolClassRoomBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final View closeButton;
  @NonNull public final RecyclerView classRoomRecyclerView;
  @NonNull public final View clickBlockingView;

  private FragmentForSchoolClassRoomBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.closeButton = rootView.findViewById(R.id.close_button);
    this.classRoomRecyclerView = rootView.findViewById(R.id.class_room_recycler_view);
    this.clickBlockingView = rootView.findViewById(R.id.click_blocking_view);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForSchoolClassRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, LayoutInflater.inflate returns parent rather than the new
    // layout, so rootView becomes the parent and every lookup in the constructor starts from it.
    return new FragmentForSchoolClassRoomBinding(inflater.inflate(R.layout.fragment_for_school_class_room, parent, attachToParent));
  }
}
