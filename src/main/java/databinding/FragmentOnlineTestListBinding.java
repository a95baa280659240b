/*
 * Inflates the test list layout and keeps its RecyclerView in the field list, found once by id;
 * getRoot returns the inflated view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import link.mikan.mikanandroid.R;

/** View binding of fragment_online_test_list, written from its caller (OnlineTestListFragment): the list of tests. */
public final class FragmentOnlineTestListBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final RecyclerView list;

  private FragmentOnlineTestListBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // The id must name a RecyclerView or a subclass; any other view type fails the assignment with
    // ClassCastException, and a missing id leaves list null.
    this.list = rootView.findViewById(R.id.list);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnlineTestListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return new FragmentOnlineTestListBinding(inflater.inflate(R.layout.fragment_online_test_list, parent, attachToParent));
  }
}
