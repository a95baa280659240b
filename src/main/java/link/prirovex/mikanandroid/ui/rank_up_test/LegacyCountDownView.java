/*
 * A frame-layout view with a count text, a progress bar and a message text. Its own code never
 * sets these three view fields; they are filled from layout ids by ButterKnife view binding.
 */
package link.prirovex.mikanandroid.ui.rank_up_test;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import link.prirovex.mikanandroid.R;

public class LegacyCountDownView extends FrameLayout {

    @BindView(R.id.count_text_view)
    TextView countTextView;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.message_text_view)
    TextView messageTextView;

    protected LegacyCountDownView() {
        super(null);
    }

    public void setListener(CountDownListener countDownListener) {
        //do nothing.
    }

    public interface CountDownListener {

    }
}
