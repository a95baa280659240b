/*
 * Plays the video at the "url" extra and reports whether it was watched to the end. Finishing
 * playback sets RESULT_OK, while confirming the cancel dialog sets RESULT_CANCELED. Callers build
 * the launch Intent with createIntent. A ProgressBar counts down the remaining time, refreshed
 * every 10 ms by an Rx interval that starts once the player is prepared and is disposed in
 * onDestroy. The back key and the cancel button both pause playback and open the same dialog. The
 * playback position is saved in onPause and restored in onResume.
 */
package link.prirovex.mikanandroid.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.perf.metrics.AppStartTrace;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import link.prirovex.mikanandroid.R;

public class RewardedMovieActivity  extends AppCompatActivity {

    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.reward_cancel)
    ImageButton rewardCancel;
    @BindView(R.id.video_progress_bar)
    ProgressBar progressBar;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, RewardedMovieActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * Playback position in milliseconds, captured in onPause. It starts at 0, so the seek in the
     * first onResume goes to the start.
     */
    private int savedPosition;

    private Disposable progressDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The AppStartTrace calls in onCreate, onStart and onResume pass this class's name to
        // Firebase Performance before the matching super call.
        AppStartTrace.setLauncherActivityOnCreateTime("link.prirovex.mikanandroid.ui.RewardedMovieActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded_movie);
        ButterKnife.bind(this);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Uri uri = Uri.parse(getIntent().getStringExtra("url"));
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.setOnPreparedListener(mediaPlayer -> {
            progressBar.setMax(10000);
            progressBar.setProgress(10000);
            // Disposes any earlier ticker so that at most one updates the bar if preparation is
            // reported again.
            if (progressDisposable != null) {
                progressDisposable.dispose();
            }
            // Emits the remaining playback time in units of 1/10000 until the video ends
            progressDisposable = Observable.interval(10, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .takeWhile(t -> videoView.getCurrentPosition() < videoView.getDuration())
                    .map(t -> (int) ((double) (videoView.getDuration() - videoView.getCurrentPosition())
                            / videoView.getDuration() * 10000.0))
                    .subscribe((Consumer<Integer>) i -> {
                        // i is the remaining fraction times 10000. For a 30000 ms video at
                        // position 7500 ms it is (22500 / 30000) * 10000 = 7500, so the bar shows
                        // three quarters left.
                        progressBar.setProgress(i);
                    });
            // This listener is registered only once the player is prepared. Finishing with
            // RESULT_OK here is the only path that reports the video as watched.
            videoView.setOnCompletionListener(p -> {
                setResult(RESULT_OK);
                finish();
            });
        });

        rewardCancel.setOnClickListener(v -> {
            showCancelDialog();
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so the back key never finishes the activity
        // directly and goes through the cancel confirmation instead.
        showCancelDialog();
    }

    private void showCancelDialog() {
        videoView.pause();
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_title_reward_cancel))
                .setMessage(getString(R.string.alert_message_reward_cancel))
                .setPositiveButton(getString(R.string.alert_positive_reward_cancel), (dialog, which) -> {
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .setNegativeButton(getString(R.string.alert_negative_reward_cancel), (dialog, which) -> {
                    videoView.start();
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("link.prirovex.mikanandroid.ui.RewardedMovieActivity");
        super.onResume();
        videoView.seekTo(savedPosition);
        videoView.start();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("link.prirovex.mikanandroid.ui.RewardedMovieActivity");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
        }
        super.onDestroy();
    }
}
