/*
 * Renders a navigation list of NavigationItem entries, each row showing the item's icon and title,
 * and highlights at most one row chosen by id. selectItemById records the matching position and
 * invalidates the list, so the next getView pass repaints every visible row. Before styling a row,
 * getView rebinds the three view fields onto that row, so the fields always point at the row
 * currently being drawn.
 */
package link.mikan.mikanandroid.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import link.mikan.mikanandroid.R;

public class NavigationListAdapter extends ArrayAdapter<NavigationItem> {

    @BindView(R.id.top_layout) RelativeLayout topLayout;
    @BindView(R.id.image) ImageView image;
    @BindView(R.id.title) TextView text;

    /**
     * -1 matches no position, so no row is highlighted until selectItemById finds a match.
     */
    private int selectedPosition = -1;
    private final Context context;
    private final List<NavigationItem> items;
    private final int layoutResId;
    private final LayoutInflater inflater;

    public NavigationListAdapter(Context context, List<NavigationItem> items) {
        super(context, R.layout.nav_item, items);
        this.context = context;
        this.items = items;
        this.layoutResId = R.layout.nav_item;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Scans every item, so with duplicate ids the last match wins: ids [3, 5, 3] and id 3 give
     * position 2. With no match the earlier selection is kept.
     */
    public void selectItemById(int id) {
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).getId() == id) selectedPosition = index;
        }

        // Invalidating makes the list redraw its rows, so the old highlight is removed and the new
        // one applied.
        notifyDataSetInvalidated();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        // A recycled row is reused as it is; a new row is inflated only when convertView is null.
        if(convertView == null){
            convertView = inflater.inflate(layoutResId, null);
        }
        // The three fields are shared by all rows, so they must be rebound on every call; after
        // this they refer to the row being filled.
        ButterKnife.bind(this, convertView);
        final NavigationItem items = this.items.get(position);

        image.setImageDrawable(items.getIcon());
        text.setText(items.getTitle());

        // Both branches set the icon tint, background and text colour, because a recycled row may
        // still carry the other style.
        if (position == selectedPosition) {
            image.setColorFilter(ContextCompat.getColor(context, R.color.primary), android.graphics.PorterDuff.Mode.SRC_IN);
            topLayout.setBackgroundResource(R.drawable.selected_nav_item);
            text.setTextColor(ContextCompat.getColor(context, R.color.primary));
        } else {
            image.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.SRC_IN);
            topLayout.setBackgroundColor(Color.TRANSPARENT);
            text.setTextColor(ContextCompat.getColor(context, android.R.color.primary_text_light));
        }

        return convertView;
    }

}
