/*
 * Shows the download progress for the words of one category rank in a dialog with a title, a
 * progress bar and a percentage. newInstance stores the category, rank id and word count as
 * arguments, and onCreateView reads them back, sets the bar's maximum to the word count and starts
 * at 0%. The owner then calls incrementProgress once for each downloaded word while the view
 * exists. The bindings are released in onDestroyView.
 */
package link.mikan.mikanandroid.ui.home;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.local.WordCategory;

/**
 * 単語DL状況ダイアログ
 */
public class DLProgressDialogFragment extends DialogFragment {

    public static DLProgressDialogFragment newInstance(WordCategory category, int rankId, int wordCount) {
        DLProgressDialogFragment dialogFragment = new DLProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("category", category);
        bundle.putInt("rank_id", rankId);
        bundle.putInt("word_count", wordCount);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @BindView(R.id.title_text_view) TextView titleTextView;
    @BindView(R.id.download_progress_bar) ProgressBar downloadProgressBar;
    @BindView(R.id.finish_rate_text_view) TextView finishRateTextView;

    private Unbinder unbinder;
    /**
     * Copied from the arguments in onCreateView. While it is 0, no percentage is ever computed.
     */
    private int totalWordCount = 0;
    private int downloadedCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_progress, container, false);
        unbinder = ButterKnife.bind(this, view);

        WordCategory category = getArguments().getParcelable("category");
        int rankId = getArguments().getInt("rank_id");
        totalWordCount = getArguments().getInt("word_count");

        titleTextView.setText(String.format("%s: RANK%d", category.getName(), rankId));

        downloadProgressBar.setMax(totalWordCount);
        downloadProgressBar.setProgress(0);

        finishRateTextView.setText(String.format("%d％", 0));

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the dialog don't dismiss it, so the progress stays visible during the
        // download.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Uses the bound views, so it must be called between onCreateView and onDestroyView. The
     * percentage is computed by multiplying by 100 before the integer division, for example 3 of 8
     * words gives 300 / 8 = 37%. With a word count of 0 the bar still moves but the text stays at
     * 0%.
     */
    public void incrementProgress() {
        downloadedCount++;
        downloadProgressBar.setProgress(downloadedCount);
        if (totalWordCount != 0) {
            finishRateTextView.setText(String.format("%d％", downloadedCount * 100 / totalWordCount));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
