package link.prirovex.mikanandroid.ui.rank_up_test;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

public class LegacyCountDownView extends FrameLayout {

    @BindView
    TextView countTextView;

    @BindView
    ProgressBar progressBar;

    @BindView
    TextView messageTextView;

    protected LegacyCountDownView() {
        super(null);
    }

    /**
     * Accepts a listener but keeps no reference to it, so nothing is ever called back through it.
     */
    public void setListener(CountDownListener countDownListener) {
        //do nothing.
    }

    public interface CountDownListener {

    }
}
