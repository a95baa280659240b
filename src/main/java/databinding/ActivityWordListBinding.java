/*
 * Inflates the word list layout and keeps its toolbar, list and progress bar, each found once by
 * id in the constructor; getRoot returns the inflated root for the caller to set as content.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import link.prirovex.mikanandroid.R;

/** View binding of activity_word_list, written from its caller (WordListActivity). */
public final class ActivityWordListBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final Toolbar toolbar;
  @NonNull public final RecyclerView recyclerView;
  @NonNull public final ProgressBar progressBar;

  private ActivityWordListBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.toolbar = rootView.findViewById(R.id.toolbar);
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
    this.progressBar = rootView.findViewById(R.id.progress_bar);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWordListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes from XML are not turned into layout params
    // and nothing is attached, so the caller must add getRoot to its window.
    return new ActivityWordListBinding(inflater.inflate(R.layout.activity_word_list, null, false));
  }
}
