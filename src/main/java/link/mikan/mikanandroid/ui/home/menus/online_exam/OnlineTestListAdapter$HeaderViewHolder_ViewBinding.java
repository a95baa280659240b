/*
 * Finds the header row's container view group and title text view by id inside the source view and
 * stores them in a HeaderViewHolder, where bind sets the background color and label. unbind clears
 * both references.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class OnlineTestListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private OnlineTestListAdapter.HeaderViewHolder target;

    public OnlineTestListAdapter$HeaderViewHolder_ViewBinding(OnlineTestListAdapter.HeaderViewHolder target, View source) {
        this.target = target;

        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        OnlineTestListAdapter.HeaderViewHolder target = this.target;
        // Bindings can be cleared only once, so a repeated call throws here instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.title = null;
    }
}
