/*
 * Assigns InvitationFragment's RecyclerView field from the inflated layout in the constructor and
 * nulls it in unbind. Unbind may run only once, and a second call throws because target is then
 * null.
 */
package link.mikan.mikanandroid.ui.home.menus.invitation;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class InvitationFragment_ViewBinding implements Unbinder {
  private InvitationFragment target;

  public InvitationFragment_ViewBinding(InvitationFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.invitation_list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InvitationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
