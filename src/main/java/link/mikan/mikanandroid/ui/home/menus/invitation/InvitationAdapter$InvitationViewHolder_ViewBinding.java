/*
 * Binds a row holder's icon image and auto-fitting title text view from the row view in the
 * constructor, and clears both holder fields in unbind. InvitationViewHolder binds itself through
 * ButterKnife.bind, which creates this class, and it discards the returned Unbinder, so the holder
 * never calls unbind.
 */
package link.mikan.mikanandroid.ui.home.menus.invitation;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

import me.grantland.widget.AutofitTextView;

public class InvitationAdapter$InvitationViewHolder_ViewBinding implements Unbinder {
  private InvitationAdapter.InvitationViewHolder target;

  public InvitationAdapter$InvitationViewHolder_ViewBinding(InvitationAdapter.InvitationViewHolder target, View source) {
    this.target = target;

    target.invitationImageIconView = Utils.findRequiredViewAsType(source, R.id.invitation_image_icon_view, "field 'invitationImageIconView'", ImageView.class);
    // This required lookup throws if the row layout lacks this id or if the view found there is
    // not an AutofitTextView.
    target.invitationTextTitleView = Utils.findRequiredViewAsType(source, R.id.invitation_text_title_view, "field 'invitationTextTitleView'", AutofitTextView.class);
  }

  @Override
  public void unbind() {
    InvitationAdapter.InvitationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.invitationImageIconView = null;
    target.invitationTextTitleView = null;
  }
}
