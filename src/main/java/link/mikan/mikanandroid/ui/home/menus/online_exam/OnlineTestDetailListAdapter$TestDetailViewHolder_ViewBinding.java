/*
 * Connects a TestDetailViewHolder to the two text views in its row. The constructor looks each one
 * up by id inside the source view and stores it in the holder's fields, and unbind later clears
 * those fields.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class OnlineTestDetailListAdapter$TestDetailViewHolder_ViewBinding implements Unbinder {
    private OnlineTestDetailListAdapter.TestDetailViewHolder target;

    public OnlineTestDetailListAdapter$TestDetailViewHolder_ViewBinding(OnlineTestDetailListAdapter.TestDetailViewHolder target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        OnlineTestDetailListAdapter.TestDetailViewHolder target = this.target;
        // A second unbind call fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.descriptionTextView = null;
    }
}
