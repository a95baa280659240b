/*
 * Shows a short spoken countdown before a timed test: once startCountDown is called, a
 * java.util.Timer runs tick every second on its own thread, which plays a count sound, lowers
 * remainingSeconds and posts the shown number to the main thread. When the counter reaches zero,
 * tick plays the start sound, cancels the timer, posts "Start!!" and calls the Listener. showLevel
 * only sets the message text and does not depend on the timer.
 */
package link.prirovex.mikanandroid.legacy.ui.rank_up_test;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Timer;
import java.util.TimerTask;

import link.prirovex.mikanandroid.R;

import util.SpeechPlayer;

public class CountDownView
	extends FrameLayout
{
	@BindView(R.id.count_text_view)
	TextView countTextView;

	@BindView(R.id.progress_bar)
	ProgressBar progressBar;

	@BindView(R.id.message_text_view)
	TextView messageTextView;

	private Context context;
	private Timer timer;
	/**
	 * Starts at 3; the first tick shows 3 and leaves 2, so the display reads 3, 2, 1, then Start!!
	 * on the fourth tick, about three seconds after starting.
	 */
	private int remainingSeconds = 3;
	private Listener listener;


	public CountDownView(@NonNull final Context context) {
		this(context, null);
	}

	public CountDownView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountDownView(@NonNull final Context context, @Nullable final AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		// With this as root, inflate returns this view, so bind fills the @BindView fields here;
		// it must run before countTextView is used below.
		final View view = CountDownView.inflate(context, R.layout.view_count_down, this);
		ButterKnife.bind(view);

		countTextView.setText(String.valueOf(remainingSeconds));
	}

	/**
	 * Runs on the Timer thread, so text changes go through the main looper, while onFinished is
	 * called directly on that Timer thread.
	 */
	private void tick() {
		if (remainingSeconds == 0) {
			SpeechPlayer.instance().playStart(this.context);
			timer.cancel();
			new Handler(Looper.getMainLooper()).post(
				new Runnable() {
					@Override
					public void run() {
						countTextView.setText("Start!!");
					}
				}
			);

			if (this.listener != null) {
				this.listener.onFinished();
			}
		} else {
			SpeechPlayer.instance().playCount(this.context);
			final int shownSeconds = remainingSeconds--;

			new Handler(Looper.getMainLooper()).post(
				new Runnable() {
					@Override
					public void run() {
						countTextView.setText(String.valueOf(shownSeconds));
						// The counter drops on the Timer thread before this Runnable is posted,
						// so the main thread only shows the captured number.
					}
				}
			);
		}
	}

	public void showLevel(final int level, final double currentLimit) {
		messageTextView.setText(String.format("レベル %d\n制限時間 %.1f秒\nどこまで行けるかな！？", level, currentLimit));
	}

	public void startCountDown() {
		// Cancelling first keeps two timers from ticking the same counter.
		if (timer != null) {
			timer.cancel();
		}

		progressBar.setVisibility(GONE);

		// The first tick runs at once (delay 0), then every 1000 ms.
		timer = new Timer(false);
		timer.schedule(
			new TimerTask() {
				@Override
				public void run() {
					tick();
				}
			},
			0,
			1000
		);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public void setListener(final Listener listener) {
		this.listener = listener;
	}


	public interface Listener {
		void onFinished();
	}
}
