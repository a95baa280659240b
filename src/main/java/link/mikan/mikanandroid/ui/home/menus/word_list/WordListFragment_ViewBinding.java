/*
 * Binds WordListFragment's list field to the word_list_view RecyclerView, throwing on a missing id
 * or a wrong type, and nulls the field on unbind, which throws if called twice.
 */
package link.mikan.mikanandroid.ui.home.menus.word_list;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class WordListFragment_ViewBinding implements Unbinder {
  private WordListFragment target;

  public WordListFragment_ViewBinding(WordListFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.word_list_view, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WordListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
