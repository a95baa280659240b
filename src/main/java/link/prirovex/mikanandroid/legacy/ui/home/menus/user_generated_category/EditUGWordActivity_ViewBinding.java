/*
 * Binds EditUGWordActivity's toolbar, English and Japanese inputs, four buttons, progress bar and
 * footer image to the activity's fields. It also sends taps on the four buttons to the activity's
 * matching handler methods. Each clickable view is kept here as well, so that unbind can detach
 * its listener after the activity's fields are cleared. unbind works only once per binding.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.user_generated_category;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import bindingsupport.ClickHandler;
import bindingsupport.ViewBindingUtils;

import butterknife.Unbinder;

import link.prirovex.mikanandroid.R;

/**
 * EditUGWordActivity の ViewBinding
 */
public final class EditUGWordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as released.
   */
  private EditUGWordActivity target;

  /**
   * This view and the next three are kept only so their click listeners can be removed on unbind.
   */
  private View partsOfSpeechTextView;

  private View rankButtonView;

  private View commitSaveButtonView;

  private View continueSaveButtonView;

  public EditUGWordActivity_ViewBinding(final EditUGWordActivity target, View source) {
    this.target = target;

    target.toolbar = ViewBindingUtils.findViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.englishEditText = ViewBindingUtils.findViewAsType(source, R.id.edit_text_english, "field 'englishEditText'", EditText.class);
    target.japaneseEditText = ViewBindingUtils.findViewAsType(source, R.id.edit_text_japanese, "field 'japaneseEditText'", EditText.class);
    // Each button is found once as a plain View and then cast for the activity field, so the same
    // object gets both the field and the listener.
    partsOfSpeechTextView = ViewBindingUtils.findView(source, R.id.text_parts_of_speech, "method 'onPartsOfSpeechTextClicked'");
    target.partsOfSpeechText = ViewBindingUtils.castView(
        partsOfSpeechTextView, R.id.text_parts_of_speech, "field 'partsOfSpeechText'", Button.class);
    // The handler captures the final target parameter, so it keeps calling the activity after
    // this.target is cleared, until the listener itself is removed.
    partsOfSpeechTextView.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View v) {
        target.onPartsOfSpeechTextClicked();
      }
    });
    rankButtonView = ViewBindingUtils.findView(source, R.id.button_rank, "method 'onRankTextClicked'");
    target.rankButton = ViewBindingUtils.castView(
        rankButtonView, R.id.button_rank, "field 'rankButton'", Button.class);
    rankButtonView.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View v) {
        target.onRankTextClicked();
      }
    });
    commitSaveButtonView = ViewBindingUtils.findView(source, R.id.button_commit_save, "method 'onCommitSaveButtonClicked'");
    target.commitSaveButton = ViewBindingUtils.castView(
        commitSaveButtonView, R.id.button_commit_save, "field 'commitSaveButton'", Button.class);
    commitSaveButtonView.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View v) {
        target.onCommitSaveButtonClicked();
      }
    });
    continueSaveButtonView = ViewBindingUtils.findView(source, R.id.button_continue_save, "method 'onContinueSaveButtonClicked'");
    target.continueSaveButton = ViewBindingUtils.castView(
        continueSaveButtonView, R.id.button_continue_save, "field 'continueSaveButton'", Button.class);
    continueSaveButtonView.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View v) {
        target.onContinueSaveButtonClicked();
      }
    });
    target.progressBar = ViewBindingUtils.findViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.navigationFooter = ViewBindingUtils.findViewAsType(source, R.id.nav_footer, "field 'navigationFooter'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copying into a local lets the rest of the method clear fields even though this.target is
    // nulled first.
    EditUGWordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.englishEditText = null;
    target.japaneseEditText = null;
    target.partsOfSpeechText = null;
    target.rankButton = null;
    target.commitSaveButton = null;
    target.continueSaveButton = null;
    target.progressBar = null;
    target.navigationFooter = null;

    // Listeners are detached before the view references are dropped; otherwise these views would
    // still call into the activity after unbind.
    partsOfSpeechTextView.setOnClickListener(null);
    partsOfSpeechTextView = null;
    rankButtonView.setOnClickListener(null);
    rankButtonView = null;
    commitSaveButtonView.setOnClickListener(null);
    commitSaveButtonView = null;
    continueSaveButtonView.setOnClickListener(null);
    continueSaveButtonView = null;
  }
}
