/*
 * RecyclerView adapter that shows a growing list of notifications, one row each, with a title and
 * a formatted creation date. addNotifications appends items and reports the insertion, and getItem
 * and getItemCount read from the same list. onCreateViewHolder inflates a row and attaches a click
 * listener. That listener finds the row's current notification and passes it to
 * onNotificationClick, which is empty here and can be overridden by a subclass to react to the
 * click.
 */
package link.mikan.mikanandroid.ui.home.menus.notification;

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

import link.mikan.mikanandroid.R;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Notification;
import link.mikan.mikanandroid.utils.DateFormatter;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as Object, but only addNotifications adds to it, so every element is a Notification and
     * the casts in binding and clicking hold.
     */
    private final List<Object> items = new ArrayList<>();
    private LayoutInflater inflater;

    public NotificationAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
        Notification notification = (Notification) getItem(i);
        holder.notificationTextTitleView.setText(notification.getTitle());
        // An unparseable creation date is logged and the date view is cleared, so a recycled row
        // does not show another notification's date.
        try {
            holder.notificationTextCreatedAtView.setText(DateFormatter.formatDate(notification.getCreatedAt()));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.notificationTextCreatedAtView.setText("");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = this.inflater.inflate(R.layout.list_row_notification, viewGroup, false);
        final NotificationViewHolder holder = new NotificationViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so a recycled holder resolves to
                // the row it shows now, not the row it was created for.
                Notification notification = (Notification) getItem(holder.getAdapterPosition());
                // A null element in the added collection gives a row whose click does nothing.
                if (notification == null) {
                    return;
                }
                onNotificationClick(notification);
            }
        });
        return holder;
    }


    public void addNotifications(Collection<Notification> data) {
        int oldSize = items.size();
        this.items.addAll(data);
        // With 3 existing items and 2 added, positions 3 and 4 are reported as inserted; an empty
        // collection reports a range of 0.
        notifyItemRangeInserted(oldSize, data.size());
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    protected void onNotificationClick(Notification notification) {
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.notification_text_title_view)
        TextView notificationTextTitleView;

        @BindView(R.id.notification_text_created_at_view)
        TextView notificationTextCreatedAtView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
