/*
 * Fills a navigation list with NavigationItem rows and highlights one selected row. selectById
 * records the index of the matching item and invalidates the list. getView then tints the selected
 * row's icon and text with the primary color and gives it the selected background, while every
 * other row gets grey on transparent.
 */
package link.prirovex.mikanandroid.legacy.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import link.prirovex.mikanandroid.R;

import compat.ContextCompat;

public class NavigationListAdapter extends ArrayAdapter<NavigationItem> {
    /**
     * These fields point at the row most recently passed to getView, because each getView call
     * rebinds them; they are valid only within that call.
     */
    @BindView(R.id.top_layout) RelativeLayout topLayout;
    @BindView(R.id.image) ImageView image;
    @BindView(R.id.title) TextView text;

    private final List<NavigationItem> items;
    private final int layoutId;
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * -1 means no row is highlighted, since no position equals it.
     */
    private int selectedPosition = -1;

    public NavigationListAdapter(Context context, List<NavigationItem> items) {
        super(context, R.layout.nav_item, items);
        this.context = context;
        this.items = items;
        this.layoutId = R.layout.nav_item;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The loop does not stop at the first match, so with duplicate ids the last matching position
     * wins; with no match the previous selection stays.
     */
    public void selectById(int id) {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).getId() == id) {
                selectedPosition = i;
            }
        }
        // Invalidating sends every visible row through getView again, which moves the highlight.
        super.notifyDataSetInvalidated();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // inflate the layout
            convertView = inflater.inflate(layoutId, null);
        }

        // object item based on the position
        final NavigationItem item = items.get(position);
        ButterKnife.bind(this, convertView);

        image.setImageDrawable(item.getIcon());
        text.setText(item.getTitle());

        // 選択されているアイテムの場合
        if (position == selectedPosition) {
            image.setColorFilter(ContextCompat.getColor(context, R.color.primary), PorterDuff.Mode.SRC_IN);
            topLayout.setBackgroundResource(R.drawable.selected_nav_item);
            text.setTextColor(ContextCompat.getColor(context, R.color.primary));
        } else {
            image.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            topLayout.setBackgroundColor(Color.TRANSPARENT);
            text.setTextColor(ContextCompat.getColor(context, android.R.color.primary_text_light));
        }

        return convertView;
    }
}
