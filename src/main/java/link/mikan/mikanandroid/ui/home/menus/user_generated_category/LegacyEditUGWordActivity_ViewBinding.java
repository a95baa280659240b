/*
 * Binds a LegacyEditUGWordActivity to its layout with Butter Knife's Utils lookups. The
 * constructor assigns twelve activity fields, including a drawer layout, a navigation header and a
 * navigation list. It also attaches debounced click listeners to four buttons, keeping each
 * button's view in a view* field. unbind() reverses all of this: it clears target, then every
 * assigned field, then each of the four listeners through the saved views. The activity's field
 * names and the R.id values used here must match the layout, or construction fails.
 */
package link.mikan.mikanandroid.ui.home.menus.user_generated_category;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public final class LegacyEditUGWordActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses it to detect a repeated call.
   */
  private LegacyEditUGWordActivity target;

  /**
   * These four references let unbind() detach listeners after the activity's own button fields
   * have been nulled.
   */
  private View viewPartsOfSpeech;

  private View viewRank;

  private View viewCommitSave;

  private View viewContinueSave;

  /**
   * The quoted description strings appear in the IllegalStateException that Butter Knife's Utils
   * raises when a required view is missing or has the wrong type. Fields assigned before the
   * failing lookup stay set.
   */
  public LegacyEditUGWordActivity_ViewBinding(final LegacyEditUGWordActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.englishEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_english, "field 'englishEditText'", EditText.class);
    target.japaneseEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_japanese, "field 'japaneseEditText'", EditText.class);
    // findRequiredView returns a plain View, which is needed for setOnClickListener and for
    // viewPartsOfSpeech. castView then checks that it is a Button before storing it in
    // partsOfSpeechText.
    view = Utils.findRequiredView(source, R.id.text_parts_of_speech, "method 'onPartsOfSpeechTextClicked'");
    target.partsOfSpeechText = Utils.castView(view, R.id.text_parts_of_speech, "field 'partsOfSpeechText'", Button.class);
    viewPartsOfSpeech = view;
    // DebouncingOnClickListener shares one enabled flag across all such listeners and re-enables
    // it on the next main-loop pass. A rapid double tap on any of these buttons therefore reaches
    // the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPartsOfSpeechTextClicked();
      }
    });
    // Clicks on the rank button call onRankTextClicked. Its view is kept in viewRank for unbind().
    view = Utils.findRequiredView(source, R.id.button_rank, "method 'onRankTextClicked'");
    target.rankButton = Utils.castView(view, R.id.button_rank, "field 'rankButton'", Button.class);
    viewRank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRankTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_commit_save, "method 'onCommitSaveButtonClicked'");
    target.commitSaveButton = Utils.castView(view, R.id.button_commit_save, "field 'commitSaveButton'", Button.class);
    viewCommitSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommitSaveButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_continue_save, "method 'onContinueSaveButtonClicked'");
    target.continueSaveButton = Utils.castView(view, R.id.button_continue_save, "field 'continueSaveButton'", Button.class);
    viewContinueSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueSaveButtonClicked();
      }
    });
    // navHeader and navListView are cleared in unbind() together with the other fields; keep the two
    // lists matched when adding views.
    target.navHeader = Utils.findRequiredViewAsType(source, R.id.nav_header, "field 'navHeader'", RelativeLayout.class);
    target.navListView = Utils.findRequiredViewAsType(source, R.id.nav_menu_items, "field 'navListView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.navigationFooter = Utils.findRequiredViewAsType(source, R.id.nav_footer, "field 'navigationFooter'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A local copy is taken so that this.target can be nulled before the activity's fields are
    // cleared.
    LegacyEditUGWordActivity target = this.target;
    // A second unbind() call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The null assignments mirror the constructor's assignments one for one, including
    // drawerLayout.
    target.toolbar = null;
    target.drawerLayout = null;
    target.englishEditText = null;
    target.japaneseEditText = null;
    target.partsOfSpeechText = null;
    target.rankButton = null;
    target.commitSaveButton = null;
    target.continueSaveButton = null;
    target.navHeader = null;
    target.navListView = null;
    target.progressBar = null;
    target.navigationFooter = null;

    // Listeners are cleared through the saved views because the activity's button fields were
    // nulled just above.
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
