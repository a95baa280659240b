/*
 * Assigns the fragment's list field from the achievement_list_view RecyclerView and nulls it again
 * on unbind, which may run only once; a second unbind throws because the target is already
 * cleared.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.achievement;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class AchievementListFragment_ViewBinding implements Unbinder {
    private AchievementListFragment target;

    public AchievementListFragment_ViewBinding(AchievementListFragment target, View source) {
        this.target = target;

        target.list = Utils.e(source, R.id.achievement_list_view, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AchievementListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
    }
}
