/*
 * Binds the three text views of a version row holder to the views with matching ids in the row
 * layout, and clears them again on unbind. The constructor fills the holder's fields straight
 * away, and unbind nulls them.
 */
package link.mikan.mikanandroid.ui.setup;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class VersionListAdapter$VersionItemViewHolder_ViewBinding implements Unbinder {
    private VersionListAdapter.VersionItemViewHolder target;

    public VersionListAdapter$VersionItemViewHolder_ViewBinding(VersionListAdapter.VersionItemViewHolder target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_text_view, "field 'dateTextView'", TextView.class);
        target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        VersionListAdapter.VersionItemViewHolder target = this.target;
        // The target is cleared before the fields are, so a second unbind call throws instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.dateTextView = null;
        target.messageTextView = null;
    }
}
