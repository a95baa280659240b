/*
 * SelectPrefectureActivity's listView receives what Utils.a returns for source, R.id.list_view, a
 * description naming the field and RecyclerView.class. unbind reverses that single assignment
 * once; because this.target is cleared first, a repeated call throws IllegalStateException.
 */
package link.prirovex.mikanandroid.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class SelectPrefectureActivity_ViewBinding implements Unbinder {
  private SelectPrefectureActivity target;

  public SelectPrefectureActivity_ViewBinding(SelectPrefectureActivity target, View source) {
    this.target = target;

    target.listView = Utils.a(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectPrefectureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
