/*
 * A property-inspector row that lets the user pick a numeric precision from five decimal-step
 * options in a dropdown. The constructor stores the label and listener, then inflates a layout and
 * styles its label. bindSpinner fills the spinner with step labels, and setPrecision selects the
 * default without notifying. Tapping the value text opens the dropdown, and picking an item turns
 * its position into a Precision, updates the text and calls setPrecision with notification, which
 * forwards the value to the listener. The label strings are the link between Precision values and
 * spinner positions.
 */
package app.fontpicker;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.fo;
import com.pspdfkit.internal.wn;
import com.pspdfkit.ui.inspector.PropertyInspectorController;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

import app.precision.Precision;
import app.ids2.DimenIds;
import app.ids2.LayoutIds;
import app.ids2.ViewIds;

public class PrecisionInspectorView extends FrameLayout implements PropertyInspectorView {

    /**
     * A listener that can be used to be notified about changes in the precision field.
     */
    public interface PrecisionListener {

        /**
         * Called every time the precision value is changed via the precision setter.
         *
         * @param precision The newly set precision value.
         */
        void onPrecisionChanged(@NonNull Precision precision);

    }

    @NonNull private final String label;
    @NonNull private ArrayAdapter<String> adapter;
    @NonNull private Spinner spinner;
    @NonNull private TextView valueText;
    /**
     * May be null; it is called only when setPrecision runs with notifyListeners true.
     */
    @Nullable PrecisionListener listener;

    public PrecisionInspectorView(@NonNull final Context context, @NonNull String label, @NonNull Precision defaultValue, @Nullable PrecisionListener listener) {
        super(context);
        wn.a((Object) label, "label");
        wn.a(defaultValue, "defaultValue");
        this.label = label;
        this.listener = listener;

        // Runs last so that label and listener are already assigned when the layout is built.
        inflateView(defaultValue);
    }

    private void inflateView(@NonNull Precision defaultValue) {
        final fo itemDimens = fo.a(getContext());

        final View itemView = View.inflate(getContext(), LayoutIds.precisionPicker, null);
        itemView.setMinimumHeight(itemDimens.c());

        final TextView labelTextView = itemView.findViewById(ViewIds.label);
        labelTextView.setText(label);
        labelTextView.setTextColor(itemDimens.e());
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemDimens.f());

        // The row fills the parent's width and wraps its content's height.
        addView(itemView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bindSpinner(defaultValue, itemView);
        // Must follow bindSpinner, because setPrecision reads adapter and spinner; false keeps the
        // listener silent during construction.
        setPrecision(defaultValue, false);
    }

    /**
     * Takes a View only to match OnClickListener, so it can serve as a method reference.
     */
    private void openDropdown(View view) {
        spinner.performClick();
    }
    
    private void bindSpinner(@NonNull Precision defaultValue, @NonNull final View itemView) {
        spinner = itemView.findViewById(ViewIds.spinner);
        valueText = itemView.findViewById(ViewIds.value);

        // Add the dropdown items.
        adapter = new ArrayAdapter<>(
            getContext(),
            LayoutIds.spinnerItem,
            new String[]{
                toLabel(Precision.WHOLE),
                toLabel(Precision.ONE_DP),
                toLabel(Precision.TWO_DP),
                toLabel(Precision.THREE_DP),
                toLabel(Precision.FOUR_DP)
            }
        );
        spinner.setAdapter(adapter);
        // The offset is read as a whole pixel size from a dimension resource.
        spinner.setDropDownHorizontalOffset(getContext().getResources().getDimensionPixelSize(DimenIds.dropdownHorizontalOffset));

        // Set the default selection.
        final int defaultSelectedItemPosition = adapter.getPosition(toLabel(defaultValue));
        spinner.setSelection(defaultSelectedItemPosition, false);
        // valueText is written here and in onItemSelected; setPrecision itself only moves the
        // spinner selection.
        valueText.setText(toLabel(defaultValue));

        // Apply the precision picked from the dropdown.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, View view, int index, long l) {
                // Guards the indexing into Precision.values() below: the adapter holds five
                // labels, so index 5 or higher returns with no change.
                if (index >= adapter.getCount()) {
                    // Ignore positions outside the adapter.
                    return;
                }

                // The position is used directly as the enum ordinal: index 1 gives ONE_DP only
                // while the adapter lists labels in the same order as Precision's constants.
                final Precision precision = Precision.values()[index];
                valueText.setText(toLabel(precision));
                setPrecision(precision, true);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> adapterView) { }
        });

        // Show the dropdown when the text view is clicked.
        valueText.setOnClickListener(this::openDropdown);
    }

    // Returns the display label for a precision value.
    @NonNull
    private static String toLabel(@NonNull final Precision precision) {
        // Each label doubles as the adapter lookup key, since getPosition matches by string
        // equality; TWO_DP gives "0.01", which is position 2.
        switch (precision) {
            case WHOLE:
                return "1";
            case ONE_DP:
                return "0.1";
            case TWO_DP:
                return "0.01";
            case THREE_DP:
                return "0.001";
            case FOUR_DP:
                return "0.0001";
        }

        return "";
    }

    /**
     * No controller reference is kept; changes leave this view only through the listener.
     */
    @Override
    public void bindController(@NonNull PropertyInspectorController controller) {
    }

    @Override
    public void unbindController() {
    }

    @Override
    public int getSuggestedHeight() {
        // The measured height is 0 until the view has gone through a measure pass, and the min and
        // max heights below follow the same rule.
        return getMeasuredHeight();
    }

    @Override
    public View getView() {
        // The row itself is the inspector view.
        return this;
    }

    @Override
    public int getPropertyInspectorMinHeight() {
        return getMeasuredHeight();
    }

    @Override
    public int getPropertyInspectorMaxHeight() {
        return getMeasuredHeight();
    }

    /**
     * Changes the precision value.
     *
     * @param precision New precision value.
     * @param notifyListeners Boolean indicating whether to notify listeners about this change.
     */
    public void setPrecision(@NonNull Precision precision, boolean notifyListeners) {
        // The position is found from the label text; THREE_DP gives "0.001", which is position 3.
        final int defaultSelectedItemPosition = adapter.getPosition(toLabel(precision));
        spinner.setSelection(defaultSelectedItemPosition);
        // There is no check against the current value, so the listener is told even when the same
        // precision is set again.
        if (notifyListeners) {
            if (listener != null) {
                listener.onPrecisionChanged(precision);
            }
        }
    }
}
