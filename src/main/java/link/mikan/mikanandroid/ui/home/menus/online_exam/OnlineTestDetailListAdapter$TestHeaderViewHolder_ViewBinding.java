/*
 * Looks up the header row's title text, description text and image by id inside the source view
 * and assigns them to a TestHeaderViewHolder, whose bind method then fills them. unbind drops all
 * three references and releases the holder.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class OnlineTestDetailListAdapter$TestHeaderViewHolder_ViewBinding implements Unbinder {
    private OnlineTestDetailListAdapter.TestHeaderViewHolder target;

    public OnlineTestDetailListAdapter$TestHeaderViewHolder_ViewBinding(OnlineTestDetailListAdapter.TestHeaderViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the row layout or the view has
        // the wrong type, and the quoted field name goes into that error message.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        OnlineTestDetailListAdapter.TestHeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.descriptionTextView = null;
        target.image = null;
    }
}
