/*
 * Assigns the VideoView, cancel ImageButton and ProgressBar of the rewarded movie layout into
 * RewardedMovieActivity's fields, each required to exist with the given type. unbind clears those
 * three fields and works only once. It copies target to a local so the fields can still be nulled,
 * then clears target, so a later call throws.
 */
package link.prirovex.mikanandroid.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class RewardedMovieActivity_ViewBinding implements Unbinder {
  private RewardedMovieActivity target;

  public RewardedMovieActivity_ViewBinding(RewardedMovieActivity target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.rewardCancel = Utils.findRequiredViewAsType(source, R.id.reward_cancel, "field 'rewardCancel'", ImageButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.video_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RewardedMovieActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.rewardCancel = null;
    target.progressBar = null;
  }
}
