/*
 * Fills the six view fields of a WordListAdapter.WordViewHolder from a row by id, checking that
 * each view exists and has the expected widget type, and clears the fields again on unbind.
 */
package link.mikan.mikanandroid.ui.home.menus.word_list;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

import me.grantland.widget.AutofitTextView;

public class WordListAdapter$WordViewHolder_ViewBinding implements Unbinder {
  private WordListAdapter.WordViewHolder target;

  public WordListAdapter$WordViewHolder_ViewBinding(WordListAdapter.WordViewHolder target,
                                                    View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // a layout mismatch surfaces as soon as a row holder is built.
    target.EnglishTextView = Utils.findRequiredViewAsType(source, R.id.english_text_view, "field 'EnglishTextView'", AutofitTextView.class);
    target.japaneseTextView = Utils.findRequiredViewAsType(source, R.id.japanese_text_view, "field 'japaneseTextView'", AutofitTextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.archive_check_box, "field 'checkBox'", CheckBox.class);
    target.detailButton = Utils.findRequiredViewAsType(source, R.id.button_detail, "field 'detailButton'", Button.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.evaluation_image_view, "field 'imageView'", ImageView.class);
    target.editButton = Utils.findRequiredViewAsType(source, R.id.edit_button, "field 'editButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    WordListAdapter.WordViewHolder target = this.target;
    // Unbinding twice throws; afterwards the holder's view fields are all null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.EnglishTextView = null;
    target.japaneseTextView = null;
    target.checkBox = null;
    target.detailButton = null;
    target.imageView = null;
    target.editButton = null;
  }
}
