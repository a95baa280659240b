/*
 * Binds the notification list's RecyclerView, and the image and text shown for an empty list, onto
 * the fragment, and releases them in unbind. unbind throws if called twice, because it nulls the
 * stored target before clearing the three fields.
 */
package link.mikan.mikanandroid.ui.home.menus.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    target.listView = Utils.a(source, R.id.notification_list_view, "field 'listView'", RecyclerView.class);
    target.emptyImage = Utils.a(source, R.id.empty_image, "field 'emptyImage'", ImageView.class);
    target.emptyTextView = Utils.a(source, R.id.empty_text, "field 'emptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    // Guards against a repeated unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.emptyImage = null;
    target.emptyTextView = null;
  }
}
