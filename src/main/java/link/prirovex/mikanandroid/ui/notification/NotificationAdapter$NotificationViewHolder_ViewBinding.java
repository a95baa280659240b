/*
 * Assigns the title and created-at text views of a notification row holder, then clears them on
 * unbind. Each view comes from d_2.e, given the row's item view, the id, the field name and
 * TextView.class. unbind sets both fields and the target to null, and a second call throws.
 */
package link.prirovex.mikanandroid.ui.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import f4.d_2;

import link.prirovex.mikanandroid.R;

public class NotificationAdapter$NotificationViewHolder_ViewBinding implements Unbinder {
    private NotificationAdapter.NotificationViewHolder target;

    public NotificationAdapter$NotificationViewHolder_ViewBinding(NotificationAdapter.NotificationViewHolder target,
                                                                  View source) {
        this.target = target;

        // The holder's fields are assigned directly from this class, so they must stay non-private
        // and in this package.
        target.notificationTextTitleView = d_2.e(source, R.id.notification_text_title_view, "field 'notificationTextTitleView'", TextView.class);
        target.notificationTextCreatedAtView = d_2.e(source, R.id.notification_text_created_at_view, "field 'notificationTextCreatedAtView'", TextView.class);
    }

    @Override
    public void unbind() {
        NotificationAdapter.NotificationViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.notificationTextTitleView = null;
        target.notificationTextCreatedAtView = null;
    }
}
