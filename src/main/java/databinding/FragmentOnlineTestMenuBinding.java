/*
 * Inflates the test menu layout and finds its back button, tab row and pager by id once, so the
 * caller reaches all three through this one object. getRoot returns whatever inflate returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import link.mikan.mikanandroid.R;

/**
 * View binding of fragment_online_test_menu, written from its caller (OnlineTestMenuFragment): the
 * back button, the tabs and the pager of test lists.
 */
public final class FragmentOnlineTestMenuBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final View backButton;
  @NonNull public final TabLayout tabLayout;
  @NonNull public final ViewPager viewPager;

  private FragmentOnlineTestMenuBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.backButton = rootView.findViewById(R.id.back_button);
    this.tabLayout = rootView.findViewById(R.id.tab_layout);
    // The field is the older ViewPager widget, not ViewPager2, so the id must name that class; a
    // ViewPager2 under this id would fail the cast.
    this.viewPager = rootView.findViewById(R.id.view_pager);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnlineTestMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return new FragmentOnlineTestMenuBinding(inflater.inflate(R.layout.fragment_online_test_menu, parent, attachToParent));
  }
}
