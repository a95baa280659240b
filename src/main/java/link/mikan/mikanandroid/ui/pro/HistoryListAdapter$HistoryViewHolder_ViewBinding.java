/*
 * Fills a history row holder's title, switch button and bar chart fields from the row view by id,
 * each cast to its required type, and unbind nulls all three again.
 */
package link.mikan.mikanandroid.ui.pro;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;

import link.mikan.mikanandroid.R;

public class HistoryListAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  private HistoryListAdapter.HistoryViewHolder target;

  public HistoryListAdapter$HistoryViewHolder_ViewBinding(HistoryListAdapter.HistoryViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another class, so the row
    // layout must contain all three views.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", Button.class);
    target.barChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'barChart'", BarChart.class);
  }

  @Override
  public void unbind() {
    HistoryListAdapter.HistoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.switchButton = null;
    target.barChart = null;
  }
}
