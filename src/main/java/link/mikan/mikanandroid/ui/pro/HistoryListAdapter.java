/*
 * Shows learning history as bar charts in a RecyclerView, with framed header and footer views
 * around the chart rows. Positions run footers first, then one chart row per log group, then
 * headers, and getItemViewType, getGroup and onBindViewHolder all derive indices from that order.
 * Each chart row turns its group of LearningLog records into daily bars over the last one to four
 * weeks. The row's switch button steps that span and rebinds the row, and the spans live in the
 * adapter so they survive view recycling.
 */
package link.mikan.mikanandroid.ui.pro;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.model.LearningLog;
import link.mikan.mikanandroid.utils.DateFormatUtils;
import app.util.Logger;

public class HistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private LayoutInflater inflater;

  /**
   * One list of logs per chart row; the row's adapter position minus the footer count picks its
   * group.
   */
  private final List<List<LearningLog>> dataGroups = new ArrayList<>();

  private final List<View> headers = new ArrayList<>();
  private final List<View> footers = new ArrayList<>();

  /**
   * Week spans for the charts at positions 0 and 1; each cycles 1, 2, 3, 4 and back to 1.
   */
  private int weekCountFirst = 1;
  private int weekCountSecond = 1;

  public HistoryListAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    // View type 0 is a chart row inflated from the history layout; any other type gets an empty
    // full-width FrameLayout that later hosts a header or footer view.
    switch (viewType) {
      case 0: {
        View v = inflater.inflate(R.layout.list_row_history, parent, false);
        viewHolder = new HistoryViewHolder(v);
        break;
      }

      default: {
        FrameLayout v = new FrameLayout(parent.getContext());
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewHolder = new FrameViewHolder(v);
      }
    }

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
    if (holder1.getItemViewType() == 0) {
      HistoryViewHolder holder = (HistoryViewHolder) holder1;
      List<LearningLog> item = getGroup(position);
      if (item != null) {
        // The adapter position, not the group index, chooses the chart: 0 shows word counts and 1
        // shows study seconds, while other positions get no data but are still redrawn and
        // animated.
        switch (position) {
          case 0:
            holder.titleTextView.setText("学習単語数");
            holder.barChart.setData(buildChartData(position, weekCountFirst, item));
            holder.switchButton.setText(weekCountFirst + "週間表示");
            holder.switchButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Logger.log("switch");
                if (weekCountFirst < 4) {
                  weekCountFirst += 1;
                } else {
                  weekCountFirst = 1;
                }
                // Rebinding the row rebuilds the chart with the new span; for example, 4 wraps to
                // 1, giving 7 bars again.
                notifyItemChanged(position);
              }
            });
            break;
          case 1:
            holder.titleTextView.setText("学習時間(秒)");
            holder.barChart.setData(buildChartData(position, weekCountSecond, item));
            holder.switchButton.setText(weekCountSecond + "週間表示");
            holder.switchButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Logger.log("switch");
                if (weekCountSecond < 4) {
                  weekCountSecond += 1;
                } else {
                  weekCountSecond = 1;
                }
                notifyItemChanged(position);
              }
            });
            break;
        }
        // Redraw, then replay a one-second Y animation so the bars grow in on every bind.
        holder.barChart.invalidate();
        holder.barChart.animateY(1000, Easing.EasingOption.EaseInBack);
      }
    } else {
      FrameViewHolder holder = (FrameViewHolder) holder1;
      View v;
      // Positions below the footer count show a footer and the rest, past all groups, show
      // headers; for example, with 1 footer and 2 groups, position 3 maps to header 0.
      if (position < footers.size()) {
        v = footers.get(position);
      } else {
        v = headers.get(position - (footers.size() + dataGroups.size()));
      }
      // A View can have only one parent, so it is detached from any frame it was in before being
      // added here.
      ViewGroup parent = (ViewGroup) v.getParent();
      if (parent != null) {
        parent.removeView(v);
      }
      holder.frame.addView(v);
    }
  }

  @Override public int getItemViewType(int position) {
    // For example, with 1 footer and 2 groups, positions 1 and 2 are chart rows, and 0 and 3
    // onward are frames.
    if (position >= footers.size() && position < footers.size() + dataGroups.size()) {
      return 0;
    }
    return 1;
  }

  @Override
  public int getItemCount() {
    return footers.size() + dataGroups.size() + headers.size();
  }

  public List<LearningLog> getGroup(int index) {
    return dataGroups.get(index - footers.size());
  }

  public void addGroups(List<List<LearningLog>> dataGroups) {
    // The insert position is taken before the add, so the notification covers exactly the new
    // groups, which land between footers and headers.
    int positionStart = footers.size() + this.dataGroups.size();
    this.dataGroups.addAll(dataGroups);
    notifyItemRangeInserted(positionStart, dataGroups.size());
  }

  /**
   * Builds one bar slot per day for WeekCount weeks ending today; type 0 uses each log's word
   * count and type 1 its study seconds.
   */
  private com.github.mikephil.charting.data.BarData buildChartData(int type, int WeekCount, List<LearningLog> item) {
    int Days = WeekCount*7;
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.JAPAN);
    SimpleDateFormat idFormat = DateFormatUtils.getDateIdFormat();
    final ArrayList<String> labels = new ArrayList<>();
    final ArrayList<String> labelIds = new ArrayList<>();
    // Step back Days-1 days so the loop ends on today; with 1 week the labels run from six days
    // ago to today, index 6 being today.
    cal.add(Calendar.DATE, -(Days - 1));
    for (int i = 0; i < Days; ++i) {
      labels.add(dateFormat.format(cal.getTime()));
      labelIds.add(idFormat.format(cal.getTime()));
      cal.add(Calendar.DATE, 1);
    }
    ArrayList<BarEntry> entries = new ArrayList<>();
    for (int i = 0; i < Days; ++i) {
      // Days are visited newest first: i = 0 gives reverseI = Days-1, which is today. Each
      // matching log adds an entry at that day's index, so a day with two logs gets two entries
      // there.
      int reverseI = Days - i - 1;
      String id = labelIds.get(reverseI);
      // The chain has no scheduler, so it runs on this thread and entries is filled before the
      // loop moves on; the ids compared come from the same date id format.
      Observable.fromIterable(item).filter((Predicate<LearningLog>)x -> {
        return id.equals(x.getDateId());
      }).map(log -> {
        switch (type) {
          case 0:
            entries.add(new BarEntry(log.getWordCount(), reverseI));
            break;
          case 1:
            entries.add(new BarEntry(log.getStudySeconds(), reverseI));
            break;
        }
        return log;
      }).count().subscribe((x) -> {
        // a day without any log still gets an empty bar
        if (x == 0) {
          entries.add(new BarEntry(0f, reverseI));
        }
      }, Throwable::printStackTrace);
    }
    com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(entries, "");
    // The single data set takes its bar color from the third color resource.
    set.setColor(ColorTemplate.createColors(context.getResources(), new int[]{R.color.third}).get(0));
    return new com.github.mikephil.charting.data.BarData(labels, set);
  }

  static class HistoryViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.title_text_view) TextView titleTextView;
    @BindView(R.id.switch_button) Button switchButton;
    @BindView(R.id.bar_chart) BarChart barChart;

    public HistoryViewHolder(View itemView) {
      super(itemView);
      // Binding must come first, because the chart fields are null until ButterKnife fills them.
      ButterKnife.bind(this, itemView);

      // ChartSetting
      barChart.setDrawBorders(false);
      // With touch off the chart only displays data; just the left axis and bottom x labels are
      // shown, and labelsToSkip 0 draws every date label.
      barChart.setTouchEnabled(false);
      barChart.setDrawGridBackground(false);
      barChart.getAxisLeft().setEnabled(true);
      barChart.getAxisRight().setEnabled(false);
      barChart.setDrawBarShadow(false);
      barChart.setEnabled(true);
      barChart.getLegend().setEnabled(false);
      barChart.setDescription("");
      com.github.mikephil.charting.components.XAxis xAxis = barChart.getXAxis();
      xAxis.setAvoidFirstLastClipping(true);
      xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
      xAxis.setLabelsToSkip(0);
    }
  }

  private static class FrameViewHolder extends RecyclerView.ViewHolder {
    private final FrameLayout frame;

    public FrameViewHolder(View view) {
      super(view);
      frame = (FrameLayout) view;
    }
  }
}
