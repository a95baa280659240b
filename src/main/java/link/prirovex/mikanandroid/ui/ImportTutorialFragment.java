/*
 * Shows a three-step tutorial overlay with one button. Each tap advances the step and swaps the
 * image, the description and the button label. The tap on the last step removes the fragment.
 */
package link.prirovex.mikanandroid.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import link.prirovex.mikanandroid.R;

public class ImportTutorialFragment extends Fragment {

    public static final String TAG = ImportTutorialFragment.class.getSimpleName();

    /**
     * Starts at -1 because showStep increments before it switches, so the first call from
     * onCreateView shows step 0.
     */
    private int step = -1;
    @BindView(R.id.top_layout)
    ViewGroup topLayout;
    @BindView(R.id.phone_image)
    ImageView phoneImage;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.positive_button)
    Button positiveButton;

    private Unbinder unbinder;

    public static ImportTutorialFragment newInstance() {
        return new ImportTutorialFragment();
    }

    public ImportTutorialFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_import_tutorial, container, false);
        // Binding must come before showStep, which writes to the bound views.
        unbinder = ButterKnife.bind(this, view);
        // A clickable view consumes touches, so taps on the overlay do not fall through to views
        // beneath it.
        topLayout.setClickable(true);
        showStep();
        return view;
    }

    /**
     * Each step's listener calls this method again, so the step advances by one per tap: -1, then
     * 0, then 1, then 2. Any value above 2 matches no case and changes nothing.
     */
    private void showStep() {
        step++;
        switch (step) {
            case 0:
                phoneImage.setImageResource(R.drawable.import_tutorial_swipe);
                description.setText(R.string.description_import_tutorial_swipe);
                positiveButton.setText(R.string.button_import_tutorial_swipe);
                positiveButton.setOnClickListener((view) -> showStep());
                break;
            case 1:
                phoneImage.setImageResource(R.drawable.import_tutorial_long_press);
                description.setText(R.string.description_import_tutorial_long_press);
                positiveButton.setText(R.string.button_import_tutorial_long_press);
                positiveButton.setOnClickListener((view) -> showStep());
                break;
            case 2:
                phoneImage.setImageResource(R.drawable.import_tutorial_after);
                description.setText(R.string.description_import_tutorial_after);
                positiveButton.setText(R.string.button_import_tutorial_after);
                // On the final step the listener no longer advances. It removes this fragment
                // through a transaction on its FragmentManager, which ends the tutorial.
                positiveButton.setOnClickListener((view) -> {
                    FragmentManager fm = getFragmentManager();
                    fm.beginTransaction().remove(this).commit();
                });
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if onCreateView never ran. Unbinding nulls the view fields so they
        // do not outlive the destroyed view.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
