/*
 * Attaches a notification row's title and created-at text views to a
 * NotificationAdapter.NotificationViewHolder, and detaches them again. The constructor fills both
 * holder fields by id from the source view. unbind sets the fields back to null and releases the
 * target, so a repeated unbind throws IllegalStateException.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.notification;

import android.view.View;
import android.widget.TextView;

import bindingutils.ViewBindingUtils;

import butterknife.Unbinder;

import link.prirovex.mikanandroid.R;

public class NotificationAdapter$NotificationViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.NotificationViewHolder target;

  public NotificationAdapter$NotificationViewHolder_ViewBinding(NotificationAdapter.NotificationViewHolder target,
      View source) {
    this.target = target;

    target.notificationTextTitleView = ViewBindingUtils.findRequiredView(source, R.id.notification_text_title_view, "field 'notificationTextTitleView'", TextView.class);
    target.notificationTextCreatedAtView = ViewBindingUtils.findRequiredView(source, R.id.notification_text_created_at_view, "field 'notificationTextCreatedAtView'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationAdapter.NotificationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target cleared, the check above now fails on any further unbind.
    this.target = null;

    target.notificationTextTitleView = null;
    target.notificationTextCreatedAtView = null;
  }
}
