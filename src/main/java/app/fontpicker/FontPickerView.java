/*
 * Shows the current font's name in that font and lets the user choose another font from a list
 * opened through the bound property inspector controller. Construction inflates the row, shows the
 * initial font without notifying the listener, and builds a BaseFontListView over a private copy
 * of the fonts. Tapping the row opens the list, and a pick from the list relabels the row and
 * calls the listener. Whether the list was open is saved with the view state and reopened on
 * restore.
 */
package app.fontpicker;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.fo;
import com.pspdfkit.internal.gj;
import com.pspdfkit.internal.ov;
import com.pspdfkit.internal.rh_2;
import com.pspdfkit.ui.inspector.PropertyInspectorController;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

import app.fonts.FontItem;

import app.res.LayoutIds;
import app.res.StringIds;
import app.ids2.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class FontPickerView extends FrameLayout implements PropertyInspectorView {
    @NonNull private final List<FontItem> fonts;
    @NonNull private final OnFontSelectedListener listener;

    private TextView fontNameView;
    private BaseFontListView fontList;
    @Nullable private PropertyInspectorController controller;

    public FontPickerView(
            @NonNull final Context context,
            @NonNull final List<FontItem> fonts,
            @Nullable final FontItem selectedFont,
            @NonNull final OnFontSelectedListener listener) {
        super(context);
        // The list is copied so that appending the selected font below leaves the caller's list
        // unchanged.
        this.fonts = new ArrayList<>(fonts);
        // A selected font with no default typeface is appended so it still appears in the list.
        // For example, fonts [A, B] with an unavailable X selected gives [A, B, X].
        if (selectedFont != null && selectedFont.getDefaultTypeface() == null) {
            this.fonts.add(selectedFont);
        }
        this.listener = listener;
        setUp(selectedFont);
    }

    private void setUp(@Nullable final FontItem selectedFont) {
        fo metrics = fo.a(getContext());

        View view = inflate(getContext(), LayoutIds.fontPicker, null);
        view.setMinimumHeight(metrics.c());
        // fontNameView must be assigned before applyFont below, because applyFont writes to it.
        fontNameView = view.findViewById(ViewIds.fontName);
        // Without a selection, the first available font is shown and preselected.
        final FontItem font = selectedFont == null ? (FontItem) gj.u().getAvailableFonts().get(0) : selectedFont;
        // Passing false keeps the initial display from reaching the listener.
        applyFont(font, false);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The list uses the copied fonts and preselects the same font the row shows, including the
        // fallback.
        fontList = new BaseFontListView(getContext(), fonts, font, this::onListFontSelected);
        view.setOnClickListener(this::onPickerClick);
    }

    private void onListFontSelected(@NonNull final FontItem font) {
        applyFont(font, true);
    }

    private void onPickerClick(@NonNull final View view) {
        setListVisible(true);
    }

    private void hideFontList() {
        setListVisible(false);
    }

    /**
     * A font without a default typeface gives the view a null typeface and a label from rh_2.a
     * built with the unavailableFont string and the font name. Any other font shows its plain
     * name.
     */
    private void applyFont(@NonNull final FontItem font, final boolean callListener) {
        fontNameView.setTypeface(font.getDefaultTypeface());
        if (font.getDefaultTypeface() == null) {
            fontNameView.setText(rh_2.a(
                    getContext(),
                    StringIds.unavailableFont,
                    fontNameView, font.getName()));
        } else {
            fontNameView.setText(font.getName());
        }
        if (callListener) {
            listener.onFontSelected(font);
        }
    }

    /**
     * Does nothing while no controller is bound. Otherwise it passes the list, a title from
     * fontListTitle and the visibility flag to controller.b.
     */
    private void setListVisible(final boolean visible) {
        if (controller != null) {
            controller.b(
                    fontList,
                    rh_2.a(getContext(),
                            StringIds.fontListTitle,
                            null), visible);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindController (@NonNull final PropertyInspectorController controller) {
        this.controller = controller;
    }

    @Override
    public void unbindController() {
        controller = null;
    }

    @Override
    public int getSuggestedHeight() {
        return getMeasuredHeight();
    }

    /**
     * All three heights equal the measured height, so the row reports a fixed size. Each one is
     * zero before the first measure.
     */
    @Override
    public int getPropertyInspectorMinHeight() {
        return getMeasuredHeight();
    }

    @Override
    public int getPropertyInspectorMaxHeight() {
        return getMeasuredHeight();
    }

    @NonNull
    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        // This is false when no controller is bound or when the controller shows another detail
        // view.
        savedState.listVisible = controller != null && controller.getVisibleDetailView() == fontList;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(@Nullable final Parcelable state) {
        // State not created by this class is passed to super unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.listVisible) {
            // Reopening goes through ov.a with this view instead of a direct call. setListVisible
            // has no effect until a controller is bound.
            ov.a(this, () -> setListVisible(true));
        }
    }

    @Override
    public boolean isViewStateRestorationEnabled() {
        return true;
    }

    /**
     * This is called only from applyFont with callListener set, so only for picks from the list
     * and never for the initial font.
     */
    public interface OnFontSelectedListener {
        /**
         * @param item Selected item
         */
        void onFontSelected(@NonNull final FontItem item);
    }

    public interface OnValueListener {
        void onValue(@Nullable final Integer value);
    }

    private static class SavedState extends android.view.View.BaseSavedState {
        /**
         * Parcelable needs this static CREATOR to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(@NonNull final Parcel source) { return new SavedState(source); }

            @NonNull
            @Override
            public SavedState[] newArray(final int size) { return new SavedState[size]; }
        };

        boolean listVisible;

        /**
         * The flag is written as 1 or 0 after the parent's data. The Parcel constructor reads it
         * back in the same order.
         */
        @Override
        public void writeToParcel (@NonNull final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(listVisible ? 1 : 0);
        }

        SavedState (@NonNull final Parcelable superState) {
            super(superState);
        }

        private SavedState (@NonNull final Parcel source) {
            super(source);
            listVisible = source.readInt() == 1;
        }
    }

}
