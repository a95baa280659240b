/*
 * Shows a list of fonts as a vertical RecyclerView that can be placed in a property inspector as
 * one of its views. The constructor stores the fonts and the selection listener and then builds
 * the adapter, the layout manager and the item decoration in one pass. Subclasses change only
 * which adapter is made, by overriding createAdapter.
 */
package app.fontpicker;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.internal.oo;
import com.pspdfkit.internal.pb_2;
import com.pspdfkit.ui.inspector.PropertyInspectorController;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

import app.fonts.FontItem;

import java.util.List;

public class BaseFontListView extends RecyclerView implements PropertyInspectorView {
    @NonNull private final List<FontItem> fonts;
    @NonNull private final FontPickerView.OnFontSelectedListener listener;
    @Nullable private pb_2 adapter;

    public BaseFontListView(
            @NonNull final Context context,
            @NonNull final List<FontItem> fonts,
            @Nullable final FontItem selectedFont,
            @NonNull final FontPickerView.OnFontSelectedListener listener) {
        super(context);
        this.fonts = fonts;
        this.listener = listener;
        setUp(selectedFont);
    }

    /**
     * This runs from the constructor, so createAdapter is called before any subclass constructor
     * body. An override must not read fields that the subclass sets itself. The list passes itself
     * as the RecyclerView argument.
     */
    private void setUp(@Nullable final FontItem selectedFont) {
        adapter = createAdapter(getContext(), this, selectedFont, fonts, listener);
        setAdapter(adapter);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        addItemDecoration(new oo(getContext()));
    }

    /**
     * Hook for choosing the adapter. The default builds a pb_2 from the context, the preselected
     * font, the fonts and the listener.
     */
    protected pb_2 createAdapter (
            @NonNull final Context context,
            @NonNull final RecyclerView list,
            @Nullable final FontItem selectedFont,
            @NonNull final List<FontItem> fonts,
            @Nullable final FontPickerView.OnFontSelectedListener listener) {
        return new pb_2(context, this, selectedFont, fonts, listener);
    }

    /**
     * Left empty because the list keeps no controller reference, so binding and unbinding change
     * nothing here.
     */
    @Override
    public void bindController(@NonNull final PropertyInspectorController controller) {
    }

    @Override
    public void unbindController() {
    }

    /**
     * The suggested and maximum heights are both the last measured height, which is zero until the
     * view has been measured.
     */
    @Override
    public int getSuggestedHeight() {
        return getMeasuredHeight();
    }

    @Override
    public int getPropertyInspectorMinHeight() {
        return getMinimumHeight();
    }

    @Override
    public int getPropertyInspectorMaxHeight() {
        return getMeasuredHeight();
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
