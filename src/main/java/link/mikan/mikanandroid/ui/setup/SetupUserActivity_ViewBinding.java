/*
 * Assigns SetupUserActivity's title text view and its two progress bars from the source view by
 * id, and unbind sets those three fields back to null. There are no click handlers, so unbinding
 * only clears fields, and calling unbind a second time throws IllegalStateException.
 */
package link.mikan.mikanandroid.ui.setup;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class SetupUserActivity_ViewBinding implements Unbinder {

  private SetupUserActivity target;

  public SetupUserActivity_ViewBinding(SetupUserActivity target, View source) {

    this.target = target;

    target.titleTextView = Utils.a(source, R.id.set_up_title_text_view, "field 'titleTextView'", TextView.class);
    target.progressBar = Utils.a(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.migrationProgressBar = Utils.a(source, R.id.migration_progress_bar, "field 'migrationProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {

    SetupUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.progressBar = null;
    target.migrationProgressBar = null;
  }
}
