/*
 * Looks up the test row's title, examinee count, period and circle views by id inside the source
 * view and assigns them to an OnlineTestViewHolder, whose bind fills them for each test. unbind
 * sets every field and the stored target back to null.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class OnlineTestListAdapter$OnlineTestViewHolder_ViewBinding implements Unbinder {
    private OnlineTestListAdapter.OnlineTestViewHolder target;

    public OnlineTestListAdapter$OnlineTestViewHolder_ViewBinding(OnlineTestListAdapter.OnlineTestViewHolder target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        target.examineeNumTextView = Utils.findRequiredViewAsType(source, R.id.examinee_num_text_view, "field 'examineeNumTextView'", TextView.class);
        target.periodTextView = Utils.findRequiredViewAsType(source, R.id.period_text_view, "field 'periodTextView'", TextView.class);
        // The circle is kept as a plain View, so it is fetched without a type check.
        target.circle = Utils.findRequiredView(source, R.id.circle, "field 'circle'");
    }

    @Override
    public void unbind() {
        OnlineTestListAdapter.OnlineTestViewHolder target = this.target;
        // A second unbind call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.examineeNumTextView = null;
        target.periodTextView = null;
        target.circle = null;
    }
}
