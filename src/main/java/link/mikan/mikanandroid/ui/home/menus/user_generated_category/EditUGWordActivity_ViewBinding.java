/*
 * Connects an EditUGWordActivity to its layout. The constructor stores nine looked-up views in the
 * activity's fields and attaches click handlers to four of them, each of which forwards to one
 * activity method. a() undoes this: it nulls target, the nine activity fields and, through the
 * four saved view* references, each listener. The target field also acts as the bound flag, so a()
 * works once after construction and throws if called again.
 */
package link.mikan.mikanandroid.ui.home.menus.user_generated_category;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.c.b;
import butterknife.c.d;

import link.mikan.mikanandroid.R;

public final class EditUGWordActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled as the first step of a(). A null here is what makes a second
   * a() call throw.
   */
  private EditUGWordActivity target;

  private View viewPartsOfSpeech;

  private View viewRank;

  private View viewCommitSave;

  private View viewContinueSave;

  /**
   * Each click handler closes over the final target parameter, not this.target. Nulling the field
   * in a() therefore does not stop a handler; only removing the listener does.
   */
  public EditUGWordActivity_ViewBinding(final EditUGWordActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = d.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.englishEditText = d.c(source, R.id.edit_text_english, "field 'englishEditText'", EditText.class);
    target.japaneseEditText = d.c(source, R.id.edit_text_japanese, "field 'japaneseEditText'", EditText.class);
    // Each clickable view is both cast into the activity field and kept in its own view* field.
    // That way, clearing the activity field in a() still leaves the reference needed to detach the
    // listener.
    view = d.d(source, R.id.text_parts_of_speech, "method 'onPartsOfSpeechTextClicked'");
    target.partsOfSpeechText = d.b(view, R.id.text_parts_of_speech, "field 'partsOfSpeechText'", Button.class);
    viewPartsOfSpeech = view;
    // The anonymous b subclass forwards a(View) to onPartsOfSpeechTextClicked and ignores the view
    // argument. The three handlers below follow the same pattern.
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onPartsOfSpeechTextClicked();
      }
    });
    view = d.d(source, R.id.button_rank, "method 'onRankTextClicked'");
    target.rankButton = d.b(view, R.id.button_rank, "field 'rankButton'", Button.class);
    viewRank = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onRankTextClicked();
      }
    });
    view = d.d(source, R.id.button_commit_save, "method 'onCommitSaveButtonClicked'");
    target.commitSaveButton = d.b(view, R.id.button_commit_save, "field 'commitSaveButton'", Button.class);
    viewCommitSave = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onCommitSaveButtonClicked();
      }
    });
    view = d.d(source, R.id.button_continue_save, "method 'onContinueSaveButtonClicked'");
    target.continueSaveButton = d.b(view, R.id.button_continue_save, "field 'continueSaveButton'", Button.class);
    viewContinueSave = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onContinueSaveButtonClicked();
      }
    });
    target.progressBar = d.c(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.navigationFooter = d.c(source, R.id.nav_footer, "field 'navigationFooter'", ImageView.class);
  }

  @Override
  public void a() {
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

    // Listeners are removed through the saved view* references because the activity's matching
    // fields were already nulled above. Each view reference is dropped after its listener.
    viewPartsOfSpeech.setOnClickListener(null);
    viewPartsOfSpeech = null;
    viewRank.setOnClickListener(null);
    viewRank = null;
    viewCommitSave.setOnClickListener(null);
    viewCommitSave = null;
    viewContinueSave.setOnClickListener(null);
    viewContinueSave = null;
  }
}
