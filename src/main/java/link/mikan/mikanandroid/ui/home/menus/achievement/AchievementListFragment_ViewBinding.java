/*
 * Binds the fragment's list field to the RecyclerView with id achievement_list_view, and on unbind
 * clears that field and this binding's reference, so a second unbind throws.
 */
package link.mikan.mikanandroid.ui.home.menus.achievement;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class AchievementListFragment_ViewBinding implements Unbinder {

    private AchievementListFragment target;

    public AchievementListFragment_ViewBinding(AchievementListFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.achievement_list_view, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AchievementListFragment target = this.target;
        // Clearing the reference first makes a repeated unbind fail instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
    }
}
