/*
 * Attaches the tab strip and view pager under the given root view to the fragment's fields, and
 * clears both in unbind, which refuses to run twice.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class OnlineTestMenuFragment_ViewBinding implements Unbinder {
  private OnlineTestMenuFragment target;

  public OnlineTestMenuFragment_ViewBinding(OnlineTestMenuFragment target, View source) {
    this.target = target;

    // unbind clears both of these fields again, so adding a binding here means adding its null
    // assignment there too.
    target.tabLayout = Utils.a(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.a(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    OnlineTestMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
