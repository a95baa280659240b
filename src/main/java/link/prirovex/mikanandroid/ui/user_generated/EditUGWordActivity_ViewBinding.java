/*
 * Wires an EditUGWordActivity's view fields to the views found under a source view, and routes
 * clicks on four buttons to the activity's handler methods, using ButterKnife's Unbinder contract.
 * The constructor does every lookup at once, so it must run after the layout holding these ids is
 * in place. unbind reverses the binding and may be called only once. The four clickable views are
 * also kept in this object's own fields, because unbind needs them to detach the listeners after
 * the activity's fields are nulled.
 */
package link.prirovex.mikanandroid.ui.user_generated;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public final class EditUGWordActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value here is how a second unbind call is
   * detected.
   */
  private EditUGWordActivity target;

  private View partsOfSpeechView;
  private View rankView;
  private View commitSaveView;
  private View continueSaveView;

  public EditUGWordActivity_ViewBinding(final EditUGWordActivity activity, View source) {
    this.target = activity;

    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.englishEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_english, "field 'englishEditText'", EditText.class);
    activity.japaneseEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_japanese, "field 'japaneseEditText'", EditText.class);
    // The text argument names the field or method in the error thrown when the id is absent from
    // source, so a missing view fails at binding time rather than on first use.
    View view = Utils.findRequiredView(source, R.id.text_parts_of_speech, "method 'onPartsOfSpeechTextClicked'");
    activity.partsOfSpeechText = Utils.castView(view, R.id.text_parts_of_speech, "field 'partsOfSpeechText'", Button.class);
    partsOfSpeechView = view;
    // The debouncing listener filters rapid repeat clicks, so a double tap does not invoke the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onPartsOfSpeechTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_rank, "method 'onRankTextClicked'");
    activity.rankButton = Utils.castView(view, R.id.button_rank, "field 'rankButton'", Button.class);
    rankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onRankTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_commit_save, "method 'onCommitSaveButtonClicked'");
    activity.commitSaveButton = Utils.castView(view, R.id.button_commit_save, "field 'commitSaveButton'", Button.class);
    commitSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onCommitSaveButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_continue_save, "method 'onContinueSaveButtonClicked'");
    activity.continueSaveButton = Utils.castView(view, R.id.button_continue_save, "field 'continueSaveButton'", Button.class);
    continueSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onContinueSaveButtonClicked();
      }
    });
    activity.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    activity.navigationFooter = Utils.findRequiredViewAsType(source, R.id.nav_footer, "field 'navigationFooter'", ImageView.class);
  }

  @Override
  public void unbind() {
    EditUGWordActivity activity = target;
    // A second call finds target null and throws, rather than touching fields that are already
    // cleared.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    activity.toolbar = null;
    activity.englishEditText = null;
    activity.japaneseEditText = null;
    activity.partsOfSpeechText = null;
    activity.rankButton = null;
    activity.commitSaveButton = null;
    activity.continueSaveButton = null;
    activity.progressBar = null;
    activity.navigationFooter = null;

    // Listeners are removed because they capture the activity; leaving them in place would keep
    // the activity reachable from the views.
    partsOfSpeechView.setOnClickListener(null);
    partsOfSpeechView = null;
    rankView.setOnClickListener(null);
    rankView = null;
    commitSaveView.setOnClickListener(null);
    commitSaveView = null;
    continueSaveView.setOnClickListener(null);
    continueSaveView = null;
  }
}
