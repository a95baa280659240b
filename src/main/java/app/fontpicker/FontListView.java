/*
 * Swaps the adapter of the base font list. Only createAdapter is overridden, and it returns a
 * g6_2; every other behaviour comes from BaseFontListView.
 */
package app.fontpicker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.internal.g6_2;
import com.pspdfkit.internal.pb_2;

import app.fonts.FontItem;

import java.util.List;

public class FontListView extends BaseFontListView {

    public FontListView (
            @NonNull final Context context,
            @NonNull final List<FontItem> fonts,
            @Nullable final FontItem selectedFont,
            @NonNull final FontPickerView.OnFontSelectedListener listener) {
        super(context, fonts, selectedFont, listener);
    }

    @Override
    protected pb_2 createAdapter (
            @NonNull final Context context,
            @NonNull final RecyclerView list,
            @Nullable final FontItem selectedFont,
            @NonNull final List<FontItem> fonts,
            @Nullable final FontPickerView.OnFontSelectedListener listener) {
        // This runs inside the base constructor, where getContext() already returns the context
        // passed to super and list is this view itself.
        return new g6_2(getContext(), list, selectedFont, fonts, listener);
    }
}
