/*
 * Feeds a RecyclerView a fixed two-row invitation menu, one row per InvitationType, and carries
 * out the chosen invitation when a row is tapped. onCreateViewHolder inflates the row and attaches
 * the click listener, and onBindViewHolder fills in the label and icon for the row's type.
 * performAction logs an analytics event and then either opens a share flow or copies the
 * invitation text to the clipboard. Row order and count come from the types list, so each position
 * maps straight to a list index.
 */
package link.mikan.mikanandroid.ui.home.menus.invitation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import link.mikan.mikanandroid.PrirovexApplication;
import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.utils.ShareUtils;

import me.grantland.widget.AutofitTextView;

public class InvitationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private LayoutInflater inflater;

  public InvitationAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  /**
   * Each constant's label is both the row title and the "type" value sent with the invite
   * analytics event, so changing a label changes the logged data.
   */
  public enum InvitationType {

    SHARE("シェアするアプリを選択する"),
    COPY("文章をコピーする");

    private final String label;

    InvitationType(String label) {
      this.label = label;
    }

    public String getLabel() {
      return label;
    }
  }

  /**
   * Fixed order: position 0 is SHARE and position 1 is COPY. getItemCount and getType both read
   * this list.
   */
  private final List<InvitationType> types = new ArrayList<InvitationType>() {
    {
      add(InvitationType.SHARE);
      add(InvitationType.COPY);
    }
  };

  @Override
  public int getItemCount() {
    return types.size();
  }

  /**
   * Logs before branching, so both share and copy record the event even if the action that follows
   * throws.
   */
  void performAction(InvitationType type) {
    Bundle params = new Bundle();
    params.putString("type", type.getLabel());
    PrirovexApplication.getAnalytics(context).logEvent("invite", params);

    String urlInvite = context.getString(R.string.onelink_url_invite);
    // The invitation link is put into the message template's format placeholder, so the message
    // carries the URL. The SHARE branch also passes the URL on its own.
    String message = String.format(context.getString(R.string.share_message_invitation), urlInvite);

    switch (type) {
      case SHARE:
        ShareUtils.share(context, message, context.getString(R.string.onelink_url_invite), ShareUtils.loadDrawable(context, R.drawable.img_share_rankup));
        break;
      case COPY:
        // Builds a plain-text clip labelled with a resource title, and the toast that follows is
        // the only confirmation this code gives the user.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText(context.getString(R.string.share_chooser_title_test_result), message);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "コピーしました", Toast.LENGTH_SHORT).show();
        break;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View convertView = inflater.inflate(R.layout.list_row_invitation, parent, false);
    InvitationViewHolder holder = new InvitationViewHolder(convertView);
    // The type is looked up through holder.getAdapterPosition() when the row is clicked, not captured here, because
    // one holder is reused across positions.
    holder.itemView.setOnClickListener(v -> performAction(getType(holder.getAdapterPosition())));
    return holder;
  }

  public InvitationType getType(int position) {
    // Throws IndexOutOfBoundsException for any position outside 0 to 1.
    return types.get(position);
  }

  static class InvitationViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.invitation_image_icon_view) ImageView invitationImageIconView;
    @BindView(R.id.invitation_text_title_view) AutofitTextView invitationTextTitleView;

    public InvitationViewHolder(View converView) {
      super(converView);
      ButterKnife.bind(this, converView);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    InvitationViewHolder invitationViewHolder = (InvitationViewHolder) holder;
    // Label and icon are set on every bind because holders are recycled between the two positions.
    InvitationType type = getType(position);
    invitationViewHolder.invitationTextTitleView.setText(type.getLabel());
    switch (type) {
      case COPY:
        invitationViewHolder.invitationImageIconView.setImageResource(R.drawable.ic_content_copy);
        break;
      case SHARE:
        invitationViewHolder.invitationImageIconView.setImageResource(R.drawable.ic_share_variant);
        break;
    }
  }

}
