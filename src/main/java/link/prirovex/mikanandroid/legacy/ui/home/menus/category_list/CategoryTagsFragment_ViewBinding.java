/*
 * Binds the recycler tab layout, view pager and progress bar of a CategoryTagsFragment's layout to
 * its fields, and later clears them. The constructor looks each view up by id in the source view,
 * checked against the expected type. unbind sets the same fields to null and drops the target, so
 * a second call throws IllegalStateException.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.category_list;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import bindingutils.ViewBindingUtils;

import butterknife.Unbinder;

import com.nshmura.recyclertablayout.RecyclerTabLayout;

import link.prirovex.mikanandroid.R;

public final class CategoryTagsFragment_ViewBinding implements Unbinder {
  private CategoryTagsFragment target;

  public CategoryTagsFragment_ViewBinding(CategoryTagsFragment target, View source) {
    this.target = target;

    target.tabLayout = ViewBindingUtils.findRequiredViewAsType(source, R.id.recycler_tab_layout, "field 'tabLayout'", RecyclerTabLayout.class);
    target.pager = ViewBindingUtils.findRequiredViewAsType(source, R.id.view_pager, "field 'pager'", ViewPager.class);
    target.progress = ViewBindingUtils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CategoryTagsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind fail the null check above.
    this.target = null;

    target.tabLayout = null;
    target.pager = null;
    target.progress = null;
  }
}
