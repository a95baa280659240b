/*
 * Binds the tab layout, view pager and progress bar of a CategoryTagsFragment by resource id,
 * casting each to its field's type; ButterKnife throws if a view is missing or has a different
 * type. unbind clears those three fields and this binding's reference, so it may run only once for
 * each binding.
 */
package link.mikan.mikanandroid.ui.home.menus.category_list;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nshmura.recyclertablayout.RecyclerTabLayout;

import link.mikan.mikanandroid.R;

public final class CategoryTagsFragment_ViewBinding implements Unbinder {
    private CategoryTagsFragment target;

    public CategoryTagsFragment_ViewBinding(CategoryTagsFragment target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.recycler_tab_layout, "field 'tabLayout'", RecyclerTabLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'pager'", ViewPager.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        CategoryTagsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so a later unbind throws
        // IllegalStateException.
        this.target = null;

        target.tabLayout = null;
        target.pager = null;
        target.progress = null;
    }
}
