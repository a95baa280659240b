/*
 * Binds the three views of a LegacyCountDownView by id when it is constructed, and nulls them
 * again on unbind. Construct it once per view and unbind it at most once, because a second unbind
 * throws.
 */
package link.prirovex.mikanandroid.ui.rank_up_test;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class LegacyCountDownView_ViewBinding implements Unbinder {
    private LegacyCountDownView target;

    public LegacyCountDownView_ViewBinding(LegacyCountDownView target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field if the id is missing from the
        // source view or the view there has another type.
        target.countTextView = Utils.findRequiredViewAsType(source, R.id.count_text_view, "field 'countTextView'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        LegacyCountDownView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.countTextView = null;
        target.progressBar = null;
        target.messageTextView = null;
    }
}
