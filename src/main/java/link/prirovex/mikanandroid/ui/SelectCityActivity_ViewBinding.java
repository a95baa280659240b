/*
 * On construction, sets SelectCityActivity's listView to the value Utils.a returns for the source
 * view, R.id.list_view, a field description and RecyclerView.class. unbind nulls that field and
 * runs only once, because it clears target first and a second call throws IllegalStateException.
 */
package link.prirovex.mikanandroid.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class SelectCityActivity_ViewBinding implements Unbinder {
  private SelectCityActivity target;

  public SelectCityActivity_ViewBinding(SelectCityActivity target, View source) {
    this.target = target;

    target.listView = Utils.a(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectCityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
