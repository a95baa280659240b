/*
 * Feeds a RecyclerView a list of version rows framed by header and footer views. Positions run as
 * headers first, then versions, then footers. getItemViewType, getVersion and onBindViewHolder
 * each turn a position into a list index by subtracting the sizes of the ranges before it. Version
 * rows use an inflated row layout, while each header or footer is placed into a FrameLayout holder
 * at bind time. Versions are only appended, and the inserted range is reported to the
 * RecyclerView.
 */
package link.mikan.mikanandroid.ui.setup;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Version;

class VersionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType; onCreateViewHolder treats any type other than VIEW_ITEM as a
     * container.
     */
    private final static int VIEW_ITEM = 0;
    private final static int VIEW_CONTAINER = 1;
    /**
     * Version i is shown at adapter position headerViews.size() + i.
     */
    private final List<Version> versions = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private final List<View> headerViews = new ArrayList<>();
    /**
     * Used in onBindViewHolder to load the title format string.
     */
    private Context context;
    private LayoutInflater layoutInflater;

    VersionListAdapter (Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than VIEW_ITEM gets an empty FrameLayout that spans the parent's width
        // and wraps its height; the header or footer view goes into it later, in onBindViewHolder.
        switch (viewType) {
            case VIEW_ITEM:
                // The parent is passed with attachToRoot false so the row gets layout params from
                // the RecyclerView, while the RecyclerView attaches the row itself.
                View view = layoutInflater.inflate(R.layout.list_row_version, parent, false);
                viewHolder = new VersionItemViewHolder(view);
                break;
            default:
                FrameLayout layout = new FrameLayout(parent.getContext());
                layout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new ContainerViewHolder(layout);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == VIEW_ITEM) {
            VersionItemViewHolder holder = (VersionItemViewHolder)viewHolder;
            Version version = getVersion(position);
            if (version != null) {
                // The version name is substituted into the localized title format string.
                holder.titleTextView.setText(String.format(context.getString(R.string.title_text_view_version_list), version.getName()));
                holder.dateTextView.setText(version.getCreatedAt());
                holder.messageTextView.setText(version.getUpdateMessage());
            }
        } else {
            ContainerViewHolder containerHolder = (ContainerViewHolder) viewHolder;
            View view;
            // With 2 headers and 5 versions, positions 0–1 are headers and position 7 onward maps
            // to footer index position - 7.
            if (position < headerViews.size()) {
                view = headerViews.get(position);
            } else {
                view = footerViews.get(position - (headerViews.size() + versions.size()));
            }
            // Detach the header or footer view from any previous container first
            ViewGroup parent = (ViewGroup) view.getParent();
            // addView throws if the view still has a parent, which happens when the same view was
            // bound earlier into another recycled container.
            if (parent != null) {
                parent.removeView(view);
            }
            // A recycled container may still hold the view it showed before, so it is emptied to
            // hold exactly one child.
            containerHolder.container.removeAllViews();
            containerHolder.container.addView(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers and 5 versions, positions 2 through 6 are VIEW_ITEM and all others are
        // containers.
        return (position >= headerViews.size() && position < headerViews.size() + versions.size())
                ? VIEW_ITEM
                : VIEW_CONTAINER;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + versions.size() + footerViews.size();
    }

    /**
     * Takes an adapter position, not a list index; positions outside the version range throw
     * IndexOutOfBoundsException from the list.
     */
    public Version getVersion(int position) {
        return versions.get(position - headerViews.size());
    }

    public void addVersions(List<Version> newVersions) {
        // start is the position of the first footer before the insert, so new rows land after the
        // last version and ahead of the footers. For example, with 1 header and 3 versions, adding
        // 2 gives positions 4 and 5.
        int start = headerViews.size() + versions.size();
        versions.addAll(newVersions);
        // Notify the adapter about the inserted range
        notifyItemRangeInserted(start, newVersions.size());
    }

    /**
     * Its fields are filled by ButterKnife.bind through the matching generated binding class.
     */
    static class VersionItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title_text_view) TextView titleTextView;
        @BindView(R.id.date_text_view) TextView dateTextView;
        @BindView(R.id.message_text_view) TextView messageTextView;

        VersionItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    // Holds a header or footer view inside a FrameLayout
    private static class ContainerViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout container;

        ContainerViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always builds container holders around a
            // FrameLayout.
            container = (FrameLayout) itemView;
        }
    }
}
