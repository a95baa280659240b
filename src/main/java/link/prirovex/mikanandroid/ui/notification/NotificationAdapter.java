/*
 * RecyclerView adapter that shows notifications as rows with a title and a formatted creation
 * date, plus a click hook. addNotifications appends notifications to an internal list. Each row
 * holder gets its text views through Butterknife. Binding reads the item at the given position and
 * formats its date with DateParser. A row click looks up the clicked item and passes it to
 * onNotificationClick, which is empty here, so reacting to clicks needs a subclass that overrides
 * it.
 */
package link.prirovex.mikanandroid.ui.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Notification;
import link.prirovex.mikanandroid.utils.DateParser;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Typed as Object, but only addNotifications adds to it, and every reader casts elements back
     * to Notification.
     */
    private final List<Object> items = new ArrayList<>();

    private LayoutInflater inflater;

    public void addNotifications(Collection<Notification> notifications) {
        // positionStart is read before the add, so it is the index of the first new row. Example:
        // 5 existing items plus 3 new ones pass (5, 3) to L. Duplicates are appended again, not
        // merged.
        int positionStart = items.size();
        items.addAll(notifications);
        L(positionStart, notifications.size());
    }

    public NotificationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching, so its layout params suit the
        // RecyclerView, which attaches the row itself.
        View view = inflater.inflate(R.layout.list_row_notification, parent, false);
        final NotificationViewHolder holder = new NotificationViewHolder(view);
        // The listener is set once, when the holder is created, and serves every item the holder
        // later shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's position is read when the click happens, not when it is bound, so
                // it reflects later inserts. It is NO_POSITION (-1) while the row is being removed
                // or before a layout pass; such clicks are ignored.
                int position = holder.n();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Notification notification = (Notification)getItem(position);
                // getItem throws for an index outside the list instead of returning null, so this
                // check only skips a null element.
                if (notification == null) {
                    return;
                }
                onNotificationClick(notification);
            }
        });
        return holder;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    protected void onNotificationClick(Notification notification) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only NotificationViewHolder, whatever
        // the view type.
        NotificationViewHolder notificationViewHolder = (NotificationViewHolder)holder;

        Notification notification = (Notification)getItem(position);
        notificationViewHolder.notificationTextTitleView.setText(notification.getTitle());
        // If the date cannot be parsed, the date text is cleared so a recycled row shows no
        // stale date.
        try {
            notificationViewHolder.notificationTextCreatedAtView.setText(DateParser.formatDate(notification.getCreatedAt()));
        } catch (ParseException e) {
            notificationViewHolder.notificationTextCreatedAtView.setText(null);
            e.printStackTrace();
        }
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        @BindView
        TextView notificationTextTitleView;

        @BindView
        TextView notificationTextCreatedAtView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            // Butterknife fills the two annotated fields from itemView once, when the holder is
            // constructed.
            ButterKnife.bind(this, itemView);
        }
    }
}
