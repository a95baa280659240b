/*
 * Shows notifications in a RecyclerView as rows with a title and a formatted creation date.
 * addItems appends to one shared list and announces only the inserted range. onCreateViewHolder
 * inflates each row and attaches a click listener, which maps the row's current position back to
 * its Notification and passes it to onItemClick. onItemClick is an empty protected method that
 * subclasses can override.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.notification;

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
import link.prirovex.mikanandroid.legacy.data.api.v1.model.Notification;
import link.prirovex.mikanandroid.legacy.utils.DateFormatter;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds Notification objects only; both the bind code and the click code cast entries back to
     * Notification, so any other type would throw ClassCastException.
     */
    private final List<Object> items = new ArrayList<>();
    private LayoutInflater inflater;

    public NotificationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
        Notification notification = (Notification) getItem(position);
        holder.notificationTextTitleView.setText(notification.getTitle());
        try {
            // A created-at value that cannot be parsed is logged, and the row's date text is
            // cleared so a recycled view shows no stale date.
            holder.notificationTextCreatedAtView.setText(DateFormatter.formatCreatedAt(notification.getCreatedAt()));
        } catch (ParseException e) {
            holder.notificationTextCreatedAtView.setText(null);
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_row_notification, parent, false);
        NotificationViewHolder holder = new NotificationViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position can be NO_POSITION (-1) while the row is being removed or
                // before a layout pass; such clicks are ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Notification notification = (Notification) getItem(position);
                // addAll accepts null elements, so a null entry is skipped instead of being handed
                // to onItemClick.
                if (notification == null) {
                    return;
                }
                onItemClick(notification);
            }
        });
        return holder;
    }

    /**
     * The insert starts at the old size. With 5 rows and 3 new notifications, positions 5 to 7 are
     * announced and the existing rows are not rebound.
     */
    public void addItems(Collection<Notification> operationLogs) {
        int index = items.size();
        items.addAll(operationLogs);
        notifyItemRangeInserted(index, operationLogs.size());
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException from the list.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Does nothing here; click handling takes effect only where a subclass overrides it.
     */
    protected void onItemClick(Notification notification) {
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        @BindView TextView notificationTextTitleView;
        @BindView TextView notificationTextCreatedAtView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            // Fills the two @BindView fields from the row view; the row's binding class does the
            // lookups.
            ButterKnife.bind(this, itemView);
        }
    }

}
