/*
 * Binds the title and creation-date text views of a notification row to a NotificationViewHolder's
 * fields by resource id; ButterKnife's lookup throws if either view is missing or is not a
 * TextView. unbind nulls both fields and this binding's reference, so calling it a second time
 * throws IllegalStateException.
 */
package link.mikan.mikanandroid.ui.home.menus.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class NotificationAdapter$NotificationViewHolder_ViewBinding implements Unbinder {

    private NotificationAdapter.NotificationViewHolder target;

    public NotificationAdapter$NotificationViewHolder_ViewBinding(NotificationAdapter.NotificationViewHolder target, View source) {
        this.target = target;

        target.notificationTextTitleView = Utils.findRequiredViewAsType(source, R.id.notification_text_title_view, "field 'notificationTextTitleView'", TextView.class);
        target.notificationTextCreatedAtView = Utils.findRequiredViewAsType(source, R.id.notification_text_created_at_view, "field 'notificationTextCreatedAtView'", TextView.class);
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
